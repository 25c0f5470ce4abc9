package BeldaTix;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** 
<b> QwiserComplexDictionary</b>

A two dimensional (or many dimensional dictionary). The first key defines an inner two dimensional dictionary.
This class surfaces a method to maintain this structure and contains utility methods to easily get data from the dictionary.
This class also has the ability to convert the complex Dictionary to and from XMl
*/
public class QwiserComplexDictionary
{
	/** Constructor */
	public QwiserComplexDictionary(){
		m_hash = new Hashtable();
	}
	/** Adds a value to the 2 dimensional dictionary*/
	public void Add(String outerKey, String innerKey, String value){
		// The inner dictionary is created on first use of an outer key. Hashtable throws
		// NullPointerException for a null key.
		if (!m_hash.containsKey(outerKey)){
			m_hash.put(outerKey, new QwiserSimpleStringDictionary());
		}
		this.Get(outerKey).AddInternal(innerKey, value);
	}
	
	/** Removes the outer dimension from the 2D dictionary*/
	public void Remove(String outerKey){
		m_hash.remove(outerKey);
	}
	
	/** Removes a value from the 2D dictionary*/
	public void Remove(String outerKey, String innerKey){
		// The outer key must exist, because Get returns null for an unknown key and the call
		// throws.
		this.Get(outerKey).RemoveInternal(innerKey);
	}

    /** Gets the value of the outer key. The value will be a one 
        dimension dictionary 
        @param  outerKey The outer key to get  
    */
	public QwiserSimpleStringDictionary Get(String outerKey)
	{
		return (QwiserSimpleStringDictionary)m_hash.get(outerKey);
	}

     /** Gets the value from the given coordinants 
        @param outerKey The x coordinant
        @param innerKey The y coordinant
    */
	public String Get(String outerKey, String innerKey){
		// The outer key must exist, because Get returns null for an unknown key and the call
		// throws.
		return this.Get(outerKey).Item(innerKey);
	}
	
	/** Gets an Enumeration of outer keys*/
	public java.util.Enumeration OuterKeys(){
		// Hashtable key order is unspecified, so the XML written by ToXml may list entries in any
		// order.
		return m_hash.keys();
	}

    /** Creates a two dimensional Dictionary from the given XML node
		@param node The XML node to create the Dictionary from.
	*/
	public static QwiserComplexDictionary FromXml(Node node)
	{		
		 // The first two valid children, which ToXml writes as Count and CaseSensitive, are
		 // skipped. Each later child is one entry whose first valid child holds the outer key
		 // text.
		 try
	        {
	            NodeList list = node.getChildNodes();

	            int pos = 0;

	            //set to first valid child
	            pos = XmlHelper.GetNextValidChildIndex(list, pos);

	            //skip to the next valid child
	            pos ++;
	            pos = XmlHelper.GetNextValidChildIndex(list, pos);

	            String productKey="EmptyKey";
	            QwiserComplexDictionary dictionary = new QwiserComplexDictionary();
	            while(true)
	            {
	            	pos ++;
	            	pos = XmlHelper.GetNextValidChildIndex(list, pos);
	            	// -1 means there are no more valid children.
	            	if(pos == -1){
	            		break;
	            	}
	                Node child =list.item(pos);

	                NodeList eList = child.getChildNodes();

	                int epos = 0;
	                //pick up the outer key
	                epos = XmlHelper.GetNextValidChildIndex(eList, epos);
	                productKey = eList.item(epos).getFirstChild().getNodeValue();

	                Node dict = eList.item(XmlHelper.GetNextValidChildIndex(eList, epos + 1));
	                dictionary.AddQwiserSimpleStringDictionary(productKey, new QwiserSimpleStringDictionary(dict));
	            }  

	            return dictionary;
	        }
	        catch (Exception ex)
	        {
	            // Any failure returns a new empty dictionary, so entries parsed before the error
	            // are discarded.
	            ClientLibsCommon.WriteToLog("QwiserSimpleStringDictionary", ex,"");
	        }

	        return new QwiserComplexDictionary();

	}

    public boolean ContainsOuterKey(String outerKey)
    {
    	return m_hash.containsKey(outerKey);
    }

    public boolean ContainsKey(String outerKey, String innerKey)
    {
            if(m_hash.containsKey(outerKey))
            {
                    return this.Get(outerKey).ContainsKey(innerKey);
            }
            return false;
    }

   public java.util.Enumeration Keys(String key)
    {
            // An unknown outer key gives an empty enumeration, not null.
            if (ContainsOuterKey(key)) {
            	return (this.Get(key)).Keys();
            }
            else  {
            	return (new Hashtable()).keys();
            }
    }

	private static String XMLELEMENT_QWISERCOMPLEXDICTIONARY = "QwiserComplexDictionary";
	private static String XMLELEMENT_DICTIONARYENTRY = "DictionaryEntry";
	private static String XMLELEMENT_QWISERSIMPLESTRINGDICT = "QwiserSimpleStringDictionary";
	
	private static String XMLFIELD_CASESENSITIVE = "CaseSensitive";	
	private static String XMLFIELD_OUTERKEY = "OuterKey";	
	private static String XMLFIELD_COUNT = "Count";	
	
	/**
	 * adds a QwiserSimpleStringDictionary to this dictionary.
	 */
	public void AddQwiserSimpleStringDictionary(String outerKey,QwiserSimpleStringDictionary dict){
	    // Replaces any inner dictionary already stored under outerKey.
	    m_hash.put(outerKey,dict);
	}	
	/**
	 * Creates a Dictionary of dictionaries from the given XML string
	 */
    public static QwiserComplexDictionary FromXml(String xml)
    {
         Document xmldoc = null;
         try
         {
        	 InputSource xml_is = new InputSource(new StringReader(xml));
        	 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        	 // do not resolve external entities or DTDs in the incoming XML
        	 factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	 factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	 factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        	 factory.setExpandEntityReferences(false);
        	 xmldoc =  factory.newDocumentBuilder().parse(xml_is);

             // Only the document's first child is read as the dictionary element.
             return FromXml(xmldoc.getFirstChild());
         }
         catch(Exception ex)
         {
             ClientLibsCommon.WriteToLog("QwiserSimpleStringDictionary", ex, xml);
         }

         return new QwiserComplexDictionary();
    }
    
	/** 
	   Creates an XML representation of this Dictionary.
	  */
    public String ToXml()
    {
        String b = "";
        try{
        	 Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        	 ToXml(doc);
        	 b = XmlHelper.OuterXml(doc);
        }
        catch(Exception ex){
        	// On failure the error is printed and an empty string is returned.
        	System.out.println(ex.toString());
        }

        return b;
    }

    /** appends an XML element representing this dictionary to the given node */
    void ToXml(Node parentNode)
    {
    	Element qwiserComplexDictNode = ClientLibsCommon.GetElement( parentNode, XMLELEMENT_QWISERCOMPLEXDICTIONARY ); 
	        Element dictionaryCountNode = ClientLibsCommon.GetElement( qwiserComplexDictNode, XMLFIELD_COUNT );  
            // Count is the number of outer keys, not the total number of inner entries.
            dictionaryCountNode.appendChild(ClientLibsCommon.GetTextElement( dictionaryCountNode,Integer.toString(this.m_hash.size())));
            qwiserComplexDictNode.appendChild(dictionaryCountNode);
	        Element caseSensitiveNode = ClientLibsCommon.GetElement( qwiserComplexDictNode, XMLFIELD_CASESENSITIVE ); 
            caseSensitiveNode.appendChild(ClientLibsCommon.GetTextElement( caseSensitiveNode, Boolean.toString(this.m_bCaseSensitive)));
            qwiserComplexDictNode.appendChild(caseSensitiveNode);  
            java.util.Enumeration outerKeys = this.OuterKeys();
            while(outerKeys.hasMoreElements()){
        		Element qwiserDictNode = ClientLibsCommon.GetElement( qwiserComplexDictNode, XMLELEMENT_DICTIONARYENTRY ); 
        	    Element outerKeyNode = ClientLibsCommon.GetElement( qwiserComplexDictNode, XMLFIELD_OUTERKEY ); 
        	    String outerKey = outerKeys.nextElement().toString();
        	    outerKeyNode.appendChild(ClientLibsCommon.GetTextElement( outerKeyNode,outerKey));
        	    qwiserDictNode.appendChild(outerKeyNode);      	    
                // OuterKey is appended before the inner dictionary because FromXml reads an
                // entry's first valid child as the outer key.
                this.Get(outerKey).ToXml(qwiserDictNode,XMLELEMENT_QWISERSIMPLESTRINGDICT, XMLELEMENT_DICTIONARYENTRY);                	
        	    qwiserComplexDictNode.appendChild(qwiserDictNode);
            }

        	parentNode.appendChild(qwiserComplexDictNode);
    }	
	/** the hashtable containing keys and values*/
	private Hashtable m_hash;
	private boolean m_bCaseSensitive = false;
}
