/*
 * Represents one step of a search path: a question id, an answer index and the answers. The id and
 * index come from the element's attributes and the answers from its first child, and ToXml writes
 * them back in the same form. A parse failure is logged and resets the entry to an empty id, index
 * 0 and answers built from an empty string.
 */
package BeldaTix;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The <code>QwiserSearchPathEntry</code> class holds a question id, its answers and the answer index.
 * 
*/

public class QwiserSearchPathEntry
{
	/**
	 * Comes from the QuestionID attribute.
	 */
	String m_strQuestionId;
	QwiserAnswers m_qaAnswers;
	/**
	 * Comes from the AnswerIndex attribute and is written back as its decimal text.
	 */
	int m_iIndex;

	/**
	 * Null or empty XML gives the default entry. Otherwise FromXml(String) parses the text and
	 * falls back to defaults on failure.
	 */
	QwiserSearchPathEntry(String strSearchPathEntryXml)
	{
		if ( strSearchPathEntryXml == null || strSearchPathEntryXml.length() == 0 )
		{
			LoadDefaults();
		}
		else
		{
			FromXml(strSearchPathEntryXml);
		}
	}

	QwiserSearchPathEntry(Node node)
	{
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

	public QwiserAnswers Answers()
	{
		return m_qaAnswers;
	}

	public int AnswerIndex()
	{
		return m_iIndex;
	}

	public String QuestionId()
	{
		return m_strQuestionId;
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
			NamedNodeMap oNamedNodeMap = node.getAttributes();

			// Both attributes are required. A missing one makes getNamedItem return null, and the
			// resulting exception ends in LoadDefaults.
			m_strQuestionId = oNamedNodeMap.getNamedItem("QuestionID").getNodeValue();
			m_iIndex = ClientLibsCommon.ToInt(oNamedNodeMap.getNamedItem("AnswerIndex").getNodeValue());

			// The answers come from the node's first child as chosen by XmlHelper.GetFirstChild.
			// ToXml writes "Answers" as the only child, so a round trip finds it here.
			m_qaAnswers = new QwiserAnswers(XmlHelper.GetFirstChild(node));

			return true;
		}
		catch ( Exception ex )
		{
			ClientLibsCommon.WriteToLog("QwiserSearchPathEntry", ex, "");
			LoadDefaults();
			return false;
		}
	}

/**
 =============================================================================
 FromXml  
 =============================================================================
 */
	protected boolean FromXml(String strSearchPathEntryXml)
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
			InputSource inputSource = new InputSource(new StringReader(strSearchPathEntryXml));
			document = docBuilder.parse(inputSource);
			// Uses the parsed document's first child as the entry element.
			return FromXml(document.getFirstChild());
		}
		catch ( Exception ex )
		{
			ClientLibsCommon.WriteToLog("QwiserSearchPathEntry", ex, strSearchPathEntryXml);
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

		// The root is named "QwiserSearchPathEntry", while QwiserSearchPath writes "Entry".
		// FromXml does not check the element name, so both forms read back.
		ToXml(document, "QwiserSearchPathEntry");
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

		element.setAttribute("QuestionID", QuestionId());
		element.setAttribute("AnswerIndex", Integer.toString(AnswerIndex()));

		Answers().ToXml(element, "Answers");

		node.appendChild(element);
	}

	protected String toMyString(int iDepth)
	{
		// Always returns a single newline; iDepth is not used.
		return "\n";
	}


/**
 =============================================================================
 LoadDefaults  
 =============================================================================
 */
	private void LoadDefaults()
	{
		m_strQuestionId = new String();
		// Answers are built from an empty string, which takes QwiserAnswers' own empty-input path.
		m_qaAnswers = new QwiserAnswers(new String());
		m_iIndex = 0;
	}
}
