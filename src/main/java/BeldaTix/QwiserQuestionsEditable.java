package BeldaTix;

import java.util.Objects;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Ordered, editable list of questions. Lookups never return null: a miss yields a new question
 * built from an empty string.
 */
public class QwiserQuestionsEditable
{
	/**
	 * Copies the references in order; unlike Add, null entries are kept here, which is why
	 * GetQuestion, the lookups and the writers skip a null slot.
	 */
	QwiserQuestionsEditable(QwiserQuestion[] questions)
	{
		for (int nIndex = 0; nIndex < questions.length; nIndex++)
			m_vQuestions.add(questions[nIndex]);
	}
	QwiserQuestionsEditable(Vector vector)
	{
		m_vQuestions.addAll(vector);
	}
	public int Count()
	{
		return m_vQuestions.size();
	}
	protected void AddInner(QwiserQuestion qwiserquestion)
	{
		if (qwiserquestion == null)
			return;
		else
		{
			m_vQuestions.add(qwiserquestion);
			return;
		}
	}
	/**
	 * The index must name an existing position, so inserting at Count() to append is silently
	 * ignored, as is a null question; RemoveAt throws for a bad index instead.
	 */
	protected void InsertInner(int nIndex, QwiserQuestion qwiserquestion)
	{
		if (nIndex < 0 || nIndex >= m_vQuestions.size())
		{
			return;
		} else
		{
			if (qwiserquestion != null)
				m_vQuestions.insertElementAt(qwiserquestion, nIndex);
			return;
		}
	}
	protected void ClearInner()
	{
		m_vQuestions.clear();
	}
	protected void RemoveInner(QwiserQuestion qwiserquestion)
	{
		if (qwiserquestion != null)
			m_vQuestions.remove(qwiserquestion);
	}
	protected void RemoveAtInner(int nIndex)
	{
		if (nIndex < 0 || nIndex >= m_vQuestions.size())
		{
			throw new IndexOutOfBoundsException("index");
		} else
		{
			m_vQuestions.remove(nIndex);
			return;
		}
	}
	public void Add(QwiserQuestion qwiserquestion)
	{
		AddInner(qwiserquestion);
	}
	public void Insert(int nIndex, QwiserQuestion qwiserquestion)
	{
		InsertInner(nIndex, qwiserquestion);
	}
	public void Clear()
	{
		ClearInner();
	}
	public void Remove(QwiserQuestion qwiserquestion)
	{
		RemoveInner(qwiserquestion);
	}
	public void RemoveAt(int nIndex)
	{
		RemoveAtInner(nIndex);
	}
	/**
	 * Returns the first question whose Id equals the value; a null value or no match gives a fresh
	 * placeholder.
	 */
	public QwiserQuestion GetQuestionById(String argstrValue)
	{
		if (argstrValue == null)
			return new QwiserQuestion(new String());
		for (int nIndex = 0; nIndex < m_vQuestions.size(); nIndex++)
		{
			QwiserQuestion QwiserQuestion1 = (QwiserQuestion)m_vQuestions.get(nIndex);
			if (QwiserQuestion1 != null && argstrValue.equals(QwiserQuestion1.Id()))
				return QwiserQuestion1;
		}
		return new QwiserQuestion(new String());
	}
	/**
	 * Objects.equals lets a null argument match questions with null text. The result is a new list
	 * sharing the same question objects.
	 */
	public QwiserQuestionsEditable GetQuestionsByText(String argstrValue)
	{
		Vector vector = new Vector();
		for (int nIndex = 0; nIndex < m_vQuestions.size(); nIndex++)
		{
			QwiserQuestion QwiserQuestion1 = (QwiserQuestion)m_vQuestions.get(nIndex);
			if (QwiserQuestion1 != null && Objects.equals(QwiserQuestion1.Text(), argstrValue))
				vector.add(QwiserQuestion1);
		}
		return new QwiserQuestionsEditable(vector);
	}
	public QwiserQuestionsEditable GetQuestionsByType(EnumQuestionType argValue)
	{
		Vector vector = new Vector();
		for (int nIndex = 0; nIndex < m_vQuestions.size(); nIndex++)
		{
			QwiserQuestion QwiserQuestion1 = (QwiserQuestion)m_vQuestions.get(nIndex);
			// Enum constants are compared by identity.
			if (QwiserQuestion1 != null && QwiserQuestion1.Type() == argValue)
				vector.add(QwiserQuestion1);
		}
		return new QwiserQuestionsEditable(vector);
	}
	public QwiserQuestionsEditable GetQuestionsBySideText(String argstrValue)
	{
		Vector vector = new Vector();
		for (int nIndex = 0; nIndex < m_vQuestions.size(); nIndex++)
		{
			QwiserQuestion QwiserQuestion1 = (QwiserQuestion)m_vQuestions.get(nIndex);
			if (QwiserQuestion1 != null && Objects.equals(QwiserQuestion1.SideText(), argstrValue))
				vector.add(QwiserQuestion1);
		}
		return new QwiserQuestionsEditable(vector);
	}
	public QwiserQuestion GetQuestion(int nIndex)
	{
		if (nIndex < 0 || nIndex >= m_vQuestions.size())
		{
			return new QwiserQuestion(new String());
		} else
		{
			if (m_vQuestions.get(nIndex) == null)
			{
				return new QwiserQuestion(new String());
			} else
			{
				return (QwiserQuestion)m_vQuestions.get(nIndex);
			}
		}
	}
	protected String ToXmlInner() throws ParserConfigurationException, TransformerException
	{
		DocumentBuilder documentbuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document document = documentbuilder.newDocument();
		ToXml(document, "Questions");
		return XmlHelper.OuterXml(document);
	}
	void ToXml(Node xmlnode, String argstrNode)
	{
		Element xmlelement = ClientLibsCommon.GetElement(xmlnode, argstrNode);
		for (int nIndex = 0; nIndex < m_vQuestions.size(); nIndex++)
			if (m_vQuestions.get(nIndex) != null)
				((QwiserQuestion)m_vQuestions.get(nIndex)).ToXml(xmlelement, "Question");
		xmlnode.appendChild(xmlelement);
	}
	private void LoadDefaults()
	{
	}
	
	String toMyString(int tabsNumber)
	{
		String tabsString = new String();
		for (int i = 0; i < tabsNumber; i++)
			tabsString = tabsString + "\t";
		String MyString = new String();
		// Only one tab is kept for the heading: with 3, "\t\t\t".substring(2) is "\t". tabsNumber
		// must be at least 1, since substring(-1) throws.
		MyString = MyString + tabsString.substring(tabsNumber -1) + "Question are :\n";
		for (int nIndex = 0; nIndex < m_vQuestions.size(); nIndex++)
		{
			if (m_vQuestions.get(nIndex) != null)
				MyString = MyString + ( (QwiserQuestion) m_vQuestions.get(nIndex)).toMyString(tabsNumber + 1) + "\n" ;
		}
		
		return MyString;
		
	}
	Vector		m_vQuestions = new Vector();
}
