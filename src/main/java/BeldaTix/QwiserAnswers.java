package BeldaTix;

import java.io.StringReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** <b>QwiserAnswers</b><br>
<br>
A collection of <see cref="QwiserAnswer"/> objects.  This class is a wrapper around Vector, and in addition to being a strongly typed collection, it also provides helper methods for reading and writing this collection to XML.
@see BeldaTix.QwiserAnswer 
@see BeldaTix.QwiserAnswersEditable
*/
public class QwiserAnswers
{
    /** constructor*/
    QwiserAnswers(String strXml)
    {
        // A null or empty string leaves the collection empty.
        if (strXml == null || strXml.length() == 0)
            LoadDefaults();
        else
            FromXml(strXml);

    }

    /** constructor, takes an XMLNode as an argument and constructs the contents from this node*/
    QwiserAnswers(Node node)
    {
        if (node == null)
            LoadDefaults();
        else
            FromXml(node);

    }

    /** 
    This constructor is for creating a new QwiserAnswers from a vector of answers 
    */
    QwiserAnswers(Vector v)
    {
    	// Only the element references are copied. The new collection has its own vector but shares
    	// the answer objects with the caller.
    	m_vAnswers.addAll(v);
    }
    QwiserAnswers()
    {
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
    	// Removes the first element equal to answer by equals.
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
    Given a type, retrieves the QwiserAnswers collection which contains the matching answer type.
    */
    public QwiserAnswers GetAnswersByType(EnumAnswerType type)
    { 
    	Vector vAnswers = new Vector();
    	for (int i = 0; i < m_vAnswers.size(); i++)
        {
            QwiserAnswer a = (QwiserAnswer)m_vAnswers.get(i);
            // The type is compared with ==, so only the identical type instance matches.
            if (a.Type() == type) {
            	vAnswers.add(vAnswers.size(),a);
            }
        }
        return new QwiserAnswers(vAnswers);
    }

    /** 
    Given answer text, retrieves the QwiserAnswers collection which contains the matching answer text.
    */
    public QwiserAnswers GetAnswersByText(String text)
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

        return new QwiserAnswers(vAnswers);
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

    /** 
    Creates an editable QwiserAnswers collection from this collection.
    */
    public QwiserAnswersEditable CreateEditableClone()
    { 
        // The editable clone gets its own vector but shares the answer objects, so edits to one
        // list do not change the other's membership.
        return new QwiserAnswersEditable(m_vAnswers);
    }

    /** populates this object data members from the given XML node*/
    boolean FromXml(Node node)
    {
        try
        {
            NodeList list = node.getChildNodes();

            for (int pos = 0; pos < list.getLength(); pos++)
            {
                Node child = list.item(pos);
                if (child == null || child.getNodeType() != Node.ELEMENT_NODE)
                    continue;

                QwiserAnswer answer = new QwiserAnswer(child);
                m_vAnswers.add(answer);
            }
            return true;
        }
        catch (Exception ex)
        {
            ClientLibsCommon.WriteToLog("QwiserAnswers", ex,"");
        }

        LoadDefaults();
        return false;
    }

    /** creates a QwiserAnswers object from an XML string*/
    boolean FromXml(String xml)
    {
        Document doc = null;
        try
        {
        	InputSource xml_is = new InputSource(new StringReader(xml));
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        	// do not resolve external entities or DTDs in the incoming XML
        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        	factory.setExpandEntityReferences(false);
        	doc = factory.newDocumentBuilder().parse(xml_is);
        	// Only the document's first child is read as the collection element.
        	return FromXml(doc.getFirstChild());
        }
        catch(Exception ex)
        {
            ClientLibsCommon.WriteToLog("QwiserAnswers", ex, xml);
        }
        LoadDefaults();
        return false;
    }

    /** creates an XML string representation of this collection */
    protected String ToXmlInner() throws ParserConfigurationException, TransformerException
    {
       	Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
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
    /** creates a string representation of this object*/
    String toMyString(int depth)
    {
        String sTabs =  new  String();

        for(int i = 0; i < depth; ++i)
        {
            sTabs = sTabs + "\t";
        }

        String sOutput =  new  String();
        // depth must be at least 1, because substring(-1) throws. For depth 3 the tabs "\t\t\t"
        // become substring(2), a single tab, so the header always carries one tab.
        sOutput = sOutput + sTabs.substring(depth - 1) + "answers are :\n";

        for(int i = 0; i < m_vAnswers.size(); ++i)
        {
            sOutput = sOutput + ((QwiserAnswer)m_vAnswers.get(i)).toMyString(depth + 1) + "\n";
        }

        return sOutput;
    }

    /** This class provides the method to compare two answers.  It is needed to sort answers using Java.util.Comparator */
    class CompareAnswers implements Comparator
    {
        /** Determines whether two Object instances are equal. */
        public boolean equals(Object o)
        {
            // Equal only to the same comparator instance.
            return (o == this);
        }
        /**
          Compares two Object references that are QwiserAnswer instances by their lower-cased text.
         
          @return a negative value if x precedes y, a positive value if x follows y, 0 if x and y are the same.
         */
         public int compare(Object x, Object y)
         {
        	// Ordering ignores case by lower-casing both texts in the default locale. An answer
        	// with null text throws NullPointerException, so every answer needs text before
        	// sorting.
        	return ((QwiserAnswer)x).Text().toLowerCase().compareTo(((QwiserAnswer)y).Text().toLowerCase());
         }	
    }

    /** the answers held by this collection */
    Vector m_vAnswers = new Vector();


    /** loads default values (none at present) */
    private void LoadDefaults()
    {
    }

    /**
     Removes a sub collection of QwiserAnswers.
    */
    public void RemoveRange(int index, int count)
    {   
    	// Either the whole range fits or nothing is removed. The same index is removed count times
    	// because later elements shift down. For example, index 1 with count 2 on [a,b,c,d] leaves
    	// [a,d].
    	if (index < 0 || index >= Count())
            return;

        if (count < 0 || (index + count > Count()))
            return;

        for (int i = 0; i < count; i++)
        {
            RemoveAtInner(index);
        }
    }

    /** Clones a sub collection of QwiserAnswers.
    */
    public QwiserAnswersEditable CloneSubCollection(int index, int count)
    {
 
    	// An empty clone is returned when the start is out of range, count is 0, or the range runs
    	// past the end. For example, index 1 with count 2 copies elements 1 and 2.
    	if (index < 0 || index >= Count())
        {
            return new QwiserAnswersEditable(new Vector());
        }

        if (count == 0 || (index + count > Count()))
        {
            return new QwiserAnswersEditable(new Vector());
        }

    	List li = m_vAnswers.subList(index,index + count);
    	// Copying the subList view into a new Vector stops the clone from tracking this
    	// collection's vector.
    	Vector vNew=new Vector(li);
        return new QwiserAnswersEditable(vNew);
    }

    /**
     Sorts the QwiserAnswers by answer text.
    */
    public QwiserAnswersEditable SortByAnswerText()
    { 
    	// The clone is shallow and this collection keeps its order. Collections.sort is stable, so
    	// answers with equal text keep their relative order.
    	Vector vNew = (Vector)this.m_vAnswers.clone();
    	Collections.sort(vNew,new CompareAnswers());
    	return new QwiserAnswersEditable(vNew);
    }
}
