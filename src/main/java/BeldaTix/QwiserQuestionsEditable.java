/*
 * Keeps an ordered list of QwiserQuestion objects in one shared Vector that every method reads or
 * changes. Public Add, Insert, Clear, Remove and RemoveAt each pass straight to a protected Inner
 * version. The lookups filter by id, text, type or side text, skipping null slots. A failed single
 * lookup returns a new QwiserQuestion built from an empty string instead of null. The XML and text
 * writers walk the same list in order and skip null slots.
 */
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
	/**
	 * Copies every element, nulls included, so the lists returned by the filters share the same
	 * question objects as this one.
	 */
	QwiserQuestionsEditable(Vector vQuestions)
	{
		m_vQuestions.addAll(vQuestions);
	}
	public int Count()
	{
		return m_vQuestions.size();
	}
	protected void AddInner(QwiserQuestion question)
	{
		if (question == null)
			return;
		else
		{
			m_vQuestions.add(question);
			return;
		}
	}
	protected void InsertInner(int nIndex, QwiserQuestion question)
	{
		// The index must point at an existing slot, so appending is not possible here; with 3
		// questions, index 3 is ignored and Add must be used. A null question is also ignored.
		if (nIndex < 0 || nIndex >= m_vQuestions.size())
		{
			return;
		} else
		{
			if (question != null)
				m_vQuestions.insertElementAt(question, nIndex);
			return;
		}
	}
	protected void ClearInner()
	{
		m_vQuestions.clear();
	}
	protected void RemoveInner(QwiserQuestion question)
	{
		// Vector.remove(Object) drops only the first element equal to the argument.
		if (question != null)
			m_vQuestions.remove(question);
	}
	protected void RemoveAtInner(int nIndex)
	{
		// Unlike Insert, a bad index throws instead of being ignored.
		if (nIndex < 0 || nIndex >= m_vQuestions.size())
		{
			throw new IndexOutOfBoundsException("index");
		} else
		{
			m_vQuestions.remove(nIndex);
			return;
		}
	}
	public void Add(QwiserQuestion question)
	{
		AddInner(question);
	}
	public void Insert(int nIndex, QwiserQuestion question)
	{
		InsertInner(nIndex, question);
	}
	public void Clear()
	{
		ClearInner();
	}
	public void Remove(QwiserQuestion question)
	{
		RemoveInner(question);
	}
	public void RemoveAt(int nIndex)
	{
		RemoveAtInner(nIndex);
	}
	public QwiserQuestion GetQuestionById(String strId)
	{
		// Callers cannot test for null to detect a miss, since a null id and an unknown id both
		// yield a fresh placeholder.
		if (strId == null)
			return new QwiserQuestion(new String());
		for (int nIndex = 0; nIndex < m_vQuestions.size(); nIndex++)
		{
			QwiserQuestion question = (QwiserQuestion)m_vQuestions.get(nIndex);
			if (question != null && strId.equals(question.Id()))
				return question;
		}
		return new QwiserQuestion(new String());
	}
	public QwiserQuestionsEditable GetQuestionsByText(String strText)
	{
		Vector vQuestions = new Vector();
		for (int nIndex = 0; nIndex < m_vQuestions.size(); nIndex++)
		{
			QwiserQuestion question = (QwiserQuestion)m_vQuestions.get(nIndex);
			// Objects.equals lets a null strText match questions whose Text is null.
			if (question != null && Objects.equals(question.Text(), strText))
				vQuestions.add(question);
		}
		return new QwiserQuestionsEditable(vQuestions);
	}
	public QwiserQuestionsEditable GetQuestionsByType(EnumQuestionType eType)
	{
		Vector vQuestions = new Vector();
		for (int nIndex = 0; nIndex < m_vQuestions.size(); nIndex++)
		{
			QwiserQuestion question = (QwiserQuestion)m_vQuestions.get(nIndex);
			if (question != null && question.Type() == eType)
				vQuestions.add(question);
		}
		return new QwiserQuestionsEditable(vQuestions);
	}
	public QwiserQuestionsEditable GetQuestionsBySideText(String strSideText)
	{
		Vector vQuestions = new Vector();
		for (int nIndex = 0; nIndex < m_vQuestions.size(); nIndex++)
		{
			QwiserQuestion question = (QwiserQuestion)m_vQuestions.get(nIndex);
			if (question != null && Objects.equals(question.SideText(), strSideText))
				vQuestions.add(question);
		}
		return new QwiserQuestionsEditable(vQuestions);
	}
	public QwiserQuestion GetQuestion(int nIndex)
	{
		if (nIndex < 0 || nIndex >= m_vQuestions.size())
		{
			return new QwiserQuestion(new String());
		} else
		{
			// A null slot, possible only through the array or Vector constructors, gives the same
			// placeholder as a bad index.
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
		// Writes the list under a "Questions" element at the top of the new document before it is
		// serialized.
		ToXml(document, "Questions");
		return XmlHelper.OuterXml(document);
	}
	void ToXml(Node xmlnode, String argstrNode)
	{
		// Each non-null question adds its own "Question" child, and the filled element is appended
		// to xmlnode only after the loop.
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
		// The substring keeps just the last tab, so tabsNumber must be at least 1; with 3,
		// "\t\t\t".substring(2) gives one tab.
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
