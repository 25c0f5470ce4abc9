/*
 * Carries a server-side error as a method name plus an error message. The text constructor parses
 * XML with external entities and DTD loading disabled and passes the first node to FromXml(Node),
 * which reads both values from attributes. The two-string constructor sets the fields directly.
 * The getters turn null into an empty string, and ToXml writes through them. Any parse or
 * attribute failure is logged and both fields are reset to empty strings.
 */
package BeldaTix;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * QwiserError represents an error condition at the server level.
 */
public class QwiserError
{
	String m_strErrorMessage;
	String m_strMethodName;
	
	QwiserError(String i_xml)
	{
		if(i_xml == null || i_xml.length() == 0)
		{
			LoadDefaults();
		}
		else
		{
			FromXml(i_xml);
		}	
	}
	
	QwiserError(Node i_xmlNode)
	{
		if(i_xmlNode == null)
		{
			LoadDefaults();
		}
		else
		{
			FromXml(i_xmlNode);
		}
	}
	
	/**
	 * Values are stored as given, including null; the getters mask null for callers and for ToXml.
	 */
	QwiserError(String i_strMethodName, String i_strErrorMessage)
	{
		
			m_strErrorMessage=i_strErrorMessage;
			m_strMethodName=i_strMethodName;
	}
	
	/*
	 * ErrorMessage is a read-only property containing a string describing the error
	 * condition.
	 */
	public String ErrorMessage()
	{		
		// A null field, possible only through the two-string constructor, is reported as an empty
		// string.
		if(m_strErrorMessage==null)
		{
			return new String();
		}
		else
		{
			return m_strErrorMessage;
		}
	}
	
	/*
	 * MethodName is a read-only property containing the Name of the method where an
	 * error condition occurred.
	 */
	public String MethodName()
	{
		if(m_strMethodName==null)
		{
			return new String();
		}
		else
		{
			return m_strMethodName;
		}
	
	}
	
	boolean FromXml(Node io_xmlNode)
	{		
		try
		{
			NamedNodeMap nnmAttributes=io_xmlNode.getAttributes();			
			
			// Both attributes are required: a missing one makes getNamedItem return null, the call
			// on it throws, and the catch resets both fields even if the first was already read.
			m_strMethodName=nnmAttributes.getNamedItem("MethodName").getNodeValue();
			m_strErrorMessage=nnmAttributes.getNamedItem("ErrorMessage").getNodeValue();	

			return true;
		}
		catch(Exception e)
		{	
			ClientLibsCommon.WriteToLog("QwiserError", e, "");		
			LoadDefaults();	
			return false;
		}
	}
	
	boolean FromXml(String i_xml)
	{
		try
		{
			//external entities and DTDs are not resolved
			DocumentBuilderFactory dbFactory=DocumentBuilderFactory.newInstance();
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);

			// The document's first node is taken as the error element itself.
			return FromXml(dbFactory.newDocumentBuilder().parse(new InputSource(new StringReader(i_xml))).getFirstChild());
		}
		catch(Exception e)
		{			
			ClientLibsCommon.WriteToLog("QwiserError", e, i_xml);
			LoadDefaults();			
			return false;
		}
	}	

	protected String ToXmlInner() throws Exception
	{
		Document xmlDoc=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		this.ToXml(xmlDoc, "QwiserError");
		return XmlHelper.OuterXml(xmlDoc);
	}
	
	void ToXml(Node io_xmlParentNode, String i_strName)
	{
		Element domElem=ClientLibsCommon.GetElement(io_xmlParentNode, i_strName);
		
		// Getters are used so that a null field becomes an empty attribute value.
		domElem.setAttribute("MethodName", MethodName());	
		domElem.setAttribute("ErrorMessage", ErrorMessage());	
		
		io_xmlParentNode.appendChild(domElem);
	}
	
	private void LoadDefaults()
	{
		// Both fields end up pointing at the same empty string.
		m_strErrorMessage=m_strMethodName=new String();
	}
		
	String toMyString(int iDepth)
	{
		String strReturn=new String();
		String indents=new String();
		for(int i=0;i<iDepth;i++)
		{
			indents=indents+"\t";
		}

		// The message field is appended directly, so a null message prints as "null", while the
		// method name goes through its getter and prints empty.
		strReturn=strReturn+indents+"error message :"+m_strErrorMessage+"\n";		
		strReturn=strReturn+indents+"error method :"+MethodName()+"\n";		
			
		return strReturn;
	}
}
