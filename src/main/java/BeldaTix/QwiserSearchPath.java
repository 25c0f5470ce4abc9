/*
 * Keeps an ordered list of search-path entries and turns each element child of the given node into
 * one entry. ToXml writes them back as "Entry" children in the same order. Get returns a new blank
 * entry for an out-of-range index or a null slot instead of throwing. LoadDefaults is empty, so
 * after a parse failure the list keeps any entries added before the exception.
 */
package BeldaTix;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The <code>QwiserSearchPath</code> class holds the ordered search path entries.
 * 
*/

public class QwiserSearchPath
{
	/**
	 * Raw Vector of QwiserSearchPathEntry objects, in document order.
	 */
	Vector m_vSearchPathEntries;

	/**
	 * The vector is created before either branch, so Count and ToXml work on empty input.
	 */
	QwiserSearchPath(String strSearchPathXml)
	{
		m_vSearchPathEntries =  new Vector();
		if ( strSearchPathXml == null || strSearchPathXml.length() == 0 )
		{
			LoadDefaults();
		}
		else
		{
			FromXml(strSearchPathXml);
		}
	}

	QwiserSearchPath(Node node)
	{
		m_vSearchPathEntries =  new Vector();
		if ( node == null )
		{
			LoadDefaults();
		}
		else
		{
			FromXml(node);
		}
	}

/**
 =======================
 Get Methods 
 =======================
 */

	public int Count()
	{
		return m_vSearchPathEntries.size();
	}

	public QwiserSearchPathEntry Get(int index)
	{
		// Example: with 3 entries, Get(3) and Get(-1) each return a new blank entry, which is not
		// stored in the list.
		if ( (index < 0) || (index >= Count()) )
		{
			return new QwiserSearchPathEntry(new String());
		}
		else if ( m_vSearchPathEntries.get(index) == null )
		{
			return new QwiserSearchPathEntry(new String());
		}
		else
		{
			return (QwiserSearchPathEntry)m_vSearchPathEntries.get(index);
		}
	}


/**
 =============================================================================
 FromXml  
 =============================================================================
 */
	protected boolean FromXml(Node node)
	{
		try
		{
			// Element children are turned into entries regardless of their names; text and other
			// non-element nodes are skipped.
			NodeList nodeList = node.getChildNodes();

			for ( int i = 0 ; i < nodeList.getLength() ; i++ )
			{
				Node child = nodeList.item(i);
				if ( child != null )
				{
					if( child.getNodeType() == Node.ELEMENT_NODE )
					{
						QwiserSearchPathEntry entry = new QwiserSearchPathEntry(child);
						m_vSearchPathEntries.add(entry);
					}
				}
			}
			return true;
		}
		catch ( Exception e )
		{
			ClientLibsCommon.WriteToLog("QwiserSearchPath", e, "");
			LoadDefaults();
			return false;
		}
	}


/**
 =============================================================================
 FromXml  
 =============================================================================
 */
	protected boolean FromXml(String strSearchPathXml)
	{
		Document document = null;
		try
		{
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			InputSource inputSource = new InputSource(new StringReader(strSearchPathXml));
			document = docBuilder.parse(inputSource);
			// The parsed document's first child is treated as the SearchPath element whose
			// children are the entries.
			return FromXml(document.getFirstChild());
		}
		catch ( Exception ex )
		{
			ClientLibsCommon.WriteToLog("QwiserSearchPath", ex, strSearchPathXml);
			LoadDefaults();
			return false;
		}
	}


/**
 =============================================================================
 ToXmlInner  
 =============================================================================
 */
	protected String ToXmlInner() throws ParserConfigurationException, TransformerException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.newDocument();

		ToXml(document, "SearchPath");
		return XmlHelper.OuterXml(document);
	}

/**
 =============================================================================
 ToXml  
 =============================================================================
 */
	void ToXml(Node node, String elementName)
	{
		Element element = ClientLibsCommon.GetElement(node, elementName);

		// Each entry is appended under the new element as "Entry". FromXml(Node) does not check
		// element names, so this output reads back unchanged.
		for (int i=0 ; i<m_vSearchPathEntries.size() ; i++)
		{
			QwiserSearchPathEntry myQwiserSearchPathEntry = (QwiserSearchPathEntry)m_vSearchPathEntries.get(i);
			myQwiserSearchPathEntry.ToXml(element, "Entry");
		}

		node.appendChild(element);
	}

/**
 =============================================================================
 LoadDefaults  
 =============================================================================
 */
	private void LoadDefaults()
	{
	}


	protected String toMyString(int iDepth)
	{
		// Always returns a single newline; iDepth is not used.
		return "\n";
	}
}
