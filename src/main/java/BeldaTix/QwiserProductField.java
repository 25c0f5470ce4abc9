package BeldaTix;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A named, typed product field. It is read from and written to one XML element with Name and
 * FieldType attributes.
 */
public class QwiserProductField
{
	String m_strName;
	EnumFieldType m_eFieldType;

	/**
	 * Rejects a null or empty name. The other constructors fall back to an empty name instead.
	 */
	protected QwiserProductField(String Name, EnumFieldType eFieldType) throws Exception
	{
		if (Name == null || Name.length() == 0)
			throw new Exception("name");
		m_strName = Name;
		m_eFieldType = eFieldType;
	}

	QwiserProductField(String xml)
	{
		if (xml == null || xml.length() == 0)
			LoadDefaults();
		else
			FromXml(xml);
	}

	QwiserProductField(Node node)
	{
		if (node == null)
			LoadDefaults();
		else
			FromXml(node);
	}

	protected QwiserProductField()
	{
		LoadDefaults();
	}

	public String Name()
	{
		return m_strName;
	}

	public EnumFieldType FieldType()
	{
		return m_eFieldType;
	}

	String toMyString(int tab)
	{
		String strTabs = new String();
		for (int i = 0; i < tab; i++)
			strTabs = strTabs + "\t";

		String strResult = new String();
		// tab must be at least 1, because substring(-1) throws. The header gets one tab and the
		// lines below get tab tabs: tab 3 gives one tab, then three.
		strResult = strResult + strTabs.substring(tab - 1) + "field:\n";
		strResult = strResult + strTabs + "name :" + m_strName + "\n";
		strResult = strResult + strTabs + "field type  :"
				+ m_eFieldType.toString() + "\n";

		return strResult;
	}
	
	boolean FromXml(Node nodeRoot)
	{
		try
		{
			// get a pointer to the attributes
			NamedNodeMap attrs = nodeRoot.getAttributes();

			// load members from attributes
			m_strName = attrs.getNamedItem("Name").getNodeValue();
			// A missing attribute makes getNamedItem return null, so the NullPointerException
			// lands in the catch below and the name and type are reset.
			m_eFieldType = EnumFieldType.getEnumFieldType(attrs
					.getNamedItem("FieldType").getNodeValue());

			// return a succses mark
			return true;
		}
		catch (Exception ex)
		{
			ClientLibsCommon.WriteToLog("QwiserProductField", ex,"");
			LoadDefaults();
			return false;
		}
	}

	boolean FromXml(String xml)
	{
		try
		{
			// deserialize with the xml parser, without resolving external entities
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The root element is taken as the document's first child.
			Document doc = db.parse(new InputSource(new StringReader(xml)));

			// input the first child into the object
			return FromXml(doc.getFirstChild());
		}
		catch (Exception ex)
		{
			ClientLibsCommon.WriteToLog("QwiserProductField", ex, xml);
			LoadDefaults();
			return false;
		}
	}

	protected String ToXmlInner() throws Exception
	{
		// create a new document
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.newDocument();
		ToXml(doc, "ProductField");
		return XmlHelper.OuterXml(doc);
	}
	
 	void ToXml(Node nRoot, String strRootName)
	{
		// create an element
		Element elem = ClientLibsCommon.GetElement(nRoot, strRootName);

		// add atributes to the element
		elem.setAttribute("Name", Name());
		elem.setAttribute("FieldType", FieldType().toString());

		// append to the root node
		nRoot.appendChild(elem);
	}
	
	/**
	 * An empty name and the Other field type.
	 */
	private void LoadDefaults()
	{
		m_strName = new String();
		m_eFieldType = EnumFieldType.Other;
	}
}
