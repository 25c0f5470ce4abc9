package BeldaTix;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Result of one search as returned by the server, read from and written back to XML. A parse
 * failure is logged and leaves the object at default values rather than throwing.
 */
public class QwiserSearchResults {

	int m_iNumberOfPages = 0;
	int m_iProductCount = 0;
	boolean m_bExactMatchFound = true;
	String m_strLogHandle = new String();
	String m_strRedirectionUrl = new String();
	String m_strSearchDataVersion = new String();
	String m_strRecommendedMessage = new String();
	String m_strBannerImage = new String();
	
	int	m_iRelevantOffersCount = 0;
	
	/// <summary>
	/// –String of values, given by server, indicating the success of the search.
	/// </summary>
	String m_strSearchStatus = "SearchOk";
	
	/// <summary>
	/// Search time duration in milliseconds outside of search engine server
	/// </summary>
	int m_iSearchDuration = 0;

	//<summary>
	//Search time duration in milliseconds inside of search engine server
	//</summary>
	int m_iSearchEngineDuration = 0;	
	
	/// <summary>
	/// Represents the min match class found in search result groups array.
	/// </summary>
	EnumProductMatchingClass m_eMinMatchClassFound;
	
	/// <summary>
	/// Represents the max match class found in search result groups array.
	/// </summary>	
	EnumProductMatchingClass m_eMaxMatchClassFound;

	/// <summary>
	/// Source search information.
	/// </summary>	
	QwiserSearchInformation		m_qsiSearchInformation = new QwiserSearchInformation(new String());
	
/// <summary>
/// The answered questions resulting in this search.
/// </summary>
	QwiserQuestions m_qqQuestions = new QwiserQuestions(new String());
	
	/// <summary>
	/// The navigable questions available after this search.
	/// </summary>
	QwiserSearchPath m_qspSearchPath = new QwiserSearchPath(new String());		
	
/// <summary>
/// Groups collection.
/// </summary>
	QwiserProducts m_qpProducts = new QwiserProducts(new String());		
	
	/// <summary>
	/// Query concepts collection.
	/// </summary>
	QwiserConcepts m_qcQueryConcepts = new QwiserConcepts(new String());		
	
	/// <summary>
	/// A QwiserSpellerInformation object which wraps information from speller operation performed parallel to goverment operation. Is used to add recommended queries to user.
	/// </summary>
	QwiserSpellerInformation m_qsiSpellerInformation = new QwiserSpellerInformation(new String());		

	/// <summary>
	/// List of strings of related searches, given as recommandations
	/// </summary>
	QwiserSimpleStringCollection m_qsscRelatedSearches = new QwiserSimpleStringCollection(new String(), true);		

	/// <summary>
	/// List of strings of Special cases detected for this search
	/// </summary>
	QwiserSimpleStringCollection m_qsscSpecialCasesDetectedInThisSearch = new QwiserSimpleStringCollection(new String(), true);		
	
	QwiserError m_qeLastError = new QwiserError(new String());	
	
	QwiserComplexDictionary m_qcDictionary = new QwiserComplexDictionary();
	
	/**
	 * Null or empty XML gives the defaults. The boolean from FromXml is dropped, but a failed
	 * parse has already reset the object to defaults.
	 */
	QwiserSearchResults (String xml)
	{
        if (xml != null && xml.length()!= 0)
        	FromXml(xml);
		else
            LoadDefaults();
	}
	
	/**
	 * A null node gives the defaults instead of a parse attempt.
	 */
	QwiserSearchResults(Node xmlNode)	{
        if (xmlNode == null)
             LoadDefaults();
		else	
			FromXml(xmlNode);					            
	}
	
	protected QwiserSearchResults() {
		LoadDefaults();
	}
	
	/**
	 * The handle is not stored. It is derived on each call from the search information, so
	 * replacing that through SetSearchInformation changes it.
	 */
	public String GetSearchHandle() {
		return m_qsiSearchInformation.ToSearchHandle();
	}
	
	
	/**
	 * Null is replaced by an empty error, so LastError() never returns null.
	 */
	void SetLastError(QwiserError source) {
		if (source != null)
			m_qeLastError = source;
		else
			m_qeLastError = new QwiserError(new String());		
	}
    /**
     * Returns the held dictionary itself, so edits made through it show up here and in ToXml
     * output.
     */
    public QwiserComplexDictionary GetAdditionalData() {return m_qcDictionary;}

	
	/// <summary>
	/// Gets search log handle given by server
	/// </summary>
	public  String LogHandle(){return m_strLogHandle;}

	
	/// <summary>
	/// Represents the minimal match class found in this result.
	/// </summary>	
	public  EnumProductMatchingClass MinMatchClassFound(){return m_eMinMatchClassFound;}
	
	/// <summary>
	/// Represents the maximum match class found in this result.
	/// </summary>	
	public  EnumProductMatchingClass MaxMatchClassFound(){return m_eMaxMatchClassFound;}
	
	/// <summary>
	/// String publication from search engine about the solidity of the search.
	/// </summary>
	public  String SearchStatus(){return m_strSearchStatus;}
	
	/// <summary>
	/// Represents original ISearchInformation this QwiserSearchResults have been received by.
	/// </summary>	
	public  QwiserSearchInformation SearchInformation() {return m_qsiSearchInformation;}
	
	/// <summary>
	/// Represents the number of pages in this result.
	/// </summary>	
	public  int NumberOfPages() {return m_iNumberOfPages;}
	
	/// <summary>
	/// Represents the relevant products count.
	/// </summary>	
	public  int RelevantProductsCount() { return m_iProductCount;}
	
	/// <summary>
	/// Represent if exact match was found in search. Specifically found in last level.
	/// </summary>	
	public  boolean ExactMatchFound(){	return m_bExactMatchFound;}
	
	/// <summary>
	/// The answered questions resulting in this search.
	/// </summary>
	public  QwiserQuestions Questions(){return m_qqQuestions;}
	
	/// <summary>
	/// The navigable questions available after this search.
	/// </summary>
	public  QwiserSearchPath SearchPath(){return m_qspSearchPath;}
	
	/// <summary>
	/// Groups collection.
	/// </summary>
	public  QwiserProducts Products(){return m_qpProducts;}
	
	/// <summary>
	/// Query concepts collection.
	/// </summary>
	public  QwiserConcepts QueryConcepts(){return m_qcQueryConcepts;}
	
	/// <summary>
	/// QwiserSpellerInformation object which wraps information from speller operation performed parallel to government operation. Is used to add recommended queries to user.
	/// </summary>
	public  QwiserSpellerInformation SpellerInformation(){return m_qsiSpellerInformation;}
	
	/// <summary>
	/// List of strings of related searches, given as recommandations
	/// </summary>
	public  QwiserSimpleStringCollection RelatedSearches(){return m_qsscRelatedSearches;}
	
	/// <summary>
	/// String of a recommended message.
	/// </summary>
	public  String RecommendedMessage() {return m_strRecommendedMessage;}
	
	/// <summary>
	/// String of redirection address.
	/// </summary>
	public  String RedirectionUrl(){return m_strRedirectionUrl;}
	
	/// <summary>
	/// String of a banner image address.
	/// </summary>
	public  String BannerImage(){return m_strBannerImage;}
	
	/// <summary>
	/// List of strings of Special cases detected for this search
	/// </summary>
	public  QwiserSimpleStringCollection SpecialCasesDetectedInThisSearch(){return m_qsscSpecialCasesDetectedInThisSearch;}

	/// <summary>
	/// Version of search data used for the search result
	/// </summary>
	public  String SearchDataVersion(){return m_strSearchDataVersion;}
		
	/// <summary>
	/// Search time duration in milliseconds outside of search engine server
	/// </summary>
	public  int SearchTimeDuration() {return m_iSearchDuration;}
	
	/// <summary>
	/// Search time duration in milliseconds inside of search engine server
	/// </summary>
	public  int SearchEngineTimeDuration(){return m_iSearchEngineDuration;}

	/// <summary>
	/// The last error
	/// </summary>
	public  QwiserError LastError(){return m_qeLastError;}
	
	/// <summary>
	/// Number of relevant offers
	/// </summary>
	public  int RelevantOffersCount(){return m_iRelevantOffersCount;}


	/**
	 * Reads the attributes by name, then the child sections by position. Every listed attribute
	 * must be present. getNamedItem returns null for a missing one and the chained getNodeValue
	 * call then throws. The error is logged, LoadDefaults runs and false is returned.
	 */
	boolean FromXml(Node xmlNode)	{	                    
		try {	
			 NamedNodeMap attributes = null;
			 NodeList collNodes = null;
             int nCurrent = 0;
             attributes = xmlNode.getAttributes();
           
        	m_eMaxMatchClassFound = EnumProductMatchingClass.getEnumProductMatchingClass (attributes.getNamedItem("MaxMatchClassFound").getNodeValue());
			m_eMinMatchClassFound = EnumProductMatchingClass.getEnumProductMatchingClass(attributes.getNamedItem("MinMatchClassFound").getNodeValue());
            m_iProductCount = ClientLibsCommon.ToInt(attributes.getNamedItem("RelevantProductsCount").getNodeValue());
            m_iNumberOfPages = ClientLibsCommon.ToInt(attributes.getNamedItem("NumberOfPages").getNodeValue());
            m_bExactMatchFound = ClientLibsCommon.ToBool(attributes.getNamedItem("ExactMatchFound").getNodeValue());
            m_strRedirectionUrl = attributes.getNamedItem("RedirectionUrl").getNodeValue();
            m_strBannerImage = attributes.getNamedItem("BannerImage").getNodeValue();
            m_strSearchDataVersion = attributes.getNamedItem("SearchDataVersion").getNodeValue();
            m_strRecommendedMessage = attributes.getNamedItem("RecommendedMessage").getNodeValue();
			m_strLogHandle = attributes.getNamedItem("LogHandle").getNodeValue();
            m_strSearchStatus = attributes.getNamedItem("SearchStatus").getNodeValue();
            m_iSearchDuration = ClientLibsCommon.ToInt(attributes.getNamedItem("SearchTimeDuration").getNodeValue());
            m_iSearchEngineDuration = ClientLibsCommon.ToInt(attributes.getNamedItem("SearchEngineTimeDuration").getNodeValue());
            m_iRelevantOffersCount = ClientLibsCommon.ToInt(attributes.getNamedItem("RelevantOffersCount").getNodeValue());
			// Children are consumed strictly in sequence, each lookup starting one past the
			// previous section. This order must match the order ToXml appends sections. Adding or
			// moving a section on one side only shifts every later section onto the wrong class.
			collNodes = xmlNode.getChildNodes();

            nCurrent = XmlHelper.GetNextValidChild(collNodes, 0);
			m_qsiSearchInformation = new QwiserSearchInformation(collNodes.item(nCurrent));
            nCurrent++;
            nCurrent = XmlHelper.GetNextValidChild(collNodes, nCurrent);
            m_qqQuestions = new QwiserQuestions(collNodes.item(nCurrent));
            nCurrent++;
            nCurrent = XmlHelper.GetNextValidChild(collNodes, nCurrent);
            m_qspSearchPath = new QwiserSearchPath(collNodes.item(nCurrent));
            nCurrent++;
            nCurrent = XmlHelper.GetNextValidChild(collNodes, nCurrent);
            m_qpProducts = new QwiserProducts(collNodes.item(nCurrent));
            nCurrent++;
            nCurrent = XmlHelper.GetNextValidChild(collNodes, nCurrent);
            m_qcQueryConcepts = new QwiserConcepts(collNodes.item(nCurrent));
            nCurrent++;
            nCurrent = XmlHelper.GetNextValidChild(collNodes, nCurrent);
            m_qsiSpellerInformation = new QwiserSpellerInformation(collNodes.item(nCurrent));
            nCurrent++;
            nCurrent = XmlHelper.GetNextValidChild(collNodes, nCurrent);
            m_qsscRelatedSearches = new QwiserSimpleStringCollection(collNodes.item(nCurrent));
            nCurrent++;
            nCurrent = XmlHelper.GetNextValidChild(collNodes, nCurrent);
            m_qsscSpecialCasesDetectedInThisSearch = new QwiserSimpleStringCollection(collNodes.item(nCurrent));
            nCurrent++;
            nCurrent = XmlHelper.GetNextValidChild(collNodes, nCurrent);
            m_qeLastError = new QwiserError(collNodes.item(nCurrent));
            nCurrent++;		
            nCurrent = XmlHelper.GetNextValidChild(collNodes, nCurrent);
            m_qcDictionary = QwiserComplexDictionary.FromXml(collNodes.item(nCurrent));
            return true;	
		}
		catch (Exception ex) {
			ClientLibsCommon.WriteToLog("QwiserSearchResults",ex,"");
		}
		LoadDefaults();
        return false;
	}	
	
	/**
	 * Parses the text into a DOM and passes its first child to FromXml(Node). The result element
	 * must be the document's first child; a comment or processing instruction placed before it
	 * would be taken instead.
	 */
	boolean FromXml(String xmlDoc)
	{
	
        try
        {
    		// setFeature throws ParserConfigurationException when the parser does not support a
    		// feature. That lands in the catch below and yields the defaults.
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		// do not resolve external entities or DTDs
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		DocumentBuilder builder = factory.newDocumentBuilder();
    		Document doc = builder.parse(new InputSource(new StringReader(xmlDoc)));
    		Node xmlNode = doc.getFirstChild();
        	return FromXml(xmlNode);
        	
        }
        catch (Exception ex)
        {
        	// Unlike the node overload, the raw XML is logged with the exception.
        	ClientLibsCommon.WriteToLog("QwiserSearchResults",ex,xmlDoc);
 		}
        LoadDefaults();
        return false;
	}	
	
	
	protected String ToXmlInner() throws Exception {
		return ToXml();				
	}
	
	/**
	 * Child sections are appended in the same order FromXml reads them back; keep the two
	 * sequences aligned.
	 */
	String ToXml() throws Exception	{	
				
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = ClientLibsCommon.GetElement(doc, "QwiserSearchResults");
		// toString() is called directly, so both match classes must be set. LoadDefaults sets them
		// to High and Low.
		root.setAttribute("MaxMatchClassFound", MaxMatchClassFound().toString());
		root.setAttribute("MinMatchClassFound", MinMatchClassFound().toString());
		root.setAttribute("RelevantProductsCount", Integer.toString(RelevantProductsCount()));
		root.setAttribute("NumberOfPages", Integer.toString(NumberOfPages()));
		root.setAttribute("ExactMatchFound", Boolean.toString(ExactMatchFound()));
		root.setAttribute("RedirectionUrl", RedirectionUrl());
		root.setAttribute("BannerImage", BannerImage());
		root.setAttribute("SearchDataVersion", SearchDataVersion());
		root.setAttribute("RecommendedMessage", RecommendedMessage());
		root.setAttribute("LogHandle", LogHandle());
		root.setAttribute("SearchHandle", SearchInformation().ToSearchHandle());
        root.setAttribute("SearchStatus", SearchStatus());
        root.setAttribute("SearchTimeDuration", Integer.toString(SearchTimeDuration()));
        root.setAttribute("SearchEngineTimeDuration", Integer.toString(SearchEngineTimeDuration()));
        root.setAttribute("RelevantOffersCount", Integer.toString(RelevantOffersCount()));
        SearchInformation().ToXml(root,"SearchInformation");
        Questions().ToXml(root, "Questions");
        SearchPath().ToXml(root, "SearchPath");
        Products().ToXml(root, "Products");
        QueryConcepts().ToXml(root, "QueryConcepts");
        SpellerInformation().ToXml(root, "SpellerInformation");
        RelatedSearches().ToXml(root, "RelatedSearches");
        SpecialCasesDetectedInThisSearch().ToXml(root, "SpecialCasesDetectedInThisSearch");
        LastError().ToXml(root, "LastError");
        m_qcDictionary.ToXml(root);
    	// The root is attached only after every section has been added to it. OuterXml then
    	// serializes the whole document.
    	doc.appendChild(root);		
    	
        return XmlHelper.OuterXml(doc);		
	}
	
	/// <summary>
	/// Sets original ISearchInformation this QwiserSearchResult have been received by.
	/// </summary>	
	protected void SetSearchInformation(QwiserSearchInformation source) { m_qsiSearchInformation = source;	}

	/**
	 * Debug dump with one labelled line per field and nested collections at depth 1. toString() is
	 * called on both match classes, so they must be non-null here.
	 */
	protected String toMyString() {
		String toRet = new String();
		toRet = toRet + "\n number of pages:"+String.valueOf(m_iNumberOfPages);
		toRet = toRet + "\n search duration :"+String.valueOf(m_iSearchDuration);
		toRet = toRet + "\n serach engine duration :"+String.valueOf(m_iSearchEngineDuration);
		toRet = toRet + "\n exact match found :"+String.valueOf(m_bExactMatchFound);
		toRet = toRet + "\n log handle:"+m_strLogHandle;
		toRet = toRet + "\n max match:"+m_eMaxMatchClassFound.toString();
		toRet = toRet + "\n min match:"+m_eMinMatchClassFound.toString();
		toRet = toRet + "\n recommanded message:"+m_strRecommendedMessage;
		toRet = toRet + "\n Product count:"+String.valueOf(m_iProductCount);
	
		toRet = toRet + "\n Search Status:"+m_strSearchStatus;
		toRet = toRet + "\n SearchInformation :\n"+m_qsiSearchInformation.ToSearchHandle();
		toRet = toRet + "\n Questions :\n"+m_qqQuestions.toMyString(1);
		toRet = toRet + "\n  Search Path:\n"+m_qspSearchPath.toMyString(1);
		toRet = toRet + "\n  Products:\n"+m_qpProducts.toMyString(1);
		toRet = toRet + "\n  Concepts:\n"+m_qcQueryConcepts.toMyString(1);
		toRet = toRet + "\n  Speller Info:\n"+m_qsiSpellerInformation.toMyString(1);
		toRet = toRet + "\n  Related searches:\n"+m_qsscRelatedSearches.toMyString(1);
		toRet = toRet + "\n  Special cases:\n"+m_qsscSpecialCasesDetectedInThisSearch.toMyString(1);	
		toRet = toRet + "\n  Last error:\n"+m_qeLastError.toMyString(1);	
		return toRet;	
	}
	
    /**
     * Puts the scalar fields back to their initial values and rebuilds the section objects from
     * empty strings, so callers get empty objects rather than null after a failed parse. High
     * becomes the maximum and Low the minimum match class.
     */
    private void LoadDefaults()
    {
        m_iNumberOfPages =  0;
        m_iProductCount =  0;
        m_iRelevantOffersCount =  0;
        m_strSearchStatus = "SearchOk";
        m_iSearchDuration =  0;
        m_iSearchEngineDuration =  0;
        m_bExactMatchFound =  true;
        m_strLogHandle ="";
        m_strRedirectionUrl = "";
        m_strBannerImage  =  "";
        m_strSearchDataVersion = "";
        m_strRecommendedMessage = "";
        m_eMaxMatchClassFound =  EnumProductMatchingClass.High;
        m_eMinMatchClassFound =  EnumProductMatchingClass.Low;
        m_qsiSearchInformation =  new QwiserSearchInformation(new String());
        m_qqQuestions =  new QwiserQuestions(new String());
        m_qspSearchPath =  new QwiserSearchPath(new String());
        m_qpProducts =  new QwiserProducts(new String());
        m_qcQueryConcepts =  new QwiserConcepts(new String());
        m_qsiSpellerInformation =  new QwiserSpellerInformation(new String());
        m_qsscRelatedSearches =  new QwiserSimpleStringCollection(new String(),true);
        m_qsscSpecialCasesDetectedInThisSearch=  new QwiserSimpleStringCollection(new String(),true);			
		m_qeLastError  =  new QwiserError(new String());  				
    }
	
	void SetSearchStatus(String source) {m_strSearchStatus = source;}
}
