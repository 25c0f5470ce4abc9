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
 * A concept read from or written to an element with required Id, Name, Rank and Type attributes.
 * Construction never throws. Any failure is logged and leaves default values instead.
 */
public class QwiserConcept
{
	String m_strName;
	String m_strId;
	EnumConceptType m_eType;
	float m_fRank;
	QwiserSimpleStringDictionary m_qssdDynamicProperties;
	
	/**
	 * Null or empty XML loads defaults without starting a parser.
	 */
	QwiserConcept(String i_xml)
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
	
	QwiserConcept(Node i_xmlNode)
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
	 * Name property.
	 * @return A String containing the name of the Concept.
	 */
	public String Name()
	{
		return m_strName;
	}
	/**
	 * Rank property.
	 * @return A float containing the rank of this Concept.
	 */
	public float Rank()
	{
		return m_fRank;
	}
	/**
	 * Id property.
	 * @return A String containing the id of this Concept.
	 */
	public String Id()
	{
		return m_strId;
	}
	/**
	 * Type property
	 * @return A type of type EnumConceptType of this Concept.
	 */
	public EnumConceptType Type()
	{
		return m_eType;
	}
	
	/**
	 * DynamicProperties property
	 * @return A QwiserSimpleStringDictionary The collection of dynamically created 
	 * properties associated with the concept.
	 */
	public QwiserSimpleStringDictionary DynamicProperties()
	{
		return m_qssdDynamicProperties;
	}
	
	/**
	 * A missing attribute makes getNamedItem return null. The resulting exception is caught and
	 * logged, LoadDefaults resets name, id, rank, type and properties, and the method returns false.
	 */
	boolean FromXml(Node io_xmlNode)
	{
		try
		{
			NamedNodeMap nnmAttributes=io_xmlNode.getAttributes();			
			
			m_strId=nnmAttributes.getNamedItem("Id").getNodeValue();
			m_strName=nnmAttributes.getNamedItem("Name").getNodeValue();
			m_fRank=ClientLibsCommon.ToFloat(nnmAttributes.getNamedItem("Rank").getNodeValue());
			m_eType=EnumConceptType.getEnumConceptType(nnmAttributes.getNamedItem("Type").getNodeValue());

			// Dynamic properties are built from what XmlHelper.GetFirstChild returns for this
			// element.
			m_qssdDynamicProperties = new QwiserSimpleStringDictionary(XmlHelper.GetFirstChild(io_xmlNode));	
			
			return true;
		}
		catch(Exception e)
		{				
			ClientLibsCommon.WriteToLog("QwiserConcept", e, "");		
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
			// loads defaults, so nothing is read.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);

			// The document's first child must be the concept element itself. A leading comment has
			// no attributes, so the parse falls back to defaults.
			return FromXml(dbFactory.newDocumentBuilder().parse(new InputSource(new StringReader(i_xml))).getFirstChild());
		}
		catch(Exception e)
		{			
			ClientLibsCommon.WriteToLog("QwiserConcept", e, i_xml);
			LoadDefaults();			
			return false;
		}
	}	

	protected String ToXmlInner() throws ParserConfigurationException, TransformerException
	{
		Document xmlDoc=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		this.ToXml(xmlDoc, "Concept");
		return XmlHelper.OuterXml(xmlDoc);
	}
	
	void ToXml(Node io_xmlParentNode, String i_strName)
	{
		Element domElem=ClientLibsCommon.GetElement(io_xmlParentNode, i_strName);
		
		domElem.setAttribute("Id", Id());
		domElem.setAttribute("Name", Name());
		// Written with Float.toString, so a rank of 0.75f becomes "0.75".
		domElem.setAttribute("Rank", Float.toString(Rank()));
		domElem.setAttribute("Type", Type().toString());	
		
		m_qssdDynamicProperties.ToXml(domElem, "DynamicProperties", "DynamicProperty");	
	
		io_xmlParentNode.appendChild(domElem);
	}
	
	private void LoadDefaults()
	{
		m_strName=new String();
		m_strId=new String();
		m_fRank=0.0f;
		m_eType=EnumConceptType.Commodity;
		
		m_qssdDynamicProperties = new QwiserSimpleStringDictionary();
	}

	String toMyString(int iDepth)
	{
		String strReturn=new String();
		String indents=new String();
		for(int i=0;i<iDepth;i++)
		{
			indents=indents+"\t";
		}
		
		// iDepth must be at least 1. Only the last tab is kept for the header, so with iDepth 3
		// the fields get three tabs and "concept:" gets one.
		String strCurIndent=indents.substring(iDepth-1);
		
		strReturn=strReturn+strCurIndent+"concept:\n";
		strReturn=strReturn+indents+"name :"+m_strName+"\n";
		strReturn=strReturn+indents+"id :"+m_strId.toString()+"\n";		
		strReturn=strReturn+indents+"Rank :"+String.valueOf(m_fRank)+"\n";
		
		// Properties print one level deeper than the fields.
		strReturn=strReturn+m_qssdDynamicProperties.toMyString(iDepth+1)+"\n";
		
		return strReturn;
	}

}
