/*
 * Holds an ordered list of strings that can be loaded in one of two ways: from XML whose child
 * elements each carry one CDATA value, or from a single caret-separated string. It can be written
 * back out as XML with one Value element per entry, or as a caret-joined string. Both loaders and
 * both writers work on the single vector m_vList, which each constructor creates before any
 * loading.
 */
package BeldaTix;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QwiserSimpleStringCollection {

    /**
     * Entries in load order; the loaders add only strings, and readers cast entries back to
     * String.
     */
    Vector m_vList;

    public QwiserSimpleStringCollection(String xml, boolean isXml) {
    	m_vList = new Vector();
        // A null or empty input leaves the list empty, since LoadDefaults does nothing.
        if (xml == null || xml.length() == 0)
            LoadDefaults();
        else if (isXml)
            FromXml(xml);
        else
        	FromString(xml);
    }
    
    public QwiserSimpleStringCollection(Node xmlNode)
    {    	
    	m_vList = new Vector();
        if (xmlNode == null)
            LoadDefaults();
        else
            FromXml(xmlNode);
    }

    public int Count(){return m_vList.size();}
    
    public String get(int i) {
    	// An index out of range gives null instead of throwing, so callers cannot tell it apart
    	// from a stored null.
    	if ( (i<0) || (i>=m_vList.size()) )
        	return null;
    	
    	if (m_vList.get(i) == null)
    		return null;
    	
    	return m_vList.get(i).toString();    	
    }

    boolean FromXml (Node xmlNode) {
    // An exception stops the loop and is logged, and the method returns false; any values added
    // before it stay in the list.
    try {	
    		Node value = null;
    		NodeList collNodes = xmlNode.getChildNodes();
    		for (int i=0; i<collNodes.getLength();i++) {
    			if ( (collNodes.item(i)==null) || (collNodes.item(i).getNodeType()!=Node.ELEMENT_NODE))
    				continue;
    			// The cast throws for a first child that is not CDATA, and an element with no
    			// child gives null, which fails on getNodeValue; both land in the catch.
    			value = (CDATASection) collNodes.item(i).getFirstChild();
    			m_vList.add ( value.getNodeValue());
    		}

    		return true;
    	}	catch (Exception ex) {

    		ClientLibsCommon.WriteToLog("QwiserSimpleStringCollection",ex,"");
    	}
        return false;
    }
    boolean FromXml(String xmlDoc)
    {    
		try
        {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xmlDoc)));
    		// The document's first child is taken as the collection element whose children hold
    		// the values.
    		Node xmlNode = doc.getFirstChild();
    		return FromXml(xmlNode);
    		
        }
        catch (Exception ex)
        {
        	ClientLibsCommon.WriteToLog("QwiserSimpleStringCollection",ex,xmlDoc);
        }
        return false;
        
    }


    protected String ToXmlInner() throws ParserConfigurationException, TransformerException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		ToXml(doc, "QwiserSimpleStringCollection");
    	return XmlHelper.OuterXml(doc);		
    }
    
    void ToXml(Node xmlNode,String tag)
    {		
		Element root = ClientLibsCommon.GetElement(xmlNode, tag);

	   for (int i=0;i<m_vList.size();i++) {	
		   Element node = ClientLibsCommon.GetElement(xmlNode, "Value");
		   node.appendChild(ClientLibsCommon.GetCdataElement(node,  (String)m_vList.get(i)));
	   	   root.appendChild(node);

       }
   	   // The tag element is attached only after all Value children are built.
   	   xmlNode.appendChild(root);		
    }

    /**
     * A regex for split, matching a literal caret.
     */
    protected final String DEFAULT_DELIMITER = "\\^";
    
    private void FromString(String simpleString) {
		// Empty tokens between carets are kept but trailing ones are dropped, so "a^^b^" gives
		// "a", "", "b".
		String[] tokens = simpleString.split(DEFAULT_DELIMITER);
		
		for (int i=0; i<tokens.length; i++) {
			String item = tokens[i];
			if (item!=null)
				m_vList.add(item);
		}
    }
    
    String ToSimpleString() {
    	// DEFAULT_DELIMITER is a regex; join with the plain character
    	return Concat("^");
    }

    String Concat(String delimiter) {
        if (delimiter == null)
            return "";

        String strRet = new String();
	   for (int i=0;i<m_vList.size();i++) {
            String item = (String) m_vList.get(i);
            // A null entry is written as the text "null".
            strRet += String.valueOf(item) + delimiter;
       }
	   // Strips the single trailing delimiter, so "a" and "b" with "^" go from "a^b^" to "a^b"; an
	   // empty list gives "".
	   if (strRet.length()>0)
		   return strRet.substring(0,strRet.length()-delimiter.length());
	   else
		   return strRet; 
    }
    
   //---------------------------------------------------------------------------

    private void LoadDefaults() {
    }

    protected String toMyString(int tabs) {
    	
		String tabString = new String();
		for (int j = 0 ; j<tabs ; j++) 
			tabString = tabString + "\t";
		
		String toRet = new String();
		for (int i=0 ; i<m_vList.size() ; i++ ) 
			toRet = toRet + ((String) m_vList.get(i)).toString() + ",";
		return toRet;	
    }
    
}
