/*
 * Keeps an ordered list of QwiserQuestion objects loaded from XML or supplied by a subclass
 * through the protected constructors and the *Inner mutators. Lookups by index or id return a new
 * default question instead of null, and the text, side-text and type filters return a new
 * collection holding the same question objects. Loading creates one question per element child,
 * and ToXml writes one Question element per non-null entry.
 */
package BeldaTix;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QwiserQuestions
{
	/**
	 * May hold nulls: the lookups, filters and writers check for them, while Count and
	 * CreateEditableClone include them.
	 */
	Vector m_vQuestions = new Vector();

	QwiserQuestions(String xml)
	{
		if (xml == null || xml.length() == 0)
			LoadDefaults();
		else
			FromXml(xml);
	}

	QwiserQuestions(Node node)
	{
		if (node == null)
			LoadDefaults();
		else
			FromXml(node);
	}

	protected QwiserQuestions()
	{
	}

	/**
	 * Null array entries are added as they are; only AddInner filters out nulls. The lookups and
	 * writers skip a null slot.
	 */
	protected QwiserQuestions(QwiserQuestion[] aQuestions)
	{
		if (aQuestions != null)
			for (int i = 0; i < aQuestions.length; i++)
				m_vQuestions.add(aQuestions[i]);
	}

	/**
	 * Vector.addAll copies references, so each filter result shares its question objects with the
	 * source collection.
	 */
	protected QwiserQuestions(Vector vQuestions)
	{
		if (vQuestions != null)
			m_vQuestions.addAll(vQuestions);
	}

	public int Count()
	{
		return m_vQuestions.size();
	}

	protected void AddInner(QwiserQuestion questionAdd)
	{
		// check for an empty question
		if (questionAdd == null)
			return;

		// add the questions
		m_vQuestions.add(questionAdd);
	}

	/**
	 * An index equal to Count() is rejected, so nothing can be inserted at the end and an empty
	 * list ignores every insert; AddInner appends. A bad index or a null question is ignored
	 * silently, unlike RemoveAtInner, which throws.
	 */
	protected void InsertInner(int nIndex, QwiserQuestion questionInsert)
	{
		if (nIndex < 0 || nIndex >= m_vQuestions.size())
			return;
		if (questionInsert != null)
			m_vQuestions.insertElementAt(questionInsert, nIndex);
	}

	protected void ClearInner()
	{
		m_vQuestions.clear();
	}

	/**
	 * QwiserQuestion does not override equals, so Vector.remove matches by identity and drops only
	 * the first occurrence.
	 */
	protected void RemoveInner(QwiserQuestion questionRemove)
	{
		if (questionRemove != null)
			m_vQuestions.remove(questionRemove);
	}

	protected void RemoveAtInner(int nIndex)
	{
		if (nIndex < 0 || nIndex >= m_vQuestions.size())
			throw new IndexOutOfBoundsException("index");
		m_vQuestions.remove(nIndex);
	}

	/**
	 * Returns the first match in list order; no match gives a new default question, so a null
	 * check cannot detect "not found".
	 */
	public QwiserQuestion GetQuestionById(String strId)
	{
		if (strId == null)
			return new QwiserQuestion(new String());
		for (int i = 0; i < m_vQuestions.size(); i++)
		{
			QwiserQuestion question = (QwiserQuestion) m_vQuestions.get(i);
			if (question != null && strId.equals(question.Id()))
				return question;
		}
		return new QwiserQuestion(new String());
	}

	/**
	 * A null strText matches questions whose Text() is null; otherwise matching is exact and
	 * case-sensitive.
	 */
	public QwiserQuestions GetQuestionsByText(String strText)
	{
		Vector vQuestions = new Vector();
		for (int i = 0; i < m_vQuestions.size(); i++)
		{
			QwiserQuestion question = (QwiserQuestion) m_vQuestions.get(i);
			if (question != null && (strText == null ? question.Text() == null : strText.equals(question.Text())))
				vQuestions.add(question);
		}
		return new QwiserQuestions(vQuestions);
	}

	public QwiserQuestions GetQuestionsByType(EnumQuestionType eType)
	{
		Vector vQuestions = new Vector();
		for (int i = 0; i < m_vQuestions.size(); i++)
		{
			QwiserQuestion question = (QwiserQuestion) m_vQuestions.get(i);
			if (question != null && question.Type() == eType)
				vQuestions.add(question);
		}
		return new QwiserQuestions(vQuestions);
	}

	public QwiserQuestions GetQuestionsBySideText(String strSideText)
	{
		Vector vQuestions = new Vector();
		for (int i = 0; i < m_vQuestions.size(); i++)
		{
			QwiserQuestion question = (QwiserQuestion) m_vQuestions.get(i);
			if (question != null && (strSideText == null ? question.SideText() == null : strSideText.equals(question.SideText())))
				vQuestions.add(question);
		}
		return new QwiserQuestions(vQuestions);
	}

	/**
	 * With three questions, GetQuestion(3) returns a new default question rather than throwing.
	 */
	public QwiserQuestion GetQuestion(int nIndex)
	{
		if (nIndex < 0 || nIndex >= m_vQuestions.size())
			return new QwiserQuestion(new String());
		if (m_vQuestions.get(nIndex) == null)
			return new QwiserQuestion(new String());
		return (QwiserQuestion) m_vQuestions.get(nIndex);
	}

	public QwiserQuestionsEditable CreateEditableClone()
	{
		QwiserQuestion[] aQuestions = new QwiserQuestion[m_vQuestions.size()];
		for (int i = 0; i < m_vQuestions.size(); i++)
			aQuestions[i] = (QwiserQuestion) m_vQuestions.elementAt(i);
		return new QwiserQuestionsEditable(aQuestions);
	}

	/**
	 * Every element child becomes a question even if its own load fails, because QwiserQuestion's
	 * node constructor catches its errors and falls back to defaults; text nodes such as
	 * whitespace between tags are skipped.
	 */
	boolean FromXml(Node nodeRoot)
	{
		try
		{
			// get all the nodes
			QwiserQuestion question = null;
			NodeList nodes = nodeRoot.getChildNodes();

			// run over all nodes and load the questions
			for (int i = 0; i < nodes.getLength(); i++)
			{
				// get a pointer to a specific node
				org.w3c.dom.Node node = nodes.item(i);

				// check for a valid node
				if (node == null || node.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
					continue;

				// input into the object
				question = new QwiserQuestion(node);
				m_vQuestions.add(question);
			}

			// return a succses mark
			return true;
		}
		catch (Exception ex)
		{
			// LoadDefaults is empty, so questions added before the exception stay in the list.
			ClientLibsCommon.WriteToLog("QwiserQuestions", ex, "");
			LoadDefaults();
			return false;
		}
	}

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
			ClientLibsCommon.WriteToLog("QwiserQuestions", ex, xml);
			LoadDefaults();
			return false;
		}
	}

	protected String ToXmlInner() throws Exception
	{
		// create a new document
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		ToXml(doc, "Questions");
		return XmlHelper.OuterXml(doc);
	}
	
	/**
	 * A list of four with one null slot writes three Question elements.
	 */
	void ToXml(Node nRoot, String strRootName)
	{
		// create the element
		Element elem = ClientLibsCommon.GetElement(nRoot, strRootName);

		// set the elements for each question
		for (int i = 0; i < m_vQuestions.size(); i++)
			if (m_vQuestions.get(i) != null)
				((QwiserQuestion) m_vQuestions.get(i)).ToXml(elem, "Question");

		// add the element into the root node and return
		nRoot.appendChild(elem);
	}

	private void LoadDefaults()
	{
	}

	/**
	 * tab must be at least 1: the header gets only the last tab, and each non-null question is
	 * printed at tab + 1.
	 */
	String toMyString(int tab)
	{
		String strTabs = new String();
		for (int i = 0; i < tab; i++)
			strTabs = strTabs + "\t";

		String strResult = new String();
		strResult = strResult + strTabs.substring(tab - 1) + "Question are :\n";

		for (int i = 0; i < m_vQuestions.size(); i++)
			if (m_vQuestions.get(i) != null)
				strResult = strResult
					+ ((QwiserQuestion) m_vQuestions.get(i)).toMyString(tab + 1)
					+ "\n";

		return strResult;
	}
}
