/*
 * Holds an ordered list of QwiserConcept objects read from XML and writes them back. A string goes
 * to FromXml(String), which parses it with external entities and DTD loading turned off and hands
 * the document's first node to FromXml(Node). That method wraps each element child in a
 * QwiserConcept, which reads its own attributes. ToXml builds one element and nests each concept
 * inside it as a "Concept" child, and toMyString prints the concepts one level deeper.
 */
package BeldaTix;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * QwiserConcepts represents a list of Concepts.
 */
public class QwiserConcepts
{
	/**
	 * Raw Vector whose entries are only QwiserConcept instances added by FromXml(Node); the casts
	 * in ToXml and toMyString rely on that.
	 */
	Vector m_vConcepts=new Vector();
	
	QwiserConcepts(String i_xml)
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
	
	QwiserConcepts(Node i_xmlNode)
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
	 * Count is a read-only property indicating the number of concepts contained
	 * in the collection.
	 */
	public int Count()
	{
		return m_vConcepts.size();
	}
	/**
	 * This is the indexer method that retrieves a QwiserConcept Object from the collection.
	 * @param index An integer index indicating the location of a specific QwiserConcept object.
	 * @return A QwiserConcept object from the collection.
	 */
	public QwiserConcept get(int index)
	{
		// An index out of range, or a null entry, yields a new concept built from an empty string,
		// so it gets empty name and id, rank 0 and type Commodity; get(-1) on any list returns
		// such a fresh object that is not stored.
		if(index<0 || index>=m_vConcepts.size())
		{
			return new QwiserConcept(new String());
		}
		else
		{
			if(m_vConcepts.get(index)==null)
			{
				return new	QwiserConcept(new String());
			}
			else
			{
				return (QwiserConcept)(m_vConcepts.get(index));
			}
		}
	}
	
	/**
	 * Each call appends to m_vConcepts without clearing it, so parsing twice keeps the earlier
	 * concepts.
	 */
	protected boolean FromXml(Node io_xmlNode)
	{		
		try
		{
			QwiserConcept newConcept;
			//Getting Children
			NodeList nlChildren=io_xmlNode.getChildNodes();							
		
			for(int i=0;i<nlChildren.getLength();i++)
			{						
				Node xmlNode=nlChildren.item(i);
						
				// Text, comment and other non-element children such as indentation whitespace are
				// skipped; any element counts, whatever its tag name.
				if(xmlNode != null && xmlNode.getNodeType()==Node.ELEMENT_NODE)
				{						
					// A child with a missing attribute does not throw here, because QwiserConcept
					// catches it and falls back to its defaults, so it is still added.
					newConcept=new QwiserConcept(xmlNode);
					m_vConcepts.add(newConcept);		
				}
			}
					
			return true;
		}
		catch(Exception e)
		{	
			ClientLibsCommon.WriteToLog("QwiserConcepts", e, "");	
			// LoadDefaults is empty, so concepts added before the exception stay in the list.
			LoadDefaults();	
			return false;
		}
	}
	
	protected boolean FromXml(String i_xml)
	{
		try
		{
			//external entities and DTDs are not resolved
			DocumentBuilderFactory dbFactory=DocumentBuilderFactory.newInstance();
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);

			// Only the document's first node is used, and it is treated as the container whose
			// children are the concepts.
			return FromXml(dbFactory.newDocumentBuilder().parse(new InputSource(new StringReader(i_xml))).getFirstChild());
		}
		catch(Exception e)
		{			
			ClientLibsCommon.WriteToLog("QwiserConcepts", e, i_xml);
			LoadDefaults();			
			return false;
		}
	}	

	protected String ToXmlInner() throws ParserConfigurationException, TransformerException
	{
		Document xmlDoc=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		this.ToXml(xmlDoc, "Concepts");
		return XmlHelper.OuterXml(xmlDoc);
	}
	
	void ToXml(Node io_xmlParentNode, String i_strName)
	{
		Element domElem=ClientLibsCommon.GetElement(io_xmlParentNode, i_strName);
		int i;
		for(i=0;i<m_vConcepts.size();i++)
		{
			((QwiserConcept)m_vConcepts.get(i)).ToXml(domElem, "Concept");
		}
		// The element is appended after every concept is nested, so the parent gets it complete.
		io_xmlParentNode.appendChild(domElem);
	}
	
	private void LoadDefaults()
	{

	}
	String toMyString( int iDepth)
	{		
		String indents=new String();
		for(int i=0;i<iDepth;i++)
		{
			indents=indents+"\t";
		}
		
		String strReturn=new String();
		
		for(int i=0;i<m_vConcepts.size();i++)
		{			
			// Each concept is printed at depth iDepth+1 and followed by an extra blank line.
			strReturn=strReturn+((QwiserConcept)m_vConcepts.get(i)).toMyString(iDepth+1)+"\n";
		}
				
		return strReturn;
	}

}
