/*
 * Holds one search session's state (query, paging, stage, match-class bounds, sorting options,
 * answered answers and special cases) and converts it between three forms: a DOM element
 * (FromXml/ToXml), a compact search-handle string (ToSearchHandle/FromSearchHandle), and a cache
 * key built from that handle. Each constructor either parses XML or calls LoadDefaults, and any
 * parse failure also ends in LoadDefaults. In the handle, each property is written as a letter,
 * '=', its value with '~' doubled, and a closing '~', and the whole string is then 6-bit encoded.
 * The handle omits values that match what LoadDefaults sets. For that reason, FromSearchHandle
 * expects the object to already hold those defaults.
 */
package BeldaTix;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 ==================================================================================
 The QwiserSearchInformation class holds general search and result sessions variables
 Has functions to convert these parameters ToSearchHandle() & FromSearchHandle()
 ==================================================================================
 */
public class QwiserSearchInformation
{
	/**
	 * Handle key A; ToSearchHandle calls length() on it, which is why SetQuery turns null into an
	 * empty string.
	 */
	String m_strQuery;
	/**
	 * Handle key B.
	 */
	String m_strOriginalQuery;
	String m_strSearchProfileName;
	String m_strPriceFieldName;
	String m_strFirstQuestionId;
	String m_strSessionId;

	/**
	 * Handle key C, written only when non-zero.
	 */
	int m_iPage;
	/**
	 * Handle key D, written only when m_bDefaultPageSize is false, whatever the size itself is.
	 */
	int m_iPageSize;
	/**
	 * Handle key M, written only when non-zero (see IsDefaultNumberOfPages).
	 */
	int m_iNumberOfPages = 0;
	/**
	 * Every constructor path replaces this initial 0, either from the Stage attribute or with
	 * LoadDefaults' 1. Handle key N is written only when the stage is not 1.
	 */
	int m_iStage = 0;
	
	/**
	 * Both flags are read from XML or set through the protected setters; nothing compares the page
	 * size or profile name to a default to derive them. They decide whether keys D and H appear in
	 * the handle.
	 */
	boolean m_bDefaultPageSize;
	boolean m_bDefaultSearchProfileName;
	/**
	 * Assigned only by FromXml(Node); the search handle carries neither flag.
	 */
	boolean m_bDeadEndOccurred = false;
	boolean m_bSkuSearchOccurred = false;

	/**
	 * Handle keys E, G and J. When a handle is read, sorting options and answered answers are
	 * updated in place with FromString, while the special-case collection is replaced with a new
	 * one.
	 */
	QwiserSortingOptions m_qsoSortingOptions;
	QwiserAnsweredAnswers m_qaaAnsweredAnswers;
	QwiserSimpleStringCollection m_qsscSpecialCasesDetected;

	/**
	 * Created only by LoadDefaults, so it stays null after a successful XML parse; GetCacheKey
	 * checks for that.
	 */
	QwiserCacheKey m_CacheKey;

	/**
	 * Handle keys L and K carry getLevel() of these two bounds, and each is written unless the
	 * bound is None.
	 */
	EnumProductMatchingClass m_eMinMatchClassFound = EnumProductMatchingClass.Low;
	EnumProductMatchingClass m_eMaxMatchClassFound = EnumProductMatchingClass.Perfect;

	/**
	 * Null or empty input gives the default state. Otherwise FromXml(String) parses the text and
	 * falls back to defaults itself if parsing fails.
	 */
	QwiserSearchInformation(String strSearchInformationXml)
	{
		if ( strSearchInformationXml == null || strSearchInformationXml.length() == 0 )
		{
			LoadDefaults();
		}
		else
		{
			FromXml(strSearchInformationXml);
		}
	}

	QwiserSearchInformation(Node node)
	{
		if ( node == null )
		{
			LoadDefaults();
		}
		else
		{
			FromXml(node);
		}
	}

/**
 =======================
 CacheKey
 =======================
 */
	protected QwiserCacheKey CacheKey()
	{
		// Returns null when the object was built from XML that parsed successfully.
		return m_CacheKey;
	}

/**
 =======================
 Default Constructor
 =======================
 */
	public QwiserSearchInformation()
	{
		LoadDefaults();
	}
	
/**
 ======================================
 Get Methods 	
 ======================================
 */
	/**
	 * Get ... The raw query passed by the client
	 */	
	public String GetQuery()
	{
		return m_strQuery;
	}

	/**
	 * Set ... The query passed by the client before it is parsed
	 */	
	protected void SetOriginalQuery(String strOriginalQuery)
	{
		m_strOriginalQuery = strOriginalQuery;
	}

	/**
	 * Set ... The raw query passed by the client
	 */	
	public void SetQuery(String strQuery)
	{
		if ( strQuery == null )
			m_strQuery = new String();
		else
			m_strQuery = strQuery;
	}

	/**
	 * Get ... Whether a dead end occurred
	 */	
	public boolean GetDeadEndOccurred()
	{
		return m_bDeadEndOccurred;
	}

	/**
	 * Get ... Whether a SKU search occurred
	 */	
	public boolean GetSkuSearchOccurred()
	{
		return m_bSkuSearchOccurred;
	}

	/**
	 * Set ... the minimal match class ever found in this session
	 */	
	public void SetMinMatchClassFound(EnumProductMatchingClass enumMinMatchClassFound)
	{
		m_eMinMatchClassFound = enumMinMatchClassFound;
	}

	/**
	 * Get ... the minimal match class ever found in this session
	 */	
	public EnumProductMatchingClass GetMinMatchClassFound()
	{
		return m_eMinMatchClassFound;
	}

	/**
	 * Set ... the maximal match class ever found in this session
	 */
	public void SetMaxMatchClassFound(EnumProductMatchingClass enumMaxMatchClassFound)
	{
		m_eMaxMatchClassFound = enumMaxMatchClassFound;
	}

	/**
	 * Get ... the maximal match class ever found in this session
	 */
	public EnumProductMatchingClass GetMaxMatchClassFound()
	{
		return m_eMaxMatchClassFound;
	}

	/**
	 * Get ... The original query
	 */	
	public String OriginalQuery()
	{
		return m_strOriginalQuery;
	}

	/**
	 * Get ... The number of pages found for the last search
	 */	
	public int GetNumberOfPages()
	{
		return m_iNumberOfPages;
	}

	/**
	 * Set ... The number of pages found for the last search
	 */	
	public void SetNumberOfPages(int piNumberOfPages)
	{
		m_iNumberOfPages = piNumberOfPages;
	}

	/**
	 * Set ... The current result set page number
	 */	
	public void SetCurrentPage(int piPage)
	{
		m_iPage = piPage;
	}

	/**
	 * Get ... The requested result set page number 
	 */	
	public int GetCurrentPage()
	{
		return m_iPage;
	}

	/**
	 * Get ... The size of the result set page
	 */	
	public int GetPageSize()
	{
		return m_iPageSize;
	}

	/**
	 * Set ... The size of the result page
	 */	
	public void SetPageSize(int piPageSize)
	{
		m_iPageSize = piPageSize;
	}

	/**
	 * Get ... The current search stage
	 */	
	public int GetStage()
	{
		return m_iStage;
	}
	
	/**
	 * Get ... The array of sorting options
	 */	
	public QwiserSortingOptions SortingOptions()
	{
		return m_qsoSortingOptions;
	}

	/**
	 * Set ... The array of sorting options
	 */	
	protected void SetSortingOptionsInner(QwiserSortingOptions qsoSortingOptions)
	{
		// A null argument is ignored so the field stays non-null for ToSearchHandle and ToXml,
		// which call methods on it.
		if (qsoSortingOptions == null)
			return;
		m_qsoSortingOptions = qsoSortingOptions;
	}

	/**
	 * Get ... Id of the first question asked in this search session
	 */	
	public String GetFirstQuestionId()
	{
		return m_strFirstQuestionId;
	}

	/**
	 * Set ... Id of the first question asked in this search session
	 */	
	public void SetFirstQuestionId(String strFirstQuestionId)
	{
		// Null is stored as an empty string because ToSearchHandle calls length() on this field.
		if ( strFirstQuestionId == null )
			m_strFirstQuestionId = new String();
		else
			m_strFirstQuestionId = strFirstQuestionId;
	}
	
	/**
	 * Get ... AnsweredAnswers array contains all the answers asked via Refine Search or Agent Question or faceted search 
	 */	
	public QwiserAnsweredAnswers AnsweredAnswers()
	{
		return m_qaaAnsweredAnswers;
	}
	
	/**
	 * Get ... Name of search profile used in this search session
	 */	
	public String GetSearchProfileName()
	{
		return m_strSearchProfileName;
	}

	/**
	 * Set ... Name of search profile used in this search session
	 */	
	public void SetSearchProfileName(String strSearchProfileName)
	{
		// Null becomes an empty string, because ToSearchHandle writes key H whenever the
		// default-name flag is false.
		if ( strSearchProfileName == null )
			m_strSearchProfileName = new String();
		else
			m_strSearchProfileName = strSearchProfileName;
	}

	/**
	 * Get ... Name of the Price field 
	 */	
	public String GetPriceFieldName()
	{
		return m_strPriceFieldName;
	}

	/**
	 * Set ... Name of the Price field 
	 */	
	public void SetPriceFieldName(String strPriceFieldName)
	{
		// Null becomes an empty string because ToSearchHandle calls length() on this field.
		if ( strPriceFieldName == null )
			m_strPriceFieldName = new String();
		else
			m_strPriceFieldName = strPriceFieldName;
	}

	/**
	 * Gets a flag indicating whether this page size equals the default one ... 
	 */	
	boolean IsDefaultPageSize()
	{
		return m_bDefaultPageSize;
	}

	/**
	 * Gets a flag indicating whether m_strSearchProfileName equals the default value ... 
	 */	
	boolean IsDefaultSearchProfileName()
	{
		return m_bDefaultSearchProfileName;
	}
	
	/**
	 * Set ... Whether the search profile name is the default one
	 */	
	protected void SetIsDefaultSearcProfileName(boolean bDefaultSearchProfileName)
	{
		m_bDefaultSearchProfileName = bDefaultSearchProfileName;
	}
	
	/**
	 * Set ... Whether the page size is the default one
	 */	
	protected void SetIsDefaultPageSize(boolean bDefaultPageSize)
	{
		m_bDefaultPageSize = bDefaultPageSize;
	}
	
	/**
	 * Get ... The session id
	 */	
	public String SessionId()
	{
		return m_strSessionId;
	}
	
	/**
	 * IncrementStage ... Inner use 
	 */	
	protected void IncrementStageInner()
	{
		// No bounds check. Stage 1 is treated as the default and left out of the handle, so any
		// other value, including 0, is written as key N.
		m_iStage = m_iStage + 1;
	}

	/**
	 * DecrementStage ... Decreases the search stage by one
	 */	
	protected void DecrementStage()
	{
		m_iStage = m_iStage - 1;
	}

	/**
	 * Get ... The array of Sspecial Cases Detected in this client session
	 */	
	public QwiserSimpleStringCollection SpecialCasesDetectedInThisSession()
	{
		return m_qsscSpecialCasesDetected;
	}

/**
 =============================================================================
 FromXml  
 =============================================================================
 */
	boolean FromXml(Node searchInformationNode)
	{
		try
		{
			// Every attribute below is required. A missing one makes getNamedItem return null, and
			// the resulting exception lands in the catch block.
			NamedNodeMap oNamedNodeMap = searchInformationNode.getAttributes();

			m_strQuery = oNamedNodeMap.getNamedItem("Query").getNodeValue();
			m_strOriginalQuery = oNamedNodeMap.getNamedItem("OriginalQuery").getNodeValue();
			m_strSearchProfileName = oNamedNodeMap.getNamedItem("SearchProfileName").getNodeValue();
			m_strPriceFieldName = oNamedNodeMap.getNamedItem("PriceFieldName").getNodeValue();
			m_strFirstQuestionId = oNamedNodeMap.getNamedItem("FirstQuestionID").getNodeValue();

			m_iNumberOfPages = ClientLibsCommon.ToInt(oNamedNodeMap.getNamedItem("NumberOfPages").getNodeValue());
			m_iPage = ClientLibsCommon.ToInt(oNamedNodeMap.getNamedItem("CurrentPage").getNodeValue());
			m_iPageSize = ClientLibsCommon.ToInt(oNamedNodeMap.getNamedItem("PageSize").getNodeValue());

			m_bDefaultPageSize = ClientLibsCommon.ToBool(oNamedNodeMap.getNamedItem("IsDefaultPageSize").getNodeValue());
			m_bDefaultSearchProfileName = ClientLibsCommon.ToBool(oNamedNodeMap.getNamedItem("IsDefaultSearchProfileName").getNodeValue());
			m_bSkuSearchOccurred = ClientLibsCommon.ToBool(oNamedNodeMap.getNamedItem("SkuSearchOccurred").getNodeValue());
			m_bDeadEndOccurred = ClientLibsCommon.ToBool(oNamedNodeMap.getNamedItem("DeadEndOccurred").getNodeValue());
			m_strSessionId = oNamedNodeMap.getNamedItem("SessionId").getNodeValue();
			m_iStage = ClientLibsCommon.ToInt(oNamedNodeMap.getNamedItem("Stage").getNodeValue());

			// The three collections are read by position, not by element name: sorting options,
			// then answered answers, then special cases. This order must match the order in which
			// ToXml appends them.
			int iCounter = 0;
			NodeList nodeList = searchInformationNode.getChildNodes();
			
			iCounter = XmlHelper.GetNextValidChild(nodeList, iCounter);
			m_qsoSortingOptions = new QwiserSortingOptions(nodeList.item(iCounter));
			// Step past the child just consumed so the next lookup starts after it.
			iCounter++;

			iCounter = XmlHelper.GetNextValidChild(nodeList, iCounter);
			m_qaaAnsweredAnswers = new QwiserAnsweredAnswers(nodeList.item(iCounter));
			iCounter++;

			iCounter = XmlHelper.GetNextValidChild(nodeList, iCounter);
			m_qsscSpecialCasesDetected = new QwiserSimpleStringCollection(nodeList.item(iCounter));

			return true;
		}
		catch ( Exception ex )
		{
			// LoadDefaults also discards any fields already assigned from this node, so a partial
			// read does not survive.
			ClientLibsCommon.WriteToLog("QwiserSearchInformation", ex, "");
			LoadDefaults();
			return false;
		}
	}


/**
 =============================================================================
 FromXml  
 =============================================================================
 */
	boolean FromXml(String strSearchInformationXml)
	{
		// Parses the text into a new DOM and hands its first child, expected to be the element
		// ToXml writes, to FromXml(Node).
		Document document = null;
		try
		{
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// These features turn off loading of external entities and external DTDs while parsing
			// the supplied text.
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			InputSource inputSource = new InputSource(new StringReader(strSearchInformationXml));
			document = docBuilder.parse(inputSource);
			return FromXml(document.getFirstChild());
		}
		catch ( Exception ex )
		{
			// Logs the failure together with the raw XML that was passed in.
			ClientLibsCommon.WriteToLog("QwiserSearchInformation", ex, strSearchInformationXml);
			LoadDefaults();
			return false;
		}
	}


/**
 =============================================================================
 ToXmlInner  
 =============================================================================
 */
	protected String ToXmlInner() throws ParserConfigurationException, TransformerException
	{
		// Builds a fresh document whose root is a "SearchInformation" element and returns its
		// markup. FromXml(String) can read that markup back.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.newDocument();

		ToXml(document, "SearchInformation");
		return XmlHelper.OuterXml(document);
	}

/**
 =============================================================================
 ToXml  
 =============================================================================
 */
	void ToXml(Node node, String elementName)
	{
		// Attribute names here must match those FromXml(Node) looks up. If one is missing on the
		// way back, the whole read falls back to defaults.
		Element element = ClientLibsCommon.GetElement(node, elementName);

		element.setAttribute("Query", GetQuery());
		element.setAttribute("OriginalQuery", OriginalQuery());
		element.setAttribute("SearchProfileName", GetSearchProfileName());
		element.setAttribute("PriceFieldName", GetPriceFieldName());
		element.setAttribute("FirstQuestionID", GetFirstQuestionId());

		element.setAttribute("NumberOfPages", Integer.toString(GetNumberOfPages()));
		element.setAttribute("CurrentPage", Integer.toString(GetCurrentPage()));
		element.setAttribute("PageSize", Integer.toString(GetPageSize()));
		
		element.setAttribute("IsDefaultPageSize", Boolean.toString(IsDefaultPageSize()));
		element.setAttribute("IsDefaultSearchProfileName", Boolean.toString(IsDefaultSearchProfileName()));
		element.setAttribute("SkuSearchOccurred", Boolean.toString(GetSkuSearchOccurred()));
		element.setAttribute("DeadEndOccurred", Boolean.toString(GetDeadEndOccurred()));
		element.setAttribute("SessionId", SessionId());
		element.setAttribute("Stage", Integer.toString(GetStage()));

		// The child order here is the order FromXml(Node) relies on when it reads the children by
		// position.
		SortingOptions().ToXml(element, "SortingOptions");
		AnsweredAnswers().ToXml(element, "AnsweredAnswers");
		SpecialCasesDetectedInThisSession().ToXml(element, "SpecialCasesDetectedInThisSession");

		node.appendChild(element);
	}
	
/**
 =============================================================================
 ToSearchHandle ... Taking the searh parameters and converts for a client use
 =============================================================================
 */
	public String ToSearchHandle()
	{
		// Example: query "a~b", page 2, and every other value left at its default except the two
		// match-class bounds gives "A=a~~b~C=2~K=..~L=..~" before encoding. After LoadDefaults,
		// the page-size and profile-name flags are false, so "D=10~" and an empty "H=~" are
		// written as well.
		String Result = new String();
		
		if ( GetQuery().length() > 0 )
			Result = Result + "A=" + m_strQuery.replaceAll("~","~~") + "~";
			
		if ( m_strOriginalQuery.length() > 0 )
			Result = Result + "B=" + m_strOriginalQuery.replaceAll("~","~~") + "~";

		if ( m_iPage != 0 )
			Result = Result + "C=" + m_iPage + "~";
		
		if ( IsDefaultPageSize() == false)
			Result = Result + "D=" + m_iPageSize + "~";

		if ( m_qsoSortingOptions.IsDefault() == false)
			Result = Result + "E=" + m_qsoSortingOptions.ToString().replaceAll("~","~~") + "~";

		if ( m_strFirstQuestionId.length() > 0 )
			Result = Result + "F=" + m_strFirstQuestionId.replaceAll("~","~~") + "~";

		if ( m_qaaAnsweredAnswers.Count() > 0 )
			Result = Result + "G=" + AnsweredAnswersToString().replaceAll("~","~~") + "~";

		if ( IsDefaultSearchProfileName() == false)
			Result = Result + "H=" + m_strSearchProfileName.replaceAll("~","~~") + "~";
			
		if ( m_strPriceFieldName.length() > 0 )
			Result = Result + "I=" + m_strPriceFieldName.replaceAll("~","~~")  + "~";

		if ( m_qsscSpecialCasesDetected.Count() > 0 )
			Result = Result + "J=" + SpecialCasesDetectedInThisSessionToString().replaceAll("~","~~")  + "~";	
		
		if ( m_eMaxMatchClassFound !=  EnumProductMatchingClass.None )
			Result = Result + "K=" + m_eMaxMatchClassFound.getLevel() + "~";
			
		if ( m_eMinMatchClassFound !=  EnumProductMatchingClass.None )
			Result = Result + "L=" + m_eMinMatchClassFound.getLevel() + "~";

		if ( IsDefaultNumberOfPages() == false )
			Result = Result + "M=" + m_iNumberOfPages + "~";

		if ( IsDefaultStage() == false )
			Result = Result + "N=" + m_iStage + "~";
		
		// The '~'-delimited text is encoded as a whole; FromSearchHandleInner undoes this with
		// UUDecode6Bit.
		Result = ClientLibsCommon.UUEncode6Bit(Result);

		return Result;
	}

	// *************************************************************
	// Sets the property identified by a search handle letter
	// *************************************************************

	private void SetProperty(char chParameterType, String strParamValue)
	{
		// Letters match those written by ToSearchHandle. A letter with no case, including the 'Z'
		// sentinel, is ignored.
		switch ( chParameterType )
		{
			case 'A':
				m_strQuery = strParamValue;
				break;
			case 'B':
				m_strOriginalQuery = strParamValue;
				break;
			case 'C':
				m_iPage = ClientLibsCommon.ToInt(strParamValue);
				break;
			case 'D':
				m_iPageSize = ClientLibsCommon.ToInt(strParamValue);
				break;
			case 'E':
				SortingOptionsFromString(strParamValue);
				break;
			case 'F':
				m_strFirstQuestionId = strParamValue;
				break;
			case 'G':
				AnsweredAnswersFromString(strParamValue);
				break;
			case 'H':
				m_strSearchProfileName = strParamValue;
				break;
			case 'I':
				m_strPriceFieldName = strParamValue;
				break;
			case 'J':
				m_qsscSpecialCasesDetected = SpecialCasesDetectedFromString(strParamValue);
				break;
			case 'K':
				m_eMaxMatchClassFound = EnumProductMatchingClass.getEnumProductMatchingClass(ClientLibsCommon.ToInt(strParamValue));
				break;
			case 'L':
				m_eMinMatchClassFound = EnumProductMatchingClass.getEnumProductMatchingClass(ClientLibsCommon.ToInt(strParamValue));
				break;
			case 'M':
				m_iNumberOfPages = ClientLibsCommon.ToInt(strParamValue);
				break;
			case 'N':
				m_iStage = ClientLibsCommon.ToInt(strParamValue);
				break;
		}
	}


/**
 =============================================================================
 FromSearchHandleInner  
 =============================================================================
 */
	protected void FromSearchHandleInner (String strEncodedSearchHandle)
	{
		// Only the letters present in the handle are assigned, and nothing is reset first. Any
		// property the handle omits keeps its current value, usually the default that
		// ToSearchHandle left out.
		if (strEncodedSearchHandle == null || strEncodedSearchHandle.length() == 0)
			return;

		String strSearchHandle = null;
		
		// A handle containing '%' is URL-path decoded; any other handle is 6-bit decoded.
		if ( strEncodedSearchHandle.indexOf("%") !=-1 )
			strSearchHandle = ClientLibsCommon.URLPathDecode(strEncodedSearchHandle);
		else
			strSearchHandle = ClientLibsCommon.UUDecode6Bit(strEncodedSearchHandle);

		// Each match is the shortest run ending just before "~X=", where X is an uppercase letter.
		// The leading space stands in for the '~' that precedes every later entry, so charAt(1) is
		// always the letter. The trailing "Z=" lets the last real entry's closing '~' match the
		// lookahead.
		String strRegEx = ".+?(?=([~][A-Z][=]))";
		strSearchHandle =  " " + strSearchHandle + "Z=" ;
		Pattern pattern = Pattern.compile(strRegEx);
		Matcher matcher = pattern.matcher(strSearchHandle);
		
		// Trace of " A=a~~b~C=2~Z=": the first match is " A=a~~b", because "~~b" is not "~X="
		// while "~C=" is. Its value "a~~b" is unescaped to "a~b". The next match, "~C=2", gives
		// "2". The final "~Z=" has no following "~X=", so it never matches.
		while(matcher.find())
		{
			String strProperty = matcher.group();
			// Unescaping happens only after splitting, so a doubled '~' inside a value is not
			// mistaken for a separator before this point.
			SetProperty(strProperty.charAt(1), strProperty.substring(3).replaceAll("~~","~"));
		}
	}


/**
 =============================================================================
 FromSearchHandle  
 =============================================================================
 */
	public void FromSearchHandle (String strEncodedSearchHandle)
	{
		FromSearchHandleInner(strEncodedSearchHandle);
	}



/**
 =============================================================================
 SortingOptionsFromString  
 =============================================================================
 */
	private void SortingOptionsFromString(String str)
	{
		// Updates the existing sorting-options object in place rather than replacing it.
		m_qsoSortingOptions.FromString(str);
	}

/**
 =============================================================================
 AnsweredAnswersFromString  
 =============================================================================
 */
	private void AnsweredAnswersFromString (String str)
	{
		m_qaaAnsweredAnswers.FromString(str);
	}
	
/**
 =============================================================================
 SpecialCasesDetectedFromString  
 =============================================================================
 */
	private QwiserSimpleStringCollection SpecialCasesDetectedFromString (String str)
	{
		// The second argument here is false, while LoadDefaults passes true for its empty
		// collection.
		return new QwiserSimpleStringCollection(str, false);
	}

/**
 =============================================================================
 AnsweredAnswersToString  
 =============================================================================
 */
	private String AnsweredAnswersToString()
	{
		return m_qaaAnsweredAnswers.ToSimpleString();
	}

/**
 =============================================================================
 SpecialCasesDetectedInThisSessionToString 
 =============================================================================
 */
	private String SpecialCasesDetectedInThisSessionToString()
	{
		return m_qsscSpecialCasesDetected.ToSimpleString();
	}

/**
 =============================================================================
 LoadDefaults  
 =============================================================================
 */
	private void LoadDefaults()
	{
		// Resets the strings, numbers, match-class bounds, collections and cache key. The four
		// boolean flags keep their current values.
		m_strQuery = new String();
		m_strOriginalQuery = new String();
		m_strSearchProfileName = new String();
		m_strPriceFieldName = new String();
		m_strFirstQuestionId = new String();
		m_strSessionId = new String();
	
		m_eMaxMatchClassFound = EnumProductMatchingClass.Perfect;
		m_eMinMatchClassFound = EnumProductMatchingClass.Low;
		m_iNumberOfPages = 0;
		m_iPage = 0;
		// The values below are the defaults ToSearchHandle omits: page 0, stage 1 and zero page
		// count. IsDefaultNumberOfPages and IsDefaultStage must stay in step with them.
		m_iPageSize = 10;
		m_iStage = 1;

		m_qsoSortingOptions = new QwiserSortingOptions(new String(), true);
		m_qaaAnsweredAnswers = new QwiserAnsweredAnswers(new String(), true);
		m_qsscSpecialCasesDetected = new QwiserSimpleStringCollection(new String(), true);

		m_CacheKey = new QwiserCacheKey();
	}

/**
 =============================================================================
 IsDefaultNumberOfPages  
 =============================================================================
 */
	private boolean IsDefaultNumberOfPages()
	{
		// Zero matches LoadDefaults, so key M is written only for a non-zero page count.
		if ( m_iNumberOfPages==0 ) return true;
			
		return false;
	}	


/**
 =============================================================================
 IsDefaultStage  
 =============================================================================
 */
	private boolean IsDefaultStage()
	{
		// 1 matches LoadDefaults, so key N is written only for other stages.
		if ( m_iStage==1 ) return true;
			
		return false;
	}

	
/**
 =============================================================================
 GetCacheKey
 =============================================================================
 */
	public String GetCacheKey()
	{
		// The key is derived from the current search handle, so any change to handle contents
		// changes the key. An empty string is returned when no cache key object exists.
		return m_CacheKey != null ? m_CacheKey.ToCacheKey(ToSearchHandle()) : "";
	}
}
