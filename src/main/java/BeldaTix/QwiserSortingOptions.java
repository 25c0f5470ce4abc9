/*
 * Holds how search results should be sorted: direction, whether comparison is numeric, a field
 * name and a sort method. A state can be loaded from an XML element's attributes or from a compact
 * caret-separated string, and written back out in either form. Every load path that fails or gets
 * null or empty input falls back to LoadDefaults, so the four fields are always set after
 * construction. The Change* methods overwrite all four fields together, so no mix of old and new
 * settings remains.
 */
package BeldaTix;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class QwiserSortingOptions
{
	boolean m_bAscending;
	boolean m_bNumericSort;
	String m_strFieldName;
	EnumSortMethod m_eMethod;
	
	/**
	 * The flag picks the input format: true parses strXml as an XML document, false reads the
	 * caret form that ToString produces.
	 */
	QwiserSortingOptions(String strXml, boolean bHasXMLNodes)
	{
		if (strXml == null || strXml.length() == 0)
		{
			LoadDefaults();
			return;
		}
		
		if (bHasXMLNodes)
			FromXml(strXml);
		else
			FromString(strXml);
	}

	QwiserSortingOptions(Node n)
	{
		if (n == null)
		{
			LoadDefaults();
			return;
		}
		
		FromXml(n);
	}

	protected QwiserSortingOptions()
	{
		LoadDefaults();
	}

	public boolean Ascending()
	{
		return m_bAscending;
	}

	public boolean NumericSort()
	{
		return m_bNumericSort;
	}

	public String FieldName()
	{
		return m_strFieldName;
	}

	public EnumSortMethod Method()
	{
		return m_eMethod;
	}


	public void ChangeToRelevancy()
	{
		m_bNumericSort = true;
		m_bAscending = false;
		m_strFieldName = new String();
		m_eMethod = EnumSortMethod.Relevancy;
	}

	public void ChangeToPrice(boolean bAscending)
	{
		m_bNumericSort = true;
		m_bAscending = bAscending;
		m_strFieldName = new String();
		m_eMethod = EnumSortMethod.Price;
	}

	public void ChangeToField(String strFieldName, boolean bNumeric, boolean bAscending)
	{
		m_bNumericSort = bNumeric;
		m_bAscending = bAscending;
		m_strFieldName = strFieldName;
		m_eMethod = EnumSortMethod.SpecifiedField;
	}
	
	/**
	 * Parses the text and reads the document's first child as the sorting element. A parse error
	 * is logged together with the input, and the defaults are loaded.
	 */
	protected boolean FromXml(String strXml)
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations so no external entities get resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    	Node root = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(strXml))).getFirstChild();
			return FromXml(root);
		}
		catch(Exception e)
		{
			ClientLibsCommon.WriteToLog("QwiserSortingOptions",e,strXml);
			LoadDefaults();
			return false;
		}	
	}
	
	/**
	 * Each of the four attributes is required. getNamedItem returns null for a missing one, the
	 * resulting exception is caught, and LoadDefaults then overwrites any fields already set, so
	 * no half-loaded state remains.
	 */
	protected boolean FromXml(Node n)
	{
		try
		{
			NamedNodeMap nnm = n.getAttributes();
			m_bAscending = ClientLibsCommon.ToBool(nnm.getNamedItem("Ascending").getNodeValue());
			m_bNumericSort = ClientLibsCommon.ToBool(nnm.getNamedItem("NumericSort").getNodeValue());
			m_strFieldName = nnm.getNamedItem("FieldName").getNodeValue();
			m_eMethod = EnumSortMethod.getEnumSortMethod(nnm.getNamedItem("Method").getNodeValue());
			
			return true;
		}
		catch(Exception e)
		{
			ClientLibsCommon.WriteToLog("QwiserSortingOptions",e,"");
			LoadDefaults();
			return false;
		}
	}

	protected String ToXmlInner() throws ParserConfigurationException, TransformerException
	{
		Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		ToXml(dom, "QwiserSortingOptions");
		return XmlHelper.OuterXml(dom);
	}
	
	/**
	 * Writes the same four attribute names that FromXml(Node) reads, so an element written here
	 * can be loaded back.
	 */
	void ToXml(Node dom, String strNodeName)
	{
		Element element = ClientLibsCommon.GetElement(dom, strNodeName);
		
		element.setAttribute("Ascending", Boolean.toString(Ascending()));
		element.setAttribute("NumericSort", Boolean.toString(NumericSort()));
		element.setAttribute("FieldName", FieldName());
		element.setAttribute("Method", Method().toString());
		dom.appendChild(element);
	}

	private void LoadDefaults()
	{
		m_bAscending = false;
		m_bNumericSort = false;
		m_strFieldName = new String();
		m_eMethod = EnumSortMethod.Relevancy;
	}

	
	/**
	 * True only when all four fields equal what LoadDefaults sets.
	 */
	public boolean IsDefault()
	{
		if (m_bAscending != false)
			return false;
		if (m_bNumericSort != false)
			return false;
		if (m_strFieldName.length() != 0)
			return false;
		if (m_eMethod != EnumSortMethod.Relevancy)
			return false;

		return true;
	}
	
	/**
	 * Fields are joined with '^', and the field name comes last so it may itself contain carets.
	 * For example, ascending and non-numeric with field "Name" gives "1^0^" followed by the
	 * method's level, then "^Name".
	 */
	public String ToString()
	{
		String res = new String();
		
		res += m_bAscending ? "1" : "0" ;
		res += "^";
		res += m_bNumericSort ? "1" : "0" ;
		res += "^";
		res += String.valueOf(m_eMethod.getLevel());
		res += "^";
		res += m_strFieldName;
		
		return res;		
	}
	
	void FromString(String str)
	{
		// A limit of 4 keeps any later carets inside the field name, so "0^1^x^a^b" yields field
		// "a^b". Input with fewer than three carets loads the defaults.
		String[] arrParts = str.split("\\^",4);
		if (arrParts.length != 4)
		{
			LoadDefaults();
			return;
		}
		
		// Any text other than exactly "1" reads as false.
		m_bAscending = "1".equals(arrParts[0]) ? true : false;
		m_bNumericSort = "1".equals(arrParts[1]) ? true : false;
		
		try
		{
			// A bad level falls back to Relevancy alone, and the other parsed fields are kept.
			m_eMethod = EnumSortMethod.getEnumSortMethod(ClientLibsCommon.ToInt(arrParts[2]));
		}
		catch(Exception e)
		{
			ClientLibsCommon.WriteToLog("QwiserSortingOptions",e,str);
			m_eMethod = EnumSortMethod.Relevancy;
		}
		
		m_strFieldName = (arrParts[3] == null) ? new String() : arrParts[3];		
	}
}
