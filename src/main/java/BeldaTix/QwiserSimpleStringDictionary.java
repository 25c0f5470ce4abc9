/*
 * Maps string names to string values in a Hashtable. It is filled from XML in which each child
 * element gives a key in its first attribute and a value in its second, and it writes elements
 * carrying name and value attributes. Item, ContainsKey and Keys read the same table that FromXml,
 * AddInternal and RemoveInternal change.
 */
package BeldaTix;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QwiserSimpleStringDictionary {

    /**
     * Hashtable rejects null keys and values, so AddInternal with either null throws.
     */
    Hashtable m_ht;

    public QwiserSimpleStringDictionary() {
    	m_ht = new Hashtable();
    }

    /**
     * Loading failures are logged inside FromXml and leave the table empty or partly filled; the
     * constructor does not report them.
     */
    public QwiserSimpleStringDictionary(String xmlDoc) {
      	m_ht = new Hashtable();
        FromXml(xmlDoc);
    }

    public QwiserSimpleStringDictionary(Node xmlNode) {
    	m_ht = new Hashtable();
    	FromXml(xmlNode);
    }

    public int Count(){return m_ht.size();}
		
    public boolean ContainsKey(String key) {
    	return m_ht.containsKey (key);    	
    }
    
    public String Item(String name) {
    	// A null name is checked first because Hashtable.containsKey would throw on null.
    	if (name == null)
    		return null;
    	
    	if ( m_ht.containsKey(name))
    		return m_ht.get(name).toString();
    	
    	return null;    	
    }

    void AddInternal(String name,String value) {
    	m_ht.put(name,value);
    }

    void RemoveInternal (String name) {
    	m_ht.remove(name);  	
    }
		
    Enumeration Keys() { return m_ht.keys(); } 
    

    boolean FromXml(Node xmlNode) {
		try {	
			NodeList collNodes = xmlNode.getChildNodes();
	
			for (int i=0; i<collNodes.getLength();i++) {
				Node value = collNodes.item(i);
				if (value.getNodeType()!=Node.ELEMENT_NODE)
					continue;
	
				// Attributes are taken by their position in the map, not by name.
				NamedNodeMap attrs = value.getAttributes();
				// find attributes for this node
				if (attrs!=null) {
					Node firstAttribute = null;
					Node secondAttribute = null;
					String first = null;
					// A missing second attribute stores the empty string as the value.
					String second = new String();
					firstAttribute = attrs.item(0);
					if (firstAttribute!=null) {
						first = firstAttribute.getNodeValue();						
						secondAttribute = attrs.item(1);
						if (secondAttribute!=null)
							second = secondAttribute.getNodeValue();
						
						// A repeated key replaces the earlier value, so the last element wins.
						m_ht.put(first,second);
					}
				}
			}
	
			return true;
		}	catch (Exception ex) {
			ClientLibsCommon.WriteToLog("QwiserSimpleStringDictionary",ex,"");
	
		}
		return false;
    }

    boolean FromXml(String xmlDoc)	{
	    try	{
	    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    	// do not resolve external entities or DTDs
	    	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    	DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xmlDoc)));
			// The document's first child is taken as the element whose children hold the pairs.
			Node xmlNode = doc.getFirstChild();
			
			return FromXml(xmlNode);
	    }
	    
	    catch (Exception ex) {
	    	ClientLibsCommon.WriteToLog("QwiserSimpleStringDictionary",ex,xmlDoc);
	    }
	    return false;
    }
    

    void ToXml(Node xmlNode,String tag,String name) {
		
		Element root = ClientLibsCommon.GetElement(xmlNode, tag);
	
		// Hashtable enumeration order is unspecified, so the order of the written elements can
		// differ from the order of loading.
		for (Enumeration e = Keys(); e.hasMoreElements() ;) {
			Element keyElement = ClientLibsCommon.GetElement(root, name);
			String key = e.nextElement().toString();
			String item = Item(key);
			keyElement.setAttribute("name", key);
			keyElement.setAttribute("value", item);
			root.appendChild(keyElement);	
	    }
		xmlNode.appendChild(root);		
    }    

    protected String toMyString(int tabs) {
	
		String tabString = new String();
		for (int j = 0 ; j<tabs ; j++) 
			tabString = tabString + "\t";
		
		String toRet = new String();
		
		
		for (Enumeration e = m_ht.keys() ; e.hasMoreElements() ;) 
    	{
			Object key = e.nextElement();			
    		Object value = m_ht.get(key);
			// Each pair is written as {key,value} followed by a comma, and a final " \n" ends the
			// text.
			toRet = toRet + "{" + key.toString() + "," + value.toString() +"},";
    	}
    	
		toRet = toRet + " \n";

		return toRet;	
    }
	    
}
