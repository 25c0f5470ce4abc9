package BeldaTix;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

// This class is mostly a wrapper for the web services. Each method sends its request using CommunicationLayer,
// then the returned XML snippet is parsed for results, and a result object is returned from the method.
// When client cache mode is forced, the result is built locally from the given search handle instead.
public class QwiserSearchAPI {
	
	CommunicationLayer m_clCommunicationLayer = new CommunicationLayer();
    String m_strHostName = new String();
    String m_strSiteKey = new String();
    String m_strUrlPrefix;
    boolean m_bLastError = false;
    String m_strLastClientErrorMessage = new String();
    /**
     * Default port, used when the no-argument constructor is followed by no SetQwiserSearchAPI
     * call.
     */
    int m_iPort = 6035;
    
    /**
     * Float filler returned by InvalidFloat; the value is 0.
     */
    final float m_fInvalidFloat = 0;
	/**
	 * Empty string used in place of null arguments and as the result of a failed Serialize.
	 */
	final String m_strInvalidString = "";
    
	// Gets or sets a flag that indicates whether the search should run locally at the client end,  
	// or run remotely at the server side, using the web service
	private boolean m_bForceClientCacheMode = false;
	
	// The last result text, exposed through GetLastResult.
	private String m_strLastResult;
	
	// Creates an API bound to the given site key, server name and port.
	public QwiserSearchAPI(String siteKey,String serverName,int port) throws Exception
	{
        // serverName is checked before siteKey, so when both are missing the message names
        // serverName.
        if (serverName == null || serverName.length() == 0)
        {
           throw new Exception("parameter serverName is invalid");
        }
        if (siteKey == null || siteKey.length() == 0)
        {
            throw new Exception("parameter siteKey is invalid");
        }
		m_strHostName = serverName;
		m_strSiteKey = siteKey;
		m_iPort = port;
		m_strUrlPrefix = "http://" + m_strHostName + ":" + String.valueOf(m_iPort) + "/";
		
	}
	
	/**
	 * Rebinds an existing instance to another site and server using the same checks as the
	 * constructor. Client cache mode and the last error state are left unchanged.
	 */
	public void SetQwiserSearchAPI(String siteKey,String serverName,int port) throws Exception
	{
        if (serverName == null || serverName.length() == 0)  
        {
            throw new Exception("invalid serverName");
        }
        if (siteKey == null || siteKey.length() == 0)  
        {
            throw new Exception("invalid siteKey");
        }
		m_strHostName = serverName;
		m_strSiteKey = siteKey;
		m_iPort = port;
		m_strUrlPrefix = "http://" + m_strHostName + ":" + String.valueOf(m_iPort) + "/";
		
	}	
	
	// Returns a filler value for invalid string property.
	public String InvalidString()
	{
		return m_strInvalidString;
	}
	
	// Returns a filler value for invalid float property.
	public float InvalidFloat()
	{
		return m_fInvalidFloat;
	}
	
	/**
	 * Leaves host name and site key empty, the URL prefix null and the port at 6035;
	 * SetQwiserSearchAPI must be called before any request.
	 */
	public QwiserSearchAPI()
	{
	}
	// Returns true if the last invocation of the class succeeded.
	public boolean LastOperationSucceeded()
	{
		// Reflects only the most recent call that set or cleared the error state.
		return !m_bLastError;
	}
	
	// Returns the error message from the last search API invocation.
	public String LastOperationErrorMessage()
	{
		return m_strLastClientErrorMessage;
	}
	
	// Gets the host name of the search server.
	public String HostName()
	{
		return m_strHostName;
	}
	
	// Returns the stored last result text.
	protected String GetLastResult()
	{
		return m_strLastResult;
	}
	
	// A shared function that transmits the requests to the web service and parses the returns information to 
	// a result collection.
	protected Node SendRequest(String MethodName,StringDictionary Params) throws CommunicationLayerException
	{
		// Clears the previous error before anything is sent, so a failed earlier call never leaves
		// LastOperationSucceeded false for a call that succeeds.
		ClearLastError();
		Document doc = null;
		// The site key is added to the caller's dictionary itself, so every request carries it and
		// callers must not add it themselves. Reusing one dictionary for two requests would add it
		// twice.
		Params.Add(new StringDictionaryEntry("siteKey",m_strSiteKey));
		try
		{
			doc = m_clCommunicationLayer.getUrl(m_strHostName,m_iPort,MethodName , Params);
			m_strLastResult = XmlHelper.OuterXml(doc);
		}
		catch (Exception e)
		{   
			// Any failure of the transport is rethrown as CommunicationLayerException carrying
			// only the message, so callers need to catch just that one type. The original stack
			// trace is not kept.
			throw new  CommunicationLayerException( e.getMessage() );
		}
		
		QwiserSearchFacadeWrapper wr = new QwiserSearchFacadeWrapper(doc, false);
		
		// An error reported by the server does not throw. The error flag and message are set, but
		// the return value is still handed back and parsed by the caller.
		if (wr.ErrorOccurred())
		{
			m_bLastError = true;
			m_strLastClientErrorMessage = "Error occurred in method " + wr.Error().MethodName() + 
				" (in SearchEngineFacade module) ,Error message : " + wr.Error().ErrorMessage() + " ";
		}
		else
		{
			m_bLastError = false;
		}
		return wr.ReturnValue();
    }
	
	
	// Sets a flag that indicates whether the search should run locally at the client end, or run remotely at the server side, using the web service.
	public void SetForceClientCacheMode(boolean value)
	{
		// Applies to later calls only; operations with no cached branch, such as RemoveAnswers,
		// still contact the server.
		m_bForceClientCacheMode = value;
	}
	
	public int CommunicationPort()
	{
		return m_iPort;
	}
	
	public String SiteKey()
	{
		return m_strSiteKey;
	}
	
	// Performs a search on the server.
	public QwiserSearchResults Search(String Query)
	{
		// A null query is sent as the empty string rather than rejected.
		if (Query == null)
		{
			Query = m_strInvalidString;
		}
		
		try
        {
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd=new StringDictionary();
				sd.Add(new StringDictionaryEntry("query",Query));
				Node returnValueNode = SendRequest("Search", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return SearchCached(Query);
			}
        }
		catch (CommunicationLayerException cex)
		{
			return GetSearchResultsWithError("Search",cex);
		}
	}
	
	// Gets the XML serialized search engine status.
	public String GetEngineStatus()
	{
		StringDictionary sd = new StringDictionary();
		try
		{
			return XmlHelper.OuterXml(SendRequest("GetEngineStatus",sd));
		}
		catch (Exception e)
		{
			// Any failure, communication or XML, is returned as the exception's text, so the
			// caller gets a string in both cases and must use LastOperationSucceeded to tell them
			// apart.
			UpdateLastError("GetEngineStatus", e.getMessage());
			return e.toString();
		}
	}
	
	// Gets all questions available for a given search profile name.
	public QwiserQuestions GetSearchProfileQuestions(String SearchProfile)
	{
		// The profile name goes to the same GetAllQuestions web method as GetAllQuestions(), with
		// a searchProfile parameter added. Null is sent as the empty string.
		StringDictionary sd = new StringDictionary();
		
		if (SearchProfile == null)
		{
			SearchProfile = new String();
		}
		
		try
		{
			sd.Add(new StringDictionaryEntry("searchProfile",SearchProfile));
			Node returnValueNode = SendRequest("GetAllQuestions", sd);
			return new QwiserQuestions(returnValueNode);
		}
		catch (CommunicationLayerException ex)
		{
			// On a communication failure an empty question collection is returned; the error is
			// available through LastOperationErrorMessage.
			UpdateLastError("GetSearchProfileQuestions", ex.getMessage());
			return new QwiserQuestions(new String());
		}
	}
	
	//Returns a collection of search profiles.
	public QwiserSimpleStringCollection GetAllSearchProfiles()
     {
        StringDictionary sd = new StringDictionary();
        try 
        {  
           Node returnValueNode = SendRequest("GetAllSearchProfiles", sd);
           return new QwiserSimpleStringCollection(returnValueNode);
        } 
        catch (CommunicationLayerException ex) 
        {  
           // A communication failure yields an empty collection instead of an exception.
           UpdateLastError("GetAllSearchProfiles", ex.getMessage());
           return new QwiserSimpleStringCollection(new String(),true);
        }
     }
	
	// Returns a collection of questions messages. In a concrete implementation of
	// a client, the client should implement code that returns a UI for the given answer type.
	public QwiserQuestions GetAllQuestions()
	{
		StringDictionary sd = new StringDictionary();

		try
		{
			Node returnValueNode = SendRequest("GetAllQuestions", sd);
			return new QwiserQuestions(returnValueNode);
		}
		catch (CommunicationLayerException ex)
		{
			UpdateLastError("GetAllQuestions", ex.getMessage());
			return new QwiserQuestions(new String());
		}
	}
	
	//Returns a collection of product fields.
	public QwiserProductFields GetAllProductFields()
	{
		StringDictionary sd = new StringDictionary();

		try
		{
			Node returnValueNode = SendRequest("GetAllProductFields", sd);
			return new QwiserProductFields(returnValueNode);
		}
		catch (CommunicationLayerException ex)
		{
			UpdateLastError("GetAllProductFields", ex.getMessage());
			return new QwiserProductFields(new String());
		}
	}

	//Runs a search, and starts off the search by answering the question with the given answer id.
	 public QwiserSearchResults SearchAdvance(String queryString, String searchProfileName, String 
            answerId, EnumAnswerInSearchPath effectOnSearchPath, String priceColumn, String pageSize, 
            String sortingField, String numericSort, String ascending)
     {
		// variables must not be null
		if( queryString == null ) queryString = m_strInvalidString;
		// Every string argument is turned into the empty string so no null reaches the request or
		// the cached builder; effectOnSearchPath is not normalized.
		if( searchProfileName == null ) searchProfileName = m_strInvalidString;
		if( answerId == null ) answerId = m_strInvalidString;
		if( priceColumn == null ) priceColumn = m_strInvalidString;
		if( pageSize == null ) pageSize = m_strInvalidString;
		if( sortingField == null ) sortingField = m_strInvalidString;
		if( numericSort == null ) numericSort = m_strInvalidString;
		if( ascending == null ) ascending = m_strInvalidString;

		try
		{
			if( !m_bForceClientCacheMode )
			{
				StringDictionary sd = new StringDictionary();

				sd.add( new StringDictionaryEntry( "query", queryString ) );
				sd.add( new StringDictionaryEntry( "searchProfile", searchProfileName ) );
				sd.add( new StringDictionaryEntry( "answerId", answerId ) );
				// The answer effect is sent as its numeric level here, whereas AnswerQuestion
				// sends effectOnSearchPath.toString(). The two web methods therefore receive
				// different encodings of the same enum.
				sd.add( new StringDictionaryEntry( "effectOnSearchPath", String.valueOf(effectOnSearchPath.getLevel()) ) );
				sd.add( new StringDictionaryEntry( "priceColumn", priceColumn ) );
				sd.add( new StringDictionaryEntry( "pageSize", pageSize ) );
				sd.add( new StringDictionaryEntry( "sortingField", sortingField ) );
				sd.add( new StringDictionaryEntry( "numericSort", numericSort ) );
				sd.add( new StringDictionaryEntry( "ascending", ascending ) );

				Node returnValueNode = SendRequest( "SearchAdvance", sd );

				return new QwiserSearchResults( returnValueNode );
			}
			else
			{
				return SearchAdvanceCached( queryString, searchProfileName, answerId, effectOnSearchPath, priceColumn, pageSize, sortingField, numericSort, ascending);
			}
		}
        catch( CommunicationLayerException cex )
        {
            return GetSearchResultsWithError( "SearchAdvance", cex );
		}
	}
	
	// Activates a search profile for the given search instance, in effect adding its                
    // questions every time a question is answered. This operation is not performed 
    // automatically, and one should invoke this method in order to attach the search 
    // profile the a given search instance.
	public QwiserSearchResults ActivateProfile(String SearchHandle,String SearchProfile) 
	{
		// Each handle-based operation rejects a null or empty handle before contacting the server
		// or building a cached result.
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("ActivateProfile", MessageClass.InvalidSearchString);
		}
		
		if (SearchProfile == null)
		{
			SearchProfile = new String();
		}
		
		try
		{
			
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				sd.Add(new StringDictionaryEntry("searchProfile",SearchProfile));
				
				Node returnValueNode = SendRequest("ActivateProfile", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return ActivateProfileCached(SearchHandle,SearchProfile);
			}
		}
		catch (CommunicationLayerException exception)
		{
			return GetSearchResultsWithError("ActivateProfile", exception);
		}
	}
	
    // Deactivates the current custom search profile.
	public QwiserSearchResults DeactivateProfile(String SearchHandle)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("DeactivateProfile", MessageClass.InvalidSearchString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				
				Node returnValueNode = SendRequest("DeactivateProfile", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return DeactivateProfileCached(SearchHandle);
			}
		}
		catch (CommunicationLayerException exception)
		{
            return GetSearchResultsWithError("DeactivateProfile", exception);
		}
	}
	
	// Answers a single question.
	public QwiserSearchResults AnswerQuestion(String searchHandle,String answerId,EnumAnswerInSearchPath answerInSearchPath)
	{
		// The handle is checked before the answer id, so when both are empty the error names the
		// search string.
		if (searchHandle == null || searchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("AnswerQuestion", MessageClass.InvalidSearchString);
		}
		
		if (answerId == null || answerId.length() == 0)
		{
			return GetSearchResultsWithArgumentError("AnswerQuestion", MessageClass.InvalidAnswerString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",searchHandle));
				sd.Add(new StringDictionaryEntry("answerId",answerId));
				// The effect is sent as the enum's toString() text here, not as its numeric level.
				sd.Add(new StringDictionaryEntry("effectOnSearchPath",answerInSearchPath.toString()));
				
				Node returnValueNode = SendRequest("AnswerQuestion", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return AnswerQuestionCached(searchHandle,answerId,answerInSearchPath);
			}
		}
		catch (CommunicationLayerException exception)
		{
            return GetSearchResultsWithError("AnswerQuestion", exception);
		}
	}
	
	// Removes all answers beginning from a certain index.
	public QwiserSearchResults RemoveAnswersFrom(String SearchHandle,int AnswerIndex_UserPerspective)
	{   
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("RemoveAnswersFrom", MessageClass.InvalidSearchString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				// The index is sent as startIndex and passed unchanged to the cached path, without
				// clamping.
				sd.Add(new StringDictionaryEntry("startIndex",String.valueOf(AnswerIndex_UserPerspective)));
				
				Node returnValueNode = SendRequest("RemoveAnswersFrom", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return RemoveAnswersFromCached(SearchHandle,AnswerIndex_UserPerspective);
			}
		}
		catch (CommunicationLayerException exception)
		{
			return GetSearchResultsWithError("RemoveAnswersFrom", exception);
		}
	}
	
	// Removes an answer for a question from the given search instance.
    public  QwiserSearchResults RemoveAnswer(String searchHandle,String answerId)
	{   
		if (searchHandle == null || searchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("RemoveAnswer", MessageClass.InvalidSearchString);
		}
		
		if (answerId == null || answerId.length() == 0)
		{
			return GetSearchResultsWithArgumentError("RemoveAnswer", MessageClass.InvalidAnswerString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",searchHandle));
				sd.Add(new StringDictionaryEntry("answerId",answerId));
				
				Node returnValueNode = SendRequest("RemoveAnswer", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else //cached mode
			{
				return RemoveAnswerCached(searchHandle,answerId);
			}
		}
		catch (CommunicationLayerException cex)
		{
			return GetSearchResultsWithError("RemoveAnswer", cex);
		}
	}
	
	// Removes answers for a questions.
	public QwiserSearchResults RemoveAnswers(String searchHandle,String answerIds)
	{
    	if (searchHandle == null || searchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("RemoveAnswers", MessageClass.InvalidSearchString);
		}
		
		if (answerIds == null || answerIds.length() == 0)
		{
			return GetSearchResultsWithArgumentError("RemoveAnswers", MessageClass.InvalidAnswerString);
		}
		
		// This operation has no cached branch and always calls the server, even when client cache
		// mode is forced.
		StringDictionary sd = new StringDictionary();
		sd.Add(new StringDictionaryEntry("searchHandle",searchHandle));
		sd.Add(new StringDictionaryEntry("answerIds",answerIds));
		
		try
		{
			Node returnValueNode = SendRequest("RemoveAnswers", sd);
			return new QwiserSearchResults(returnValueNode);
		}
		catch (CommunicationLayerException exception)
		{
            return GetSearchResultsWithError("RemoveAnswers", exception);
		}
	}
	
	// Removes the answer at a given user perspective index.
	public QwiserSearchResults RemoveAnswerAt(String SearchHandle,int answerIndex)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("RemoveAnswerAt", MessageClass.InvalidSearchString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				sd.Add(new StringDictionaryEntry("answerIndex",String.valueOf(answerIndex)));
				
				Node returnValueNode = SendRequest("RemoveAnswerAt", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return RemoveAnswerAtCached(SearchHandle,answerIndex);
			}
		}
		catch (CommunicationLayerException exception)
		{
            return GetSearchResultsWithError("RemoveAnswerAt", exception);
		}
	
	}
	
	// Changes the price column the search instance is bound with.
	public QwiserSearchResults ChangePriceColumn(String SearchHandle,String PriceColumn)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("ChangePriceColumn", MessageClass.InvalidSearchString);
		}
		
		// A null price column is sent as the empty string; only the handle is mandatory.
		if (PriceColumn == null)
		{
			PriceColumn = new String();
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				sd.Add(new StringDictionaryEntry("priceColumn",PriceColumn));
				
				Node returnValueNode = SendRequest("ChangePriceColumn", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return ChangePriceColumnCached(SearchHandle,PriceColumn);
			}
		}
		catch (CommunicationLayerException exception)
		{
			return GetSearchResultsWithError("ChangePriceColumn", exception);
		}
	}
	
	// Forces a question as the first question to be answered. This operation reorders the question set.
	public QwiserSearchResults ForceQuestionAsFirst(String SearchHandle,String QuestionId)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("ForceQuestionAsFirst", MessageClass.InvalidSearchString);
		}
		
		if (QuestionId == null || QuestionId.length() == 0)
		{
			return GetSearchResultsWithArgumentError("ForceQuestionAsFirst", MessageClass.InvalidQuestionId);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				sd.Add(new StringDictionaryEntry("questionId",QuestionId));
				
				Node returnValueNode = SendRequest("ForceQuestionAsFirst", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return ForceQuestionAsFirstCached(SearchHandle,QuestionId);
			}
		}
		catch (CommunicationLayerException exception)
		{
			return GetSearchResultsWithError("ForceQuestionAsFirst", exception);
		}
	}
	
	// Returns a collection of answer strings.
	public QwiserAnswers GetQuestionAnswers(String QuestionId)
	{
		// The empty id is rejected before any request, logged, and reported through the last
		// error; an empty answer collection is returned.
		if (QuestionId == null || QuestionId.length() == 0)
		{
            ClientLibsCommon.WriteToLog("api.GetQuestionAnswers", null, MessageClass.InvalidQuestionId);
			UpdateLastError("GetQuestionAnswers", MessageClass.InvalidQuestionId);
			return new QwiserAnswers(new String());
		}
		
		StringDictionary sd = new StringDictionary();
		sd.Add(new StringDictionaryEntry("questionId",QuestionId));
		
		try
		{
			Node returnValueNode = SendRequest("GetQuestionAnswers", sd);
			return new QwiserAnswers(returnValueNode);
		}
		catch (CommunicationLayerException e1)
		{
			ClientLibsCommon.WriteToLog("api.GetQuestionAnswers",e1,new String());
			UpdateLastError("api.GetQuestionAnswers", e1.getMessage());
			return new QwiserAnswers(new String());
		}
	}
	
	// Changes the current sort method for the given search handle to relevancy.
	public QwiserSearchResults SortByRelevancy(String SearchHandle)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("SortByRelevancy", MessageClass.InvalidSearchString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				
				Node returnValueNode = SendRequest("SortByRelevancy", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return SortByRelevancyCached(SearchHandle);
			}
		}
		catch (CommunicationLayerException exception)
		{
            return GetSearchResultsWithError("SortByRelevancy", exception);
		}
	}
	
	// Changes the current sort method for the given search handle to sort by price.
	public QwiserSearchResults SortByPrice(String SearchHandle,boolean ascending)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("SortByPrice", MessageClass.InvalidSearchString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				// String.valueOf gives "true" or "false", which the server receives as text.
				sd.Add(new StringDictionaryEntry("ascending",String.valueOf(ascending)));
				
				Node returnValueNode = SendRequest("SortByPrice", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return SortByPriceCached(SearchHandle,ascending);
			}
		}
		catch (CommunicationLayerException exception)
		{
			return GetSearchResultsWithError("SortByPrice", exception);
		}
	}
	
	// Sorts the result set by any product field, that is represented in the XML.
	public QwiserSearchResults SortByField(String SearchHandle,String FieldName,boolean NumericSort,boolean ascending)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("SortByField", MessageClass.InvalidSearchString);
		}
		
		if (FieldName == null || FieldName.length() == 0)
		{
			return GetSearchResultsWithArgumentError("SortByField", MessageClass.InvalidFieldNameString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				sd.Add(new StringDictionaryEntry("fieldName",FieldName));
				sd.Add(new StringDictionaryEntry("numericSort",String.valueOf(NumericSort)));
				sd.Add(new StringDictionaryEntry("ascending",String.valueOf(ascending)));
				
				Node returnValueNode = SendRequest("SortByField", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return SortByFieldCached(SearchHandle,FieldName,NumericSort,ascending);
			}
		}
		catch (CommunicationLayerException exception)
		{
			return GetSearchResultsWithError("SortByField", exception);
		}
	}
	
	// Changes the current page number to be the next page number (if exists).
	public QwiserSearchResults NextPage(String SearchHandle)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("NextPage", MessageClass.InvalidSearchString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				
				Node returnValueNode = SendRequest("NextPage", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return NextPageCached(SearchHandle);
			}
		}
		catch (CommunicationLayerException exception)
		{
			return GetSearchResultsWithError("NextPage", exception);
		}
	}
	
	// Changes the current page number to be the previous page number (if exists).
	public QwiserSearchResults PreviousPage(String SearchHandle)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("PreviousPage", MessageClass.InvalidSearchString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				
				Node returnValueNode = SendRequest("PreviousPage", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return PreviousPageCached(SearchHandle);
			}
		}
		catch (CommunicationLayerException exception)
		{
			return GetSearchResultsWithError("PreviousPage", exception);
		}
	}
	
	// Changes the current page number to be the first page.
	public QwiserSearchResults FirstPage(String SearchHandle)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("FirstPage", MessageClass.InvalidSearchString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				
				Node returnValueNode = SendRequest("FirstPage", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return FirstPageCached(SearchHandle);
			}
		}
		catch( CommunicationLayerException exception)
		{
			return GetSearchResultsWithError("FirstPage", exception);
		}
	}
	
	// Changes the current page number to be the last page number.
	public QwiserSearchResults LastPage(String SearchHandle)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("LastPage", MessageClass.InvalidSearchString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				
				Node returnValueNode = SendRequest("LastPage", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return LastPageCached(SearchHandle);
			}
		}
		catch (CommunicationLayerException exception)
		{
			return GetSearchResultsWithError("LastPage", exception);
		}
	}
	
	// Changes the current page number to the page number with the given index.
	public QwiserSearchResults MoveToPage(String SearchHandle,int PageNumber)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("MoveToPage", MessageClass.InvalidSearchString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				// The page number is sent as-is under the parameter name page; no range check is
				// made here.
				sd.Add(new StringDictionaryEntry("page",String.valueOf(PageNumber)));
				
				Node returnValueNode = SendRequest("MoveToPage", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return MoveToPageCached(SearchHandle,PageNumber);
			}
		}
		catch (CommunicationLayerException exception)
		{
			return GetSearchResultsWithError("MoveToPage", exception);
		}
	}
	
	// Changes the page size of the given search instance.
	public QwiserSearchResults ChangePageSize(String SearchHandle,int PageSize)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("ChangePageSize", MessageClass.InvalidSearchString);
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				sd.Add(new StringDictionaryEntry("pageSize",String.valueOf(PageSize)));
				
				Node returnValueNode = SendRequest("ChangePageSize", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return ChangePageSizeCached(SearchHandle,PageSize);
			}
		}
		catch (CommunicationLayerException exception)
		{
			return GetSearchResultsWithError("ChangePageSize", exception);
		}
	}
	
	//Calculates a new set of custom results (calculations that are not formed from the entire search scope).
	public QwiserSearchResults GetCustomResults(String SearchHandle,boolean NewSearch,String PreviousSearchHandle)
	{
		if (SearchHandle == null || SearchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("GetCustomResults", MessageClass.InvalidSearchString);
		}
		
		// A null previous handle is sent as the empty string.
		if (PreviousSearchHandle == null)
		{
			PreviousSearchHandle = new String();
		}
		
		try
		{
			if (!m_bForceClientCacheMode)
			{
				StringDictionary sd = new StringDictionary();
				sd.Add(new StringDictionaryEntry("searchHandle",SearchHandle));
				sd.Add(new StringDictionaryEntry("newSearch",String.valueOf(NewSearch)));
				sd.Add(new StringDictionaryEntry("previousSearchHandle",PreviousSearchHandle));
				
				Node returnValueNode = SendRequest("GetCustomResults", sd);
				return new QwiserSearchResults(returnValueNode);
			}
			else
			{
				return GetCustomResultsCached(SearchHandle,NewSearch,PreviousSearchHandle);
			}
		}
		catch (CommunicationLayerException exception)
		{   
			return GetSearchResultsWithError("GetCustomResults", exception);
		}
	}
	
	// Gets the current error message after a failed operation.
	public String GetLastError()
	{
		return m_strLastClientErrorMessage;
	}
	
	// Removes the product from inventory, and forces the product to be hidden from view when the results are presented to the customer.
	public void RemoveProductFromStock(String sku)
	{
		 // These stock operations return nothing, so failures are visible only through
		 // LastOperationSucceeded and LastOperationErrorMessage.
		 if (sku == null || sku.length() == 0)
		 {
			 UpdateLastError("RemoveProductFromStock", MessageClass.InvalidSkuString);
			 return;
		 }
		 
		 StringDictionary sd = new StringDictionary();
		 sd.Add(new StringDictionaryEntry("sku",sku));
		 try {
			// The server's return value is ignored; only an error it reports is kept, through
			// SendRequest.
			SendRequest("RemoveProductFromStock", sd);
		 } 
		 catch (CommunicationLayerException cex)
		 {
			 UpdateLastError("RemoveProductFromStock", cex.getMessage());
			 ClientLibsCommon.WriteToLog("api.RemoveProductFromStock",cex,new String());
		 }
	}
	
	// Restore the product to inventory, and force product to be presented.
	public void RestoreProductToStock(String sku)
	{
		 if (sku == null || sku.length() == 0)
		 {
			 UpdateLastError("RestoreProductToStock", MessageClass.InvalidSkuString);
			 return;
		 }
		 
		 StringDictionary sd = new StringDictionary();
		 sd.Add(new StringDictionaryEntry("sku",sku));
		 try {
			SendRequest("RestoreProductToStock", sd);
		 } 
		 catch (CommunicationLayerException cex)
		 {
			 UpdateLastError("RestoreProductToStock", cex.getMessage());
			 ClientLibsCommon.WriteToLog("api.RestoreProductToStock",cex,new String());
		 }
	}

	// Return the product answers collection for a specific product.
	public QwiserProductAnswers GetProductAnswers(String sku)
	{
		if (sku == null || sku.length() == 0)
		{
			QwiserProductAnswers emptyProductAnswers = new QwiserProductAnswers(new String());
			UpdateLastError("GetProductAnswers", MessageClass.InvalidSkuString);
			return emptyProductAnswers;
		}
		
		StringDictionary sd = new StringDictionary();
		sd.Add(new StringDictionaryEntry("sku",sku));
		
		try
		{
			Node returnValueNode = SendRequest("GetProductAnswers", sd);
			
			return new QwiserProductAnswers(returnValueNode);
		}
		catch (CommunicationLayerException cex)
		{
			QwiserProductAnswers pa = new QwiserProductAnswers(new String());
			UpdateLastError("GetProductAnswers", cex.getMessage());
			return pa;
		}
	}
	
	// Returns the product answers collection for several products.
	public QwiserProductAnswers GetSeveralProductsAnswers(String skus)
	{
		// The skus argument is passed through as one string; this method does not split or
		// validate it beyond being non-empty.
		if (skus == null || skus.length() == 0)
		{
			QwiserProductAnswers pa = new QwiserProductAnswers(new String());
			UpdateLastError("GetSeveralProductsAnswers", MessageClass.InvalidSkuString);
			return pa;
		}
		
		StringDictionary sd = new StringDictionary();
		sd.Add(new StringDictionaryEntry("skus",skus));
		
		try
		{
			
			Node returnValueNode = SendRequest("GetSeveralProductsAnswers", sd);
			
			return new QwiserProductAnswers(returnValueNode);
		}
		catch (CommunicationLayerException cex)
		{
			WriteToLog("GetSeveralProductsAnswers",cex,"Error in communication layer Reason :" + cex.getMessage());
			QwiserProductAnswers pa = new QwiserProductAnswers(new String());
			UpdateLastError("GetSeveralProductsAnswers", cex.getMessage());
			return pa;
		}
	}
	
	// Returns search path of a given product.
	public QwiserSearchPath GetProductSearchPath(String sku)
	{
		if (sku == null || sku.length() == 0)
		{
			QwiserSearchPath emptySearchPath = new QwiserSearchPath(new String());
			UpdateLastError("GetProductSearchPath", MessageClass.InvalidSkuString);
			return emptySearchPath;
		}
		
		StringDictionary sd = new StringDictionary();
		sd.Add(new StringDictionaryEntry("sku",sku));
		
		try
		{
			Node returnValueNode = SendRequest("GetProductSearchPath", sd);
			return new QwiserSearchPath(returnValueNode);
		}
		catch (CommunicationLayerException cex)
		{
			UpdateLastError("GetProductSearchPath", cex.getMessage());
			QwiserSearchPath emptySearchPath = new QwiserSearchPath(new String());
			return emptySearchPath;
		}
	}
	
	// Sometimes, it is possible to cache the search results. In this case, you may want to recreate a set of results
     // from previously cached data. This operation enables this creation of the results from a cache key.
    public QwiserSearchResults GetCustomResultsFromKey(String cacheKey)
    {
    	// The handle, new-search flag and previous handle are all taken from the parsed key.
    	QwiserCacheKey key = new QwiserCacheKey();
    	key.FromCacheKey(cacheKey);
    	String searchHandle = key.GetSearchHandle();
    	boolean newSearch = key.GetIsNewSearch();
    	String previousSearchHandle = key.GetPreviousSearchHandle();
    	
		if (searchHandle == null || searchHandle.length() == 0)
		{
			return GetSearchResultsWithArgumentError("GetCustomResultsFromKey", MessageClass.InvalidSearchString);
		}
		
		if (previousSearchHandle == null)
		{
			previousSearchHandle = new String();
		}
		
		try
		{
			StringDictionary sd = new StringDictionary();
			sd.Add(new StringDictionaryEntry("searchHandle",searchHandle));
			sd.Add(new StringDictionaryEntry("newSearch",String.valueOf(newSearch)));
			sd.Add(new StringDictionaryEntry("previousSearchHandle",previousSearchHandle));
			
			// This sends the same web method as GetCustomResults and always goes to the server,
			// regardless of client cache mode. Errors are still reported under the name
			// GetCustomResultsFromKey.
			Node returnValueNode = SendRequest("GetCustomResults", sd);
			return new QwiserSearchResults(returnValueNode);
		}
		catch (CommunicationLayerException exception)
		{   
			return GetSearchResultsWithError("GetCustomResultsFromKey", exception);
		}
    }
	
    public String Serialize(QwiserSearchResults r)
	{
		// A null result serializes to the empty string. Serialize never touches the error state; a
		// failure is only logged and yields the empty string.
		if (r == null)
			return m_strInvalidString;
		
		try
		{
			return r.ToXml();
		}
		catch (Exception ex)
		{
            ClientLibsCommon.WriteToLog("Serialize",ex,"not relevant");
			return m_strInvalidString;
		}
	}
	
	
	public QwiserSearchResults Deserialize(String xml)
	{
		try
		{
			// A null xml is parsed as the empty string. Any parse failure becomes an error result
			// with status TimeOut through GetSearchResultsWithError.
			if (xml == null)
			{
				xml = m_strInvalidString;
			}
			
			return new QwiserSearchResults(xml);
		}
		catch (Exception e)
		{
			return GetSearchResultsWithError("Deserialize",e);
		}
	}


   // Returns a search result collection with the given search handle. In this cached mode
    // the search services calculate the results (multiplicity, rating, etc.) when  
    // requested.
	private QwiserSearchResults ActivateProfileCached(String searchHandle,String searchProfileName)
	{
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		// Only the profile name changes; the current page and answers taken from the handle are
		// kept.
		sifs.SetSearchProfileName(searchProfileName);
		QwiserCacheKey key = sifs.CacheKey();
		// Every cached operation that continues a search marks the key with the handle it came
		// from and as not a new search. This is how a derived result is told apart from a fresh
		// query.
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults AnswerQuestionCached(String searchHandle,String answerId,EnumAnswerInSearchPath effectOnSearchPath)
	{
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		QwiserAnsweredAnswer aa = new QwiserAnsweredAnswer(answerId,effectOnSearchPath,true);
		
		sifs.FromSearchHandle(searchHandle);
		sifs.AnsweredAnswers().Add(aa);
		// The answer is appended to the answered answers and the view restarts at the first page,
		// since the result set changes.
		sifs.SetCurrentPage(0);
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults ChangePageSizeCached(String searchHandle,int pageSize)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		sifs.SetPageSize(pageSize);
		// The page is reset to 0 because a page index computed for the old size would point at
		// different products under the new one.
		sifs.SetCurrentPage(0);
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults ChangePriceColumnCached(String searchHandle,String priceColumn)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		StringDictionary ansArray = new StringDictionary();
		int i;
		QwiserAnsweredAnswers AA_Collection = sifs.AnsweredAnswers();
		QwiserAnsweredAnswer ppAA;
		// collect the price answers first, then remove them from the answered answers
		for (i = 0; i < AA_Collection.Count(); i++)
		{
			ppAA = AA_Collection.Get(i);
			// Price answers are dropped because they belong to the previous price column; the new
			// column is set only after they are gone.
			if(IsPriceAnswer(ppAA))
			{
				ansArray.Add(new StringDictionaryEntry(ppAA.AnswerId(), ppAA.AnswerId()));
			}
		}
		for (i = 0; i < ansArray.size(); i++)
		{
			sifs.AnsweredAnswers().Remove(ansArray.GetItem(i).Value());
		}
		
		sifs.SetPriceFieldName(priceColumn);
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults DeactivateProfileCached(String searchHandle)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		// Deactivation reverts to the default profile through a flag; the stored profile name
		// itself is not cleared.
		sifs.SetIsDefaultSearcProfileName(true);
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults FirstPageCached(String searchHandle)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		sifs.SetCurrentPage(0);
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults ForceQuestionAsFirstCached(String searchHandle,String questionId)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		sifs.SetFirstQuestionId(questionId);
		
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults GetCustomResultsCached(String searchHandle,boolean newSearch,String previousSearchHandle)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(previousSearchHandle);
		key.SetIsNewSearch(newSearch);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults LastPageCached(String searchHandle)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		// Pages are zero-based, so with 5 pages the last page is index 4.
		sifs.SetCurrentPage(sifs.GetNumberOfPages() - 1);
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults MoveToPageCached(String searchHandle,int pageNumber)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		sifs.SetCurrentPage(pageNumber);
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults NextPageCached(String searchHandle)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		// The page is only incremented here; from page 2 it moves to 3 with no upper bound applied
		// in this method.
		sifs.SetCurrentPage(sifs.GetCurrentPage() + 1);
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults PreviousPageCached(String searchHandle)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		
		// Clamps at the first page: from page 0, or from a negative index, it stays at 0; from
		// page 3 it moves to 2.
		if (sifs.GetCurrentPage() <= 0)
		{
			sifs.SetCurrentPage(0);
		}
		else
		{
			sifs.SetCurrentPage(sifs.GetCurrentPage() - 1);
		}
		
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults RemoveAnswerCached(String searchHandle,String answerId)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		sifs.AnsweredAnswers().Remove(answerId);
		
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults RemoveAnswerAtCached(String searchHandle,int answerIndex)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		
		// A negative index is treated as 0, so only the first answer survives the loop below.
		if (answerIndex < 0)
		{
			answerIndex = 0;
		}
		
		QwiserAnsweredAnswers aas = sifs.AnsweredAnswers();
		
		// Walks from the end down to answerIndex + 1 so each RemoveAt leaves the unvisited lower
		// indices in place; entries 0..answerIndex are kept. With 5 answers and answerIndex 2,
		// indices 4 and 3 are removed and 0, 1, 2 remain. If answerIndex is at or past the last
		// index, nothing is removed.
		for (int i = aas.Count() - 1; i > answerIndex; i--)
		{
			aas.RemoveAt(i);
		}
		
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults RemoveAnswersFromCached(String searchHandle,int startIndex)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		sifs.FromSearchHandle(searchHandle);
		sifs.AnsweredAnswers().RemoveAnswerFrom(startIndex);
		
		QwiserCacheKey key = sifs.CacheKey();
		key.SetPreviousSearchHandle(searchHandle);
		key.SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection for the given query. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults SearchCached(String query)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		sifs.SetQuery(query);
		sifs.SetIsDefaultPageSize(true);
		sifs.SetIsDefaultSearcProfileName(true);
		sifs.SetOriginalQuery(query);
		// In client cache mode nothing is sent to the server; the handle is built locally and
		// marked as a new search. Default page size and default profile are used because plain
		// Search takes only a query.
		sifs.CacheKey().SetIsNewSearch(true);
		sifs.DecrementStage();
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection for the given search parameters. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults SearchAdvanceCached(String queryString,String searchProfileName,String answerId,
		EnumAnswerInSearchPath effectOnSearchPath,String priceColumn,String pageSize,String sortingField,
		String numericSort,String ascending)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
        boolean isAscending;
        boolean isNumericSort;
        
		// An answer is applied only when answerId is non-empty, so passing null or "" starts the
		// search with no answered question.
		if ((answerId != null) && (answerId.length() > 0))
		{
			QwiserAnsweredAnswer an = new QwiserAnsweredAnswer(answerId,effectOnSearchPath,true);
			sifs.AnsweredAnswers().Add(an);
		}
		
		sifs.SetQuery(queryString);
		sifs.SetOriginalQuery(queryString);
		sifs.SetSearchProfileName(searchProfileName);
		sifs.SetPriceFieldName(priceColumn);
		sifs.SetCurrentPage(0);
		// The current page is reset to 0 before the page size is parsed, so a failed parse never
		// leaves a stale page index.
		sifs.DecrementStage();
		
		try
		{
			// A page size that does not parse, including the empty string that null was mapped to,
			// falls back to the default page size. For example "20" sets 20, while "" or "abc"
			// marks the default.
			sifs.SetPageSize(Integer.parseInt(pageSize));
		}
		catch (Exception ex)
		{
			sifs.SetIsDefaultPageSize(true);
		}
		
		isAscending = AscendingToboolean(ascending);
		isNumericSort = NumericSortToboolean(numericSort);
		
		// Sorting is changed only for a non-empty field name; otherwise the initial sort is kept.
		// The numeric and ascending flags are still parsed but have no effect in that case.
		if (sortingField != null && sortingField.length() > 0)
		{
			sifs.SortingOptions().ChangeToField(sortingField,isNumericSort,isAscending);
		}
		sifs.CacheKey().SetIsNewSearch(true);
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults SortByRelevancyCached(String searchHandle)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		// After a re-sort the view starts again at page 0. Unlike most other cached operations,
		// only the new-search flag is set on the key here; the previous search handle is not set.
		sifs.SortingOptions().ChangeToRelevancy();
		sifs.SetCurrentPage(0);
		sifs.CacheKey().SetIsNewSearch(false);
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults SortByPriceCached(String searchHandle,boolean ascending)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		sifs.SortingOptions().ChangeToPrice(ascending);
		sifs.SetCurrentPage(0);
		sifs.CacheKey().SetIsNewSearch(false);
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	//Returns a search result collection with the given search handle. In this cached mode
	//the search services calculate the results (multiplicity, rating, etc.) when requested.
	private QwiserSearchResults SortByFieldCached(String searchHandle,String fieldName,boolean numericSort,boolean ascending)
	{
		
		QwiserSearchInformation sifs = new QwiserSearchInformation();
		QwiserSearchResults sfcsr = new QwiserSearchResults();
		
		sifs.FromSearchHandle(searchHandle);
		sifs.SortingOptions().ChangeToField(fieldName,numericSort,ascending);
		sifs.SetCurrentPage(0);
		sifs.CacheKey().SetIsNewSearch(false);
		
		sfcsr.SetSearchInformation(sifs);
		return sfcsr;
	}
	
	/**
	 * Accepts "1", "0" and "true"/"false" in any letter case. Null, empty or any other text, such
	 * as "yes" or " true" with a space, returns defaultValue.
	 */
	private boolean ToBool(String p,boolean defaultValue)
	{
		if (p == null || p.length() == 0)
		{
			return defaultValue;
		}
		if (p.equals("1"))
		{
			return true;
		}
		if (p.equals("0"))
		{
			return false;
		}
		if (p.equalsIgnoreCase("false"))
		{
			return false;
		}
		if (p.equalsIgnoreCase("true"))
		{
			return true;
		}
		return defaultValue;
	}
	
	//Converts a string to boolean by ascending sort method.
	private  boolean AscendingToboolean(String ascendingStr)
	{
		// An unspecified or unreadable value sorts ascending.
		return ToBool(ascendingStr,true);
	}
	
	//Converts a string to boolean by numeric sort method.
	private  boolean NumericSortToboolean(String numericSortStr)
	{
		// An unspecified or unreadable value sorts as text, not as a number.
		return ToBool(numericSortStr,false);
	}

	//Indicates if the given answer is a price answer.
	private static boolean IsPriceAnswer(QwiserAnsweredAnswer answer)
	{
		// Delegates to the id-based check below, which calls toUpperCase on the answer id.
		return (QwiserSearchAPI.IsPriceAnswer(answer.AnswerId()));
	}

	//Indicates if the given answer is a price answer.
	private static boolean IsPriceAnswer(String answerId)
	{
		// The prefix test is case-insensitive because the id is upper-cased first: "_p12" and
		// "_P12" both count as price answers, while "P12" does not.
		return answerId.toUpperCase().startsWith("_P");
	}
	
	protected  QwiserSearchResults GetSearchResultsWithError(String methodName, Exception exception)
	{
		// Every exception routed here is reported with status TimeOut, whatever its cause;
		// argument problems use GetSearchResultsWithArgumentError and SearchFailed instead.
		WriteToLog(methodName,exception,"Error in server layer Reason : "+exception.getMessage());

		QwiserSearchResults sres = new QwiserSearchResults(new String());
		sres.SetLastError(new QwiserError(methodName, "Error in server layer Reason :" + exception.getMessage()));
		sres.SetSearchStatus(EnumSearchStatus.TimeOut.toString());
		// The error flag and message are set on this API as well as on the returned result, so
		// both LastOperationSucceeded and the result show the failure.
		UpdateLastError(methodName, exception.getMessage());
		return sres;
	}
	
	/**
	 * Used for rejected arguments before any request is made. It returns an empty result with
	 * status SearchFailed and records argName as the error message.
	 */
	protected QwiserSearchResults GetSearchResultsWithArgumentError(String methodName, String argName)
	{
		WriteToLog(methodName, null, "Error in communication layer Reason : " + argName);

		QwiserSearchResults sres = new QwiserSearchResults(new String());
		sres.SetLastError(new QwiserError(methodName, "Error in communication layer Reason : " + argName));
		sres.SetSearchStatus(EnumSearchStatus.SearchFailed.toString());
		UpdateLastError(methodName, argName);
		return sres;
	}

	/**
	 * Every client-side error, argument errors included, is labelled as a communication error in
	 * this message. The method always sets the error flag.
	 */
	protected void UpdateLastError(String methodName, String errorMessage)
	{
		m_strLastClientErrorMessage = "Error occurr ed in method "   + methodName + 
			" (Communication error) ,Error message : " +errorMessage;
		m_bLastError = true;
	}

	protected void ClearLastError()
	{
		m_strLastClientErrorMessage = new String();
		m_bLastError = false;
	}

	// Logging hook; does nothing here.
	protected void WriteToLog(String method, Exception e, String _technicalLogString)
	{
	}
	
	protected String GetEmptySearchHandle()
	{
		// Serializes the information built from an empty string to a handle.
		return (new QwiserSearchInformation(new String())).ToSearchHandle();
	}
		
}
