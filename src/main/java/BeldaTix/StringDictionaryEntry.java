/*
 * An immutable key/value pair. The constructor replaces the empty-string initializers, so a null
 * argument stays null.
 */
package BeldaTix;

public class StringDictionaryEntry 
{
	String m_strKey = new String();
	String m_strValue = new String();
	
	public StringDictionaryEntry(String strKey, String strValue)
	{
		m_strKey = strKey;
		m_strValue = strValue;
	}

	public String Key()
	{
		return m_strKey;
	}

	public String Value()
	{
		return m_strValue;
	}

}
