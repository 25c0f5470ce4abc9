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

/**
 * Products in document order, one per element child of the root.
 */
public class QwiserProducts
{
	Vector m_vProducts = new Vector();

	QwiserProducts(String xml)
	{
		if (xml == null || xml.length() == 0)
			LoadDefaults();
		else
			FromXml(xml);
	}

	QwiserProducts(Node node)
	{
		if (node == null)
			LoadDefaults();
		else
			FromXml(node);
	}

	public int Count()
	{
		return m_vProducts.size();
	}

	public QwiserProduct getProduct(int index)
	{
		// Never returns null. An out-of-range index or a null slot gives a new QwiserProduct built
		// from an empty string, which is not stored in the list.
		if (index < 0 || index >= m_vProducts.size())
			return new QwiserProduct(new String());
		if (m_vProducts.get(index) == null)
			return new QwiserProduct(new String());
		return (QwiserProduct) m_vProducts.get(index);
	}

	boolean FromXml(Node nodeRoot)
	{
		try
		{
			// get all the nodes
			QwiserProduct product = null;
			NodeList nodes = nodeRoot.getChildNodes();

			// run over all nodes and load the products
			for (int i = 0; i < nodes.getLength(); i++)
			{
				// get a pointer to a specific node
				org.w3c.dom.Node node = nodes.item(i);

				// check for a valid node
				if (node == null || node.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
					continue;

				// load the node
				product = new QwiserProduct(node);
				// Loading appends to what is already held; nothing is cleared first, so calling
				// FromXml twice doubles the list.
				m_vProducts.add(product);
			}

			// return success mark
			return true;
		}
		catch (Exception ex)
		{
			ClientLibsCommon.WriteToLog("QwiserProducts", ex, "");
			// Products added before the failure are kept, since LoadDefaults does nothing.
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
			ClientLibsCommon.WriteToLog("QwiserProducts", ex, xml);
			LoadDefaults();
			return false;
		}
	}

	protected String ToXmlInner() throws Exception
	{
		// create a new document
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		ToXml(doc, "Products");
		return XmlHelper.OuterXml(doc);
	}

	void ToXml(Node nRoot, String strTagName)
	{
		// create the element
		Element elem = ClientLibsCommon.GetElement(nRoot, strTagName);

		// add the products
		for (int i = 0; i < m_vProducts.size(); i++)
			((QwiserProduct) m_vProducts.get(i)).ToXml(elem, "Product");

		// add the element into the root node
		nRoot.appendChild(elem);
	}

	private void LoadDefaults()
	{
	}

	String toMyString(int tab)
	{
		String strTabs = new String();
		for (int i = 0; i < tab; i++)
			strTabs = strTabs + "\t";

		String strResult = new String();

		// Children get tab + 1, so their header substring stays valid even at tab 0.
		for (int i = 0; i < m_vProducts.size(); i++)
			strResult = strResult + ((QwiserProduct) m_vProducts.get(i)).toMyString(tab + 1)
					+ "\n";

		return strResult;
	}
}
