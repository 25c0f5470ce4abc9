/*
 * Holds an ordered list of QwiserProductAnswer objects read from XML and writes them back.
 * FromXml(String) parses the text with external entities and DTD loading disabled and passes the
 * document's first node to FromXml(Node). That method wraps each element child in a
 * QwiserProductAnswer, which reads its own four attributes. ToXml nests each answer as a
 * "ProductAnswer" child of one new element, and toMyString prints every answer one level deeper.
 */
package BeldaTix;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * QwiserProductAnswers represents a list of product answers.
 */
public class QwiserProductAnswers
{
	/**
	 * Raw Vector containing only QwiserProductAnswer instances added by FromXml(Node); the casts
	 * in ToXml and toMyString depend on this.
	 */
	Vector m_vProdAnswers=new Vector();
	
	QwiserProductAnswers(String i_xml)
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
	
	QwiserProductAnswers(Node i_xmlNode)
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
	 * This is the indexer method that retrieves a QwiserProductAnswer object from the collection.
	 * @param i_intIndex
	 * @return Product answer at the input index.
	 */
	public QwiserProductAnswer get(int i_intIndex)
	{
		// An index outside 0..size-1, or a null entry, returns a new answer built from an empty
		// string, with every field empty; it is not stored in the list.
		if(i_intIndex<0 || i_intIndex>=m_vProdAnswers.size())
		{
			return new QwiserProductAnswer(new String());
		}
		else
		{
			if(m_vProdAnswers.get(i_intIndex)==null)
			{
				return new QwiserProductAnswer(new String());
			}
			else
			{
				return (QwiserProductAnswer)(m_vProdAnswers.get(i_intIndex));
			}
		}
	}
	
	/**
	 * Count is a read-only property indicating the number of product answers contained in the collection.
	 * @return An int, the number of product answers contianed in the collection.
	 */
	public int Count()
	{
		return m_vProdAnswers.size();
	}
	
	boolean FromXml(Node io_xmlNode)
	{
		try
		{
			QwiserProductAnswer newAnswer;
			//Getting Children
			NodeList nlChildren=io_xmlNode.getChildNodes();							
		
			// Answers are appended to whatever the list already holds; nothing clears it first.
			for(int i=0;i<nlChildren.getLength();i++)
			{						
				Node xmlNode=nlChildren.item(i);
				// Only element nodes become answers, so whitespace text and comments between them
				// are ignored; the tag name is not checked.
				if(xmlNode != null && xmlNode.getNodeType()==Node.ELEMENT_NODE)
				{
						// An element missing an attribute is still added, because
						// QwiserProductAnswer catches that failure and resets itself to empty
						// strings.
						newAnswer=new QwiserProductAnswer(xmlNode);
						m_vProdAnswers.add(newAnswer);
				}				
			}		
			return true;
		}
		catch(Exception e)
		{			
			ClientLibsCommon.WriteToLog("QwiserProductAnswers", e, "");
			// LoadDefaults does nothing, so answers added before the exception remain.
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

			// Only the first node of the parsed document is read, as the container of the answers.
			return FromXml(dbFactory.newDocumentBuilder().parse(new InputSource(new StringReader(i_xml))).getFirstChild());
		}
		catch(Exception e)
		{			
			ClientLibsCommon.WriteToLog("QwiserProductAnswers", e, i_xml);
			LoadDefaults();			
			return false;
		}
	}	

	protected String ToXmlInner() throws Exception
	{
		Document xmlDoc=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// A new document is built with a "ProductAnswers" element as its root and is then
		// serialized by XmlHelper.OuterXml.
		this.ToXml(xmlDoc, "ProductAnswers");
		return XmlHelper.OuterXml(xmlDoc);
	}
	
	void ToXml(Node io_xmlParentNode, String i_strName)
	{
		Element domElem=ClientLibsCommon.GetElement(io_xmlParentNode, i_strName);
		int i;
		for(i=0;i<m_vProdAnswers.size();i++)
		{
			((QwiserProductAnswer)m_vProdAnswers.get(i)).ToXml(domElem, "ProductAnswer");		
			
		}
		// The element is attached to the parent only after all answers are nested in it.
		io_xmlParentNode.appendChild(domElem);
	}
	
	private void LoadDefaults()
	{

	}

	String toMyString(int iDepth)
	{
		String indents=new String();
		for(int i=0;i<iDepth;i++)
		{
			indents=indents+"\t";
		}		

		String strReturn=new String();
			
		
		for(int i=0;i<m_vProdAnswers.size();i++)
		{			
			// Each answer is printed at depth iDepth+1 and followed by an extra blank line.
			strReturn=strReturn+((QwiserProductAnswer)m_vProdAnswers.get(i)).toMyString(iDepth+1)+"\n";
		}
			
		
		
		return strReturn;
	}
}
