package BeldaTix;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/*

Used for returning data from the search functions
Only contains Error data besides the requested return value

*/
class QwiserSearchFacadeWrapper {
	/**
	 * A null string leaves the defaults: no error, an empty QwiserError and a null return value.
	 * Text that cannot be read sets the error flag.
	 */
	QwiserSearchFacadeWrapper(String argstrXmlString, boolean addTryCatch) {
		if (argstrXmlString == null) {
			return;
		} else if (!FromXml(argstrXmlString))
			m_bErrorOccurred = true;
	}

	/**
	 * A null or childless document leaves the same defaults.
	 */
	QwiserSearchFacadeWrapper(Document objXmlDoc, boolean addTryCatch) {
			if (objXmlDoc == null || objXmlDoc.hasChildNodes() == false) {
					return;
			} else
					FromXml(objXmlDoc);
	}

	boolean ErrorOccurred() {

		return m_bErrorOccurred;
	}

	QwiserError Error() {

		return m_qeError;
	}

	Node ReturnValue() {
	
		return m_NodeReturnValue;
	}

	private void LoadDefaults() {
	}

	/**
	 * Expected layout: the document's first child carries ErrorOccurred, its first child node is
	 * the error, and the first child of its second node is the return value. Positions count every
	 * node, so whitespace text between elements shifts them. Any missing part throws and yields
	 * false, keeping fields already set.
	 */
	boolean FromXml(Document xmldoc) {
	
		try	{
		  // fill in the fields...
			Node root = xmldoc.getFirstChild();
		  m_bErrorOccurred = ClientLibsCommon.ToBool(root.getAttributes().getNamedItem("ErrorOccurred").getNodeValue());
		  NodeList objNodeList = root.getChildNodes();
		  m_qeError = new QwiserError(objNodeList.item(0));
		  // Left null when the second node has no children.
		  if (objNodeList.item(1).getFirstChild() != null)
			m_NodeReturnValue = objNodeList.item(1).getFirstChild();
		}	// end of try
		catch(Exception e) {
					ClientLibsCommon.WriteToLog("QwiserSearchFacadeWrapper", e, "");
					LoadDefaults();
					return false;
		} // end of catch

		return true;
	}

	boolean FromXml(String argstrXmlString) {
	
		try	{
		  DocumentBuilderFactory docbuilderfactory = DocumentBuilderFactory.newInstance();
		  // do not resolve external entities in the received XML
		  docbuilderfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  docbuilderfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  docbuilderfactory.setExpandEntityReferences(false);
		  // Parse failures are logged with the raw input and give false.
		  return FromXml(docbuilderfactory.newDocumentBuilder().parse(new InputSource(new StringReader(argstrXmlString))));
		}	// end of try
		catch(Exception e) {
					ClientLibsCommon.WriteToLog("QwiserSearchFacadeWrapper", e, argstrXmlString);
					LoadDefaults();
					return false;
		} // end of catch
	}

	protected String ToXmlInner() throws TransformerException, ParserConfigurationException {
		return ToXml();
	}

	private String ToXml() throws TransformerException, ParserConfigurationException {
		// Create document
		DocumentBuilderFactory docbuilderfactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docbuilder = docbuilderfactory.newDocumentBuilder();
		Document xmldoc = docbuilder.newDocument();

		// Create root element
		Element xmlelementDec = ClientLibsCommon.GetElement(xmldoc, "QwiserSearchFacadeWrapper");
		// set ErrorOccurred
		xmlelementDec.setAttribute("ErrorOccurred", Boolean.toString(ErrorOccurred()));

		// create Error element
		Error().ToXml(xmlelementDec, "Error");

		
		// A node belongs to the document that created it, so the parsed return value, when there
		// is one, is copied into this one before appending.
		if (m_NodeReturnValue != null)
			xmlelementDec.appendChild(xmldoc.importNode(m_NodeReturnValue, true));

		
		// Append to document
		xmldoc.appendChild(xmlelementDec);

		return XmlHelper.OuterXml(xmldoc);
	}
	

	boolean m_bErrorOccurred = false;
	QwiserError	m_qeError = new QwiserError(new String());

	Node m_NodeReturnValue;


};
