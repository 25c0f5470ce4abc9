/*
 * Static DOM helpers that find the index of the next element child in a NodeList and serialize a
 * node to text with a default identity Transformer.
 */
package BeldaTix;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XmlHelper
{
    public XmlHelper()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first element child; when there is none, the index equals the list length and
     * NodeList.item gives null for it.
     */
    static Node GetFirstChild (Node node) throws Exception
    {
        int myFirstChildIndex;

        if (node == null)
        {

         throw new Exception("debug GetFirstChild got a null ");
        }
        myFirstChildIndex = GetNextValidChild(node.getChildNodes(), 0);
        return node.getChildNodes().item(myFirstChildIndex);
    }

    /**
     * Uses default output properties, so the text may begin with an XML declaration.
     */
    static String OuterXml(Node mynode) throws TransformerException
    {
        String returnString = "";
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        StringWriter buffer = new StringWriter();
        transformer.transform(new DOMSource(mynode),new StreamResult(buffer));
        returnString = buffer.toString();
        return returnString;
    }




    /**
     * For children [text, element, text], start 0 gives 1 and start 2 gives 3, the list length.
     */
    static int GetNextValidChild (NodeList nodes,int startIndex) throws Exception
    {
          if (nodes == null)
          {
          throw new Exception("debug GetNextValidChild got a null " );
        }

        for (int i=startIndex; i<nodes.getLength();i++)
        {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                return i;
            }

       }
        return nodes.getLength();

    }

    /**
     * Same search, but returns -1 when no element child exists at or after startIndex.
     */
    static int GetNextValidChildIndex (NodeList nodes,int startIndex) throws Exception
    {
          if (nodes == null)
          {
          throw new Exception("debug GetNextValidChild got a null " );
        }

        for (int i=startIndex; i<nodes.getLength();i++)
        {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                return i;
            }

       }
        return -1;

    }

    private void jbInit() throws Exception
    {
    }
}
