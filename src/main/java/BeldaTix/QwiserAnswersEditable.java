package BeldaTix;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** <b>QwiserAnswersEditable</b><br>
<br>
A collection of <see cref="QwiserAnswer"/> objects.  This class is a wrapper around Vector, and in addition to being a strongly typed collection, it also provides helper methods for reading and writing this collection to XML.

@see BeldaTix.QwiserAnswer
*/
public class QwiserAnswersEditable
{
    /** constructor */
    QwiserAnswersEditable(java.util.Vector vAnswers)
    {
    	// Only the element references are copied. The answers are shared with whoever built the
    	// vector.
    	m_vAnswers.addAll(vAnswers);
    }

    /** the number of QwiserAnswer instances in this collection*/
    public int Count()
    {
        return m_vAnswers.size();
    }

    /** 
    Adds a QwiserAnswer to this collection.
    */
    protected void AddInner(QwiserAnswer answer)
    { 
    	if(answer==null)
    		return;
    	else
    	    m_vAnswers.add(answer);
    }

     /** 
     Inserts a QwiserAnswer at the given index.
    */
    protected void InsertInner(int index,QwiserAnswer answer)
    {
        // An index equal to the size is rejected, so this cannot append; AddInner does that. A
        // null answer is ignored.
        if (index < 0 || index >= m_vAnswers.size())
            return;
        else {      	
        	if( answer != null )
                m_vAnswers.insertElementAt(answer, index);
        }
    }

    /** 
    Clears this collection of QwiserAnswers.
    */
    protected void ClearInner()
    { 
    	m_vAnswers.clear();
    }

    /** 
    Removes the given QwiserAnswer instance.
    */
    protected void RemoveInner(QwiserAnswer answer)
    { 
    	if(answer!= null)
    		this.m_vAnswers.remove(answer);
    }

    /** 
    Removes the QwiserAnswer instance at the given index.
    */
    protected void RemoveAtInner(int index)
    {      
    	if (index < 0 || index >= m_vAnswers.size())
            return;
    	else
            m_vAnswers.remove(index);
    }
    
    /** 
     Given an id, retrieves the QwiserAnswer instance. If not found, returns a new QwiserAnswer with an empty id. 
    */
    public QwiserAnswer GetAnswerById(String id)
    { 
        // Never returns null. A null or unknown id gives a new answer built from an empty string.
        if (id == null)
            return new QwiserAnswer(new String());

    	for (int i = 0; i < m_vAnswers.size(); i++)
        {
        	QwiserAnswer a = (QwiserAnswer)m_vAnswers.get(i);
            if (id.equals(a.Id())) {
                return a;
            }
        }

        return new QwiserAnswer(new String());
    }

    /** 
    Given a type, retrieves the QwiserAnswersEditable collection which contains the matching answer type. 
    */
    public QwiserAnswersEditable GetAnswersByType(EnumAnswerType type)
    { 
    	Vector vAnswers = new Vector();
    	for (int i = 0; i < m_vAnswers.size(); i++)
        {
            QwiserAnswer a = (QwiserAnswer)m_vAnswers.get(i);
            if (a.Type() == type) {
            	vAnswers.add(a);
            }
        }
        return new QwiserAnswersEditable(vAnswers);
    }

    /** 
    Given answer text, retrieves the QwiserAnswersEditable collection which contains the matching answer text. 
    */
    public QwiserAnswersEditable GetAnswersByText(String text)
    { 
    	    	Vector vAnswers = new Vector();
    	for (int i = 0; i < m_vAnswers.size(); i++)
        {
           	QwiserAnswer a = (QwiserAnswer)m_vAnswers.get(i);
            // A null text matches answers whose text is null. Otherwise the match is exact and
            // case-sensitive.
            if (text == null ? a.Text() == null : text.equals(a.Text()))
            	vAnswers.add(a);
        }

        return new QwiserAnswersEditable(vAnswers);
    }

    /** Retrieves the QwiserAnswer at the given index.*/
    public QwiserAnswer get(int index)
    {
            // Never returns null. An index out of range or a stored null both give a new answer
            // built from an empty string.
            if (index < 0 || index >= m_vAnswers.size())
              return new QwiserAnswer(new String());
            else if (m_vAnswers.get(index) == null)
              return new QwiserAnswer(new String());
            else
              return (QwiserAnswer)m_vAnswers.get(index);
    }

    /** creates a string representation of this object*/
    String toMyString(int depth)
    {
        String sTabs =  new  String();

        for(int i = 0; i < depth; ++i)
        {
            sTabs = sTabs + "\t";
        }

        String sOutput =  new  String();
        // depth must be at least 1, because substring(-1) throws. The header always carries one
        // tab.
        sOutput = sOutput + sTabs.substring(depth - 1) + "answers are :\n";

        for(int i = 0; i < m_vAnswers.size(); ++i)
        {
            sOutput = sOutput + ((QwiserAnswer)m_vAnswers.get(i)).toMyString(depth + 1) + "\n";
        }

        return sOutput;
    }


    /** creates an XML string representation of this collection */
    protected String ToXmlInner() throws ParserConfigurationException, TransformerException
    {
       	Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The root is named "Answers", the same as QwiserAnswers, so both classes produce the same
        // XML shape.
        ToXml(doc, "Answers");

        return XmlHelper.OuterXml(doc);
    }

    /** creates an XML node representation of this object*/
    void ToXml(Node node,String qualifierName)
    {
        Element answersElement = ClientLibsCommon.GetElement( node, qualifierName );

        for (int i = 0; i < m_vAnswers.size(); i++)
        {
            ((QwiserAnswer)m_vAnswers.get(i)).ToXml( answersElement, "Answer");
        }

        // Append the new element to the parent node
        node.appendChild(answersElement);
        
    }


    /** the answers held by this collection */
    private Vector m_vAnswers = new Vector();

    /** loads default values (none at present) */
    private void LoadDefaults()
    {
    }
}
