/*
 * A list of key/value entries with typed add, remove, get and set. It can export all keys or all
 * values as arrays in list order.
 */
package BeldaTix;

import java.util.ArrayList;

public class StringDictionary extends ArrayList
{
	
	public void Add(StringDictionaryEntry o)
	{
		this.add(o);
	}

	public void Remove(StringDictionaryEntry o)
	{
		// StringDictionaryEntry does not override equals, so only that exact instance is removed.
		this.remove(o);
	}


	public StringDictionaryEntry GetItem(int iIndex)
	{
		return (StringDictionaryEntry)this.get(iIndex);
	}

	public void SetItem(int iIndex, StringDictionaryEntry o)
	{
		this.set(iIndex, o);
	}


	/**
	 * GetKeys and GetValues walk the list in the same order, so index i of both arrays belongs to
	 * the same entry.
	 */
	public String[] GetKeys()
	{
		ArrayList arKeys = new ArrayList();
		for (int i=0; i<this.size(); i++)
			arKeys.add(GetItem(i).Key());
		
		return (String[])arKeys.toArray(new String[0]);
	}

	public String[] GetValues()
	{
		ArrayList arValues = new ArrayList();
		for (int i=0; i<this.size(); i++)
			arValues.add(GetItem(i).Value());
		
		return (String[])arValues.toArray(new String[0]);
	}
}
