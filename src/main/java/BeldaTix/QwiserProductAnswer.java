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

/**
 * QwiserProductAnswer represents an answer in the Answer Tree that returns products
 * in response to a question.
 */
public class QwiserProductAnswer
{
	String m_strName;
	String m_strId;
	String m_strSku;
	String m_strQuestionId;
	
	/**
	 * After either constructor, the four getters return strings, empty when nothing could be
	 * parsed.
	 */
	QwiserProductAnswer(String i_xml)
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
	
	QwiserProductAnswer(Node i_xmlNode)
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
	 * Name is a read-only property containing answer name.
	 * @return Answer name.
	 */
	public String Name()
	{		
		return m_strName;
	}
	
	/**
	 * Sku is a read-only property containing SKU of the product that is associated with this answer.
	 * @return Sku of the product that is associated with this answer.
	 */
	public String Sku()
	{
		return m_strSku;
	}
	
	/**
	 * Id is a read-only property containing id of the answer.
	 * @return id of the answer
	 */
	public String Id()
	{
		return  m_strId;
	}
	
	/**
	 * QuestionId is a read-only property containing the id of the question
	 *  that is associated with this answer.
	 * @return QuestionId the id of the question that is associated with this answer.
	 */	
	public String QuestionId()
	{
		return m_strQuestionId; 
	}
	
	/**
	 * Id, Name, Sku and QuestionId attributes are all required. If any is missing, the exception
	 * is logged, every field becomes an empty string and false is returned.
	 */
	boolean FromXml(Node io_xmlNode)
	{
		try
		{

			NamedNodeMap nnmAttributes=io_xmlNode.getAttributes();				

			m_strId=nnmAttributes.getNamedItem("Id").getNodeValue();		
			m_strName=nnmAttributes.getNamedItem("Name").getNodeValue();
			m_strSku=nnmAttributes.getNamedItem("Sku").getNodeValue();	
			m_strQuestionId=nnmAttributes.getNamedItem("QuestionId").getNodeValue();	
			return true;
		}
		catch(Exception e)
		{			
			ClientLibsCommon.WriteToLog("QwiserProductAnswer", e, "");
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
			// If the parser rejects any of these features, setFeature throws and the catch below
			// loads defaults.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);

			// The first child of the document must be the answer element itself.
			return FromXml(dbFactory.newDocumentBuilder().parse(new InputSource(new StringReader(i_xml))).getFirstChild());
		}
		catch(Exception e)
		{			
			ClientLibsCommon.WriteToLog("QwiserProductAnswer", e, i_xml);
			LoadDefaults();			
			return false;
		}
	}	

	protected String ToXmlInner() throws ParserConfigurationException, TransformerException
	{
		Document xmlDoc=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		this.ToXml(xmlDoc, "ProductAnswer");
		return XmlHelper.OuterXml(xmlDoc);
	}
	
	/**
	 * An answer is written as one element with exactly the four attributes FromXml reads, and no
	 * children.
	 */
	void ToXml(Node io_xmlParentNode, String i_strName)
	{
		Element domElem=ClientLibsCommon.GetElement(io_xmlParentNode, i_strName);
		
		domElem.setAttribute("Id", Id());
		domElem.setAttribute("Name", Name());	
		domElem.setAttribute("Sku", Sku());	
		domElem.setAttribute("QuestionId", QuestionId());

		io_xmlParentNode.appendChild(domElem);
	}
	
	private void LoadDefaults()
	{
		m_strName=new String();
		m_strId=new String();
		m_strSku=new String();
		m_strQuestionId=new String();
	}

	/**
	 * Unlike QwiserConcept and QwiserProduct, there is no header line and every line uses the full
	 * indent, so iDepth 0 is accepted.
	 */
	String toMyString(int iDepth)
	{
		String strReturn=new String();
		String indents=new String();
		for(int i=0;i<iDepth;i++)
		{
			indents=indents+"\t";
		}	
		
		strReturn=strReturn+indents+"name :"+String.valueOf(m_strName)+"\n";
		strReturn=strReturn+indents+"id :"+String.valueOf(m_strId)+"\n";		
		strReturn=strReturn+indents+"sku :"+m_strSku+"\n";
		strReturn=strReturn+indents+"question id :"+m_strQuestionId+"\n";
		
		return strReturn;
	}
}
