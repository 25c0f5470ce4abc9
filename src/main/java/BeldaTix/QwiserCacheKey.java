/*
 * Stores a search handle, the previous search handle and a new-search flag, and joins them with
 * "*" into a cache key string; FromCacheKey parses such a string back into the same fields. For
 * example, "h1*false*h0" sets the search handle to h1, the flag to false and the previous handle
 * to h0. A new instance starts with empty handles and the flag set to true.
 */
package BeldaTix;

import java.util.StringTokenizer;

class QwiserCacheKey
{
    protected QwiserCacheKey()
    {
    	 m_sPreviousSearchHandle = "";
    	 m_sSearchHandle = "";
    	 m_bNewSearch = true;
    }

    protected void SetPreviousSearchHandle(String value)
    {
    	m_sPreviousSearchHandle = value;
    }
    
    protected String GetPreviousSearchHandle()
    {
            return m_sPreviousSearchHandle;
    }

    protected void SetSearchHandle(String value)
    {
    	m_sSearchHandle = value;
    }
    
    protected String GetSearchHandle(){
            return m_sSearchHandle;
    }

    protected void SetIsNewSearch(boolean value)
    {
    	m_bNewSearch = value;
    }
    
    protected boolean GetIsNewSearch(){
            return m_bNewSearch;
    }
    /**
     * The session id goes in the first slot, where the parameterless overload puts the search
     * handle, so FromCacheKey reads it back as the search handle.
     */
    protected String ToCacheKey(String sessionId)
    {
            return sessionId + m_sDelimiter + m_bNewSearch + m_sDelimiter + m_sPreviousSearchHandle;
    }
    protected String ToCacheKey(){
            return m_sSearchHandle + m_sDelimiter + m_bNewSearch + m_sDelimiter + m_sPreviousSearchHandle;
    }
    protected void FromCacheKey(String key)
    {
        // StringTokenizer drops empty tokens, so "h1*true*" gives two tokens and leaves the
        // previous handle unchanged.
        StringTokenizer splits = new StringTokenizer(key, m_sDelimiter); //split into pieces
        int countTokens = splits.countTokens();
        //allocate an array of String to hold the split pieces
        String[] temp = new String[countTokens];
        int pos = 0;
        // With fewer than two tokens every field keeps its current value.
        if(countTokens < 2) {
        	return;
        }
        while(splits.hasMoreTokens()) {
        	temp[pos] = splits.nextToken();
        	pos++;
        }
        m_sSearchHandle = temp[0];
        m_bNewSearch = StringToBool(temp[1]);
        // The previous handle is taken only when there are exactly three tokens; with four or more
        // it is left as it was.
        if(countTokens == 3) {
        	m_sPreviousSearchHandle = temp[2];
        }
    }
     /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // private members
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private String m_sPreviousSearchHandle;
    private String m_sSearchHandle;
    private boolean m_bNewSearch;
    private  final String m_sDelimiter = "*";
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // private methods
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean StringToBool(String strBool)
    {
            boolean retVal = true;
            if( null == strBool) {
            	return retVal;
            }
            // Any text other than "false", in any letter case, reads as true, so "no" gives true.
            retVal = (strBool.toLowerCase().equals("false")) ? false : true;
            return retVal;
    }
}
