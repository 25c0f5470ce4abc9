package BeldaTix;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fields are keyed by name. A later field with the same name replaces the earlier one, so Count is
 * the number of distinct names.
 */
public class QwiserProductFields
{
	Hashtable m_htFields = new Hashtable();

	QwiserProductFields(String xml)
	{
		if (xml == null || xml.length() == 0)
			LoadDefaults();
		else
			FromXml(xml);
	}

	QwiserProductFields(Node node)
	{
		if (node == null)
			LoadDefaults();
		else
			FromXml(node);
	}

	public int Count()
	{
		return m_htFields.size();
	}

	/**
	 * Never returns null. A null or unknown name yields a new field with an empty name, which is
	 * not stored in the table.
	 */
	public QwiserProductField getField(String name)
	{
		if (name == null)
			return new QwiserProductField(new String());
		if (m_htFields.get(name) == null)
			return new QwiserProductField(new String());
		return (QwiserProductField) m_htFields.get(name);
	}

	/**
	 * Unlike getField, this returns null when out of range. Positions follow the Hashtable's
	 * enumeration order, not document order, and each call walks past index elements.
	 */
	public QwiserProductField getFieldByIndex(int index)
	{
		if (index >= m_htFields.size() || index < 0)
			return null;
		Enumeration e = m_htFields.elements();
		for (int i = 1; i <= index; i++)
			e.nextElement();
		return (QwiserProductField) e.nextElement();
	}

	protected boolean FromXml(Node nodeRoot)
	{
		try
		{
			// get the fields
			QwiserProductField field = null;
			NodeList nodes = nodeRoot.getChildNodes();

			// run over all nodes and load the fields
			for (int i = 0; i < nodes.getLength(); i++)
			{
				// get a pointer to a specific node
				org.w3c.dom.Node node = nodes.item(i);

				// check for a valid node
				if (node == null || node.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
					continue;

				// load a node
				field = new QwiserProductField(node);
				// Every element child is taken whatever its tag. One that fails to parse still
				// arrives with an empty name and is stored under the key "", replacing any earlier
				// one there.
				m_htFields.put(field.Name(), field);
			}

			// return a succses mark
			return true;
		}
		catch (Exception ex)
		{
			ClientLibsCommon.WriteToLog("QwiserProductAnswers", ex, "");
			// Fields loaded before the failure stay in the table, since LoadDefaults clears
			// nothing and nothing is cleared before loading.
			LoadDefaults();
		}
		return false;
	}

	protected boolean FromXml(String xml)
	{
		try
		{
			// deserialize with the xml parser, without resolving external entities
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db
					.parse(new InputSource(new StringReader(xml)));

			// input the first child into the object
			return FromXml(doc.getFirstChild());
		}
		catch (Exception ex)
		{
			ClientLibsCommon.WriteToLog("QwiserProductAnswers", ex, xml);
			LoadDefaults();
		}
		return false;
	}

	protected String ToXmlInner() throws Exception
	{
		// create a new document
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		ToXml(doc, "ProductFields");
		return XmlHelper.OuterXml(doc);
	}

	void ToXml(Node nRoot, String strTagName)
	{
		// get a new element for this object
		Element nodeThis = ClientLibsCommon.GetElement(nRoot, strTagName);

		// set the element values
		for (Enumeration keys = m_htFields.keys(); keys.hasMoreElements();)
		{
			// Fields are written in key order, which can differ from the order they were read in.
			String key = keys.nextElement().toString();
			((QwiserProductField) m_htFields.get(key)).ToXml(nodeThis, "Field");
		}

		// add the element to the root node and return
		nRoot.appendChild(nodeThis);
	}

	private void LoadDefaults()
	{
	}

	String toMyString(int tab)
	{
		String strTabs = new String();
		for (int i = 0; i < tab; i++)
			strTabs = strTabs + "\t";

		String strResult = new String();

		// Children get tab + 1, so their header substring stays valid even at tab 0.
		for (Iterator iter = m_htFields.values().iterator(); iter.hasNext();)
			strResult = strResult
					+ ((QwiserProductField) iter.next()).toMyString(tab + 1) + "\n";

		return strResult;
	}
}
