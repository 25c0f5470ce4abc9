package BeldaTix;

import java.io.StringReader;
import java.util.Enumeration;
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
<b>QwiserAnsweredAnswers</b><br> 
<br> 
A collection of QwiserAnsweredAnswer objects.  This class is a wrapper around Vector, and in addition to being a strongly typed collection, it also provides helper methods for reading and writing this collection to XML.   
@see BeldaTix.QwiserAnsweredAnswer
*/
public class QwiserAnsweredAnswers
{
    /** constructor*/
    QwiserAnsweredAnswers(String strXml, boolean bIsComplexXML)
    {
        // A null or empty string leaves the collection empty. Otherwise bIsComplexXML picks XML
        // parsing, or the caret-delimited form that ToSimpleString writes.
        if (strXml == null || strXml.length() == 0)
            LoadDefaults();
        else if (bIsComplexXML)
            FromXml(strXml);
        else
            FromString(strXml);
    }

    /** constructor, takes an XMLNode as an argument and constructs the contents from this node*/
    QwiserAnsweredAnswers(Node node)
    {
        if (node == null)
            LoadDefaults();
        else
            FromXml(node);
    }

    /** constructor */
    protected QwiserAnsweredAnswers()
    {
        LoadDefaults();
    }

    /** the number of QwiserAnsweredAnswer instances in this collection*/
    public int Count()
    {
        return m_vAnswers.size();
    }

    /** returns the QwiserAnsweredAnswer at the given index*/
    public QwiserAnsweredAnswer Get(int index)
    {
        // An index out of range returns a new answer built from an empty string instead of
        // throwing. A null stored at a valid index is returned as null.
        if (index < 0 || index >= m_vAnswers.size()){
        	return new QwiserAnsweredAnswer(new String());
        }

        if (m_vAnswers.get(index) == null) {
        	return null;
        }
        else {
        	return (QwiserAnsweredAnswer)m_vAnswers.get(index);
        }
    }

    /** returns the enumeration of QwiserAnsweredAnswer instances*/
    public Enumeration GetEnumerator()
    {
        return m_vAnswers.elements();
    }

    /** creates a QwiserAnsweredAnswers object from an XML string*/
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
            // Only the document's first child is read as the collection element, and its element
            // children become the answers.
            return FromXml(doc.getFirstChild());
        }
        catch(Exception ex)
        {
            ClientLibsCommon.WriteToLog("QwiserProductAnswers", ex, xml);
        }

        // LoadDefaults does nothing, so answers added before a failure stay in the collection.
        LoadDefaults();
        return false;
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
                // Text, comment and whitespace nodes are skipped. Every element child becomes one
                // answer, whatever its name.
                if (child == null || child.getNodeType() != Node.ELEMENT_NODE)
                    continue;

                QwiserAnsweredAnswer answer = new QwiserAnsweredAnswer(child);
                m_vAnswers.add(answer);
            }
            return true;
        }
        catch (Exception ex)
        {
            ClientLibsCommon.WriteToLog("QwiserProductAnswers", ex, "");
        }

        LoadDefaults();
        return false;
    }

    /** creates an XML string representation of this collection */
    protected String ToXmlInner() throws ParserConfigurationException, TransformerException
    {
       	Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The root element is named "AnswersAnswered".
        ToXml(doc, "AnswersAnswered");

        return XmlHelper.OuterXml(doc);
    }

    /** populates output xml node with this objects data*/
    void ToXml(Node node,String qualifierName)
    {
        Element answersElement = ClientLibsCommon.GetElement(node, qualifierName);

        for (int i=0;i<m_vAnswers.size() ;i++ )
            ((QwiserAnsweredAnswer)m_vAnswers.get(i)).ToXml( answersElement, "Answer");

        // Append the new element to the parent node
        node.appendChild(answersElement);
    }

    /** creates a string representation of this object*/
    String ToSimpleString()
    {
        String displayString = new String();
        QwiserAnsweredAnswer answer;
        for (int i = 0; i < m_vAnswers.size(); i++)
        {
            answer = (QwiserAnsweredAnswer)m_vAnswers.get(i);
            // Each answer appends id^level^. For example, ("a1", level 2) and ("b7", level 0) give
            // "a1^2^b7^0^", and the trailing caret is cut below.
            displayString = displayString.concat(answer.AnswerId()).concat("^").concat(answer.EffectOnSearchPath().getLevel() + "^");
        }
        // An empty collection returns "" so substring is never asked for length -1.
        if (displayString.length() == 0){
        	return displayString;
        }
        else
          return displayString.substring(0, displayString.length() - 1);
    }

    /** creates a QwiserAnsweredAnswers object from a string representation of a QwiserAnsweredAnswers object */
    void FromString(String stringAnswers)
    {
        // Input is read as id/level pairs, so i steps by 2. Every answer parsed here gets bUnset
        // false.
        String[] split = stringAnswers.split("\\^");

        for (int i = 0; i < split.length; i+=2)
        {
            try
            {
                // With an odd number of fields, split[i + 1] throws for the last id. The catch
                // below drops only that unpaired id.
                if (split[i] == null || split[i + 1] == null)
                    continue;

                String strAnswerId = split[i];
                EnumAnswerInSearchPath eEffectOnSearchPath = EnumAnswerInSearchPath.getEnumAnswerInSearchPath(ClientLibsCommon.ToInt(split[i + 1]));
                boolean bUnset = false;

                QwiserAnsweredAnswer answer = new QwiserAnsweredAnswer(strAnswerId, eEffectOnSearchPath, bUnset);

                this.Add(answer);
            }
            catch (Exception ex) {}
        }
    }

    /** the answers held by this collection */
    Vector m_vAnswers = new Vector();

    /** loads default values (none at present) */
    private void LoadDefaults()
    {
    }

    /** creates a string representation of this object and any sub members */
    String toMyString(int depth)
    {
        String sTabs =  new  String();

        for(int i = 0; i < depth; ++i)
        {
            sTabs = sTabs + "\t";
        }

        String sOutput =  new  String();

        // Each answer is rendered one level deeper and ends with a newline.
        for(int i = 0; i < m_vAnswers.size(); ++i)
        {
            sOutput = sOutput + ((QwiserAnsweredAnswer)m_vAnswers.get(i)).toMyString(depth + 1) + "\n";
        }

        return sOutput;
    }

    public void Clear()
    {
        m_vAnswers.clear();
    }

    public void Add(QwiserAnsweredAnswer answer)
    {
        if (answer == null)
            return;

        m_vAnswers.add(answer);
    }

    /**
     * Only the first answer with a matching id is removed. A null id does nothing.
     */
    public void Remove(String answerId)
    {
        if (answerId == null)
            return;

        for (int i = 0; i < m_vAnswers.size(); i++)
        {
            if (answerId.equals(((QwiserAnsweredAnswer)m_vAnswers.get(i)).AnswerId()))
            {
                m_vAnswers.remove(i);
                return;
            }
        }
    }

    /**
     * An index out of range is ignored silently.
     */
    public void RemoveAt(int index)
    {
        if (index < 0 || index >= m_vAnswers.size())
            return;

        m_vAnswers.remove(index);
    }


    /**
     * Keeps the first index answers and removes the rest. A negative index clears everything, and
     * an index at or past the size does nothing. For example, size 5 with index 2 removes
     * positions 4, 3 and 2, leaving 2.
     */
    public void RemoveAnswerFrom(int index)
    {
        if (index >= m_vAnswers.size()){
        	return;
        }

        if (index < 0)
            index = 0;
        // Removing from the end means no element shifts down during the loop.
        for (int count = m_vAnswers.size(); count > index; count--)
        {
            RemoveAt(count - 1);
        }
    }
}
