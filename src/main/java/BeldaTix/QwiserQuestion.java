/*
 * Holds one question read from XML and writes it back in the same shape. Null or empty input gives
 * defaults; otherwise the string form parses the text and passes the document's first child to the
 * node form, which reads five attributes and then three child elements by position. Any load
 * failure is logged, LoadDefaults resets the fields, and false is returned, but the constructors
 * ignore that result, so callers just see a default question. ToXml writes the same attributes and
 * children, in the order FromXml reads them.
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
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QwiserQuestion
{
	boolean m_bHasMoreAnswers;
	float m_fRank;
	String m_strText;
	String m_strSideText;
	String m_strId;
	EnumQuestionType m_eQuestionType;
	QwiserAnswers m_qaAnswers;
	QwiserAnswers m_qaExtraAnswers;
	QwiserSimpleStringDictionary m_qssdDynamicProperties;

	QwiserQuestion(String xml)
	{
		if (xml == null || xml.length() == 0)
			LoadDefaults();
		else
			FromXml(xml);
	}

	QwiserQuestion(Node node)
	{
		if (node == null)
			LoadDefaults();
		else
			FromXml(node);
	}

	public String Text()
	{
		return m_strText;
	}

	public String SideText()
	{
		return m_strSideText;
	}

	public EnumQuestionType Type()
	{
		return m_eQuestionType;
	}

	public String Id()
	{
		return m_strId;
	}

	public QwiserAnswers Answers()
	{
		return m_qaAnswers;
	}

	public QwiserAnswers ExtraAnswers()
	{
		return m_qaExtraAnswers;
	}

	public boolean HasMoreAnswers()
	{
		return m_bHasMoreAnswers;
	}

	public float Rank()
	{
		return m_fRank;
	}

	public QwiserSimpleStringDictionary DynamicProperties()
	{
		return m_qssdDynamicProperties;
	}
	
	boolean FromXml(Node nodeRoot)
	{
		try
		{
			// get a pointer to the attributes
			NamedNodeMap attrs = nodeRoot.getAttributes();

			// load members from attributes
			m_strId = attrs.getNamedItem("Id").getNodeValue();
			// As with Id, a missing Text, SideText, Type or Rank attribute makes getNamedItem
			// return null, and the resulting NullPointerException goes to the catch block.
			m_strText = attrs.getNamedItem("Text").getNodeValue();
			m_strSideText = attrs.getNamedItem("SideText").getNodeValue();
			m_eQuestionType = EnumQuestionType.getEnumQuestionType(attrs
					.getNamedItem("Type").getNodeValue());
			// ToXml writes the rank back with Float.toString, so a rank of 2.5 is emitted as
			// "2.5".
			m_fRank = ClientLibsCommon.ToFloat(attrs.getNamedItem("Rank")
					.getNodeValue());

			// set the counter and load the objects
			int i = 0;

			// get all the nodes
			NodeList nodes = nodeRoot.getChildNodes();

			// get the answers
			i = XmlHelper.GetNextValidChild(nodes, i);
			// Children are matched by position, not tag name: the ++i below moves past the child
			// just used, so swapping the order here or in ToXml would load extra answers as
			// answers.
			m_qaAnswers = new QwiserAnswers(nodes.item(i));
			// get the extra answers
			i = XmlHelper.GetNextValidChild(nodes, ++i);
			// NodeList.item returns null for an index past the end, so a question with fewer
			// children passes null here instead of throwing.
			m_qaExtraAnswers = new QwiserAnswers(nodes.item(i));
			// get the dynamic properties
			i = XmlHelper.GetNextValidChild(nodes, ++i);
			m_qssdDynamicProperties = new QwiserSimpleStringDictionary(
					nodes.item(i));

			// return a succses mark
			return true;
		}
		catch (Exception ex)
		{
			// The node overload logs an empty detail string; the string overload logs the whole
			// input XML.
			ClientLibsCommon.WriteToLog("QwiserQuestion", ex,"");
			// The reset also covers attributes read before the failure.
			LoadDefaults();
			return false;
		}
	}

	/**
	 * Only the document's first child is read, so the question element must be the root with
	 * nothing, such as a comment, before it.
	 */
	boolean FromXml(String xml)
	{
		try
		{
			// deserialize with the xml parser, without resolving external entities
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(xml)));

			// input the first child into the object
			return FromXml(doc.getFirstChild());
		}
		catch (Exception ex)
		{
			ClientLibsCommon.WriteToLog("QwiserQuestion", ex, xml);
			LoadDefaults();
			return false;
		}
	}

	protected String ToXmlInner() throws ParserConfigurationException, TransformerException
	{
		// create a new document
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The new document has no root yet, so the Question element built by ToXml becomes its
		// root before OuterXml serializes it.
		ToXml(doc, "Question");
		return XmlHelper.OuterXml(doc);
	}
	
	void ToXml(Node nRoot, String strRootName)
	{
		// create the element
		Element elem = ClientLibsCommon.GetElement(nRoot, strRootName);

		// add the attributes
		elem.setAttribute("Id", Id());
		elem.setAttribute("Text", Text());
		elem.setAttribute("SideText", SideText());
		elem.setAttribute("Type", Type().toString());
		elem.setAttribute("Rank", Float.toString(Rank()));

		// add the answers
		Answers().ToXml(elem, "Answers");

		// add the extra answers
		ExtraAnswers().ToXml(elem, "ExtraAnswers");

		// add the dynamic properties
		DynamicProperties().ToXml(elem, "DynamicProperties", "DynamicProperty");

		// add the element into the root node
		nRoot.appendChild(elem);
	}

	/**
	 * The question type becomes Normal.
	 */
	private void LoadDefaults()
	{
		// Every sub-object is a new instance, so the accessors never return null after a failed
		// load and ToXml needs no null checks.
		m_fRank = 0;
		m_strText = new String();
		m_strSideText = new String();
		m_strId = new String();
		m_eQuestionType = EnumQuestionType.Normal;
		m_bHasMoreAnswers = false;
		m_qaAnswers = new QwiserAnswers(new String());
		m_qaExtraAnswers = new QwiserAnswers(new String());
		m_qssdDynamicProperties = new QwiserSimpleStringDictionary();
	}

	/**
	 * tab must be at least 1, since substring(tab - 1) keeps only the last tab for the header;
	 * with tab 2 the header gets one tab, each field two, and the nested collections are printed
	 * at tab 3.
	 */
	String toMyString(int tab)
	{
		String strTabs = new String();
		for (int i = 0; i < tab; i++)
			strTabs = strTabs + "\t";

		String strResult = new String();
		strResult = strResult + strTabs.substring(tab - 1) + "question:\n";
		strResult = strResult + strTabs + "rank :" + String.valueOf(m_fRank)
				+ "\n";
		strResult = strResult + strTabs + "text :" + m_strText + "\n";
		strResult = strResult + strTabs + "side text :" + m_strSideText + "\n";
		strResult = strResult + strTabs + "id :" + m_strId + "\n";
		strResult = strResult + strTabs + "has more answers :"
				+ String.valueOf(m_bHasMoreAnswers) + "\n";
		strResult = strResult + m_qaAnswers.toMyString(tab + 1) + "\n";
		strResult = strResult + m_qaExtraAnswers.toMyString(tab + 1) + "\n";
		strResult = strResult + m_qssdDynamicProperties.toMyString(tab + 1)
				+ "\n";

		return strResult;
	}
}
