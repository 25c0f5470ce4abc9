/*
 * Holds a spell-check result: whether an error was found, an auto-corrected text and a collection
 * of further suggestions. It loads from an XML string or node, reading two attributes and taking
 * the suggestions from the node's first child. ToXml writes these back into a DOM, and toMyString
 * renders them as indented text. Any failed or empty load resets everything through LoadDefaults.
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

public class QwiserSpellerInformation
{
	boolean m_bSpellingErrorDetected = false;
	String m_strSpellerAutoCorrection= new String();
	QwiserSimpleStringCollection m_qsscAdditionalSuggestions = new QwiserSimpleStringCollection(new String(), true);

	QwiserSpellerInformation(String strXml)
	{
		if (strXml == null || strXml.length() == 0)
		{
			LoadDefaults();
			return;
		}
		
		// Non-empty text is parsed as XML, and a parse failure is logged with the input and leaves
		// the defaults in place.
		FromXml(strXml);
	}
	 
	QwiserSpellerInformation(Node n)
	{
		if (n == null)
		{
			LoadDefaults();
			return;
		}
		
		FromXml(n);	
	}
	
	public boolean SpellingErrorDetected()
	{
		return m_bSpellingErrorDetected;
	}

	public String SpellerAutoCorrection()
	{
		return m_strSpellerAutoCorrection;
	}

	public QwiserSimpleStringCollection AdditionalSuggestions()
	{
		return m_qsscAdditionalSuggestions;
	}

	/**
	 * Both attributes must be present, because a missing one causes a null dereference that is
	 * caught here. The suggestions are read from the first child node whatever its name, and a
	 * failure anywhere resets all three fields.
	 */
	protected boolean FromXml(Node n)
	{
		try
		{
			NamedNodeMap nnm = n.getAttributes();
			m_bSpellingErrorDetected = ClientLibsCommon.ToBool(nnm.getNamedItem("SpellingErrorDetected").getNodeValue());
			m_strSpellerAutoCorrection = nnm.getNamedItem("SpellerAutoCorrection").getNodeValue();
			m_qsscAdditionalSuggestions = new QwiserSimpleStringCollection(XmlHelper.GetFirstChild(n));
			return true;
		}
		catch(Exception e)
		{
	    	ClientLibsCommon.WriteToLog("QwiserSpellerInformation",e,"");
	    	LoadDefaults();
	    	return false;
		}

	}
	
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
			ClientLibsCommon.WriteToLog("QwiserSpellerInformation",e,strXml);
			LoadDefaults();
			return false;
		}
		
	}
	
	protected String ToXmlInner() throws ParserConfigurationException, TransformerException
	{
		Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		ToXml(dom, "QwiserSpellerInformation");
		return XmlHelper.OuterXml(dom);
	}
	
	/**
	 * The suggestions are nested as a child element named "AddtionalSuggestions". FromXml(Node)
	 * finds it by position rather than by name.
	 */
	void ToXml(Node dom, String strNodeName)
	{
		Element element =  ClientLibsCommon.GetElement(dom, strNodeName);

		element.setAttribute("SpellingErrorDetected", Boolean.toString(SpellingErrorDetected()));
		element.setAttribute("SpellerAutoCorrection", SpellerAutoCorrection());
		AdditionalSuggestions().ToXml(element, "AddtionalSuggestions");
		dom.appendChild(element);
	}

	private void LoadDefaults()
	{
		m_bSpellingErrorDetected = false;
		m_strSpellerAutoCorrection = new String();
		m_qsscAdditionalSuggestions = new QwiserSimpleStringCollection(new String(), true);

	}
	
	/**
	 * Each line is prefixed by iNoOfTabs tabs, and the suggestions are rendered one tab deeper so
	 * they appear nested under this block.
	 */
	String toMyString(int iNoOfTabs)
	{
		String strTabs = new String();
		for (int i=0;i<iNoOfTabs;i++)
			strTabs += "\t";

		String res = new String();
		res += strTabs; res+="spelling error detected :"; res+=String.valueOf(m_bSpellingErrorDetected); res+="\n";
		res += strTabs; res+="speller auto correction :"; res+=m_strSpellerAutoCorrection; res+="\n"; 
		res += m_qsscAdditionalSuggestions.toMyString(iNoOfTabs + 1); res+="\n";
		
		return res;
	}	
}
