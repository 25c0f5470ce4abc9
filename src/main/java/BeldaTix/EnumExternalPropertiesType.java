/*
 * Two external-property kinds, BannerImage (0) and RedirectionUrl (1), held as the only instances
 * of a class with a private constructor; they are found by level and compared by level.
 */
package BeldaTix;

public final class EnumExternalPropertiesType
{
    private EnumExternalPropertiesType(int nVal)
    {
        m_iCurr = nVal;
    }

    private int m_iCurr;
    protected static final int BANNER_IMAGE = 0;
    protected static final int REDIRECTION_URL = 1;
    
    public static final EnumExternalPropertiesType BannerImage = 
       new EnumExternalPropertiesType(BANNER_IMAGE);
    public static final EnumExternalPropertiesType RedirectionUrl =
        new EnumExternalPropertiesType(REDIRECTION_URL);
    
    /**
     * Indexed by level, so the order must match BANNER_IMAGE and REDIRECTION_URL.
     */
    private static final EnumExternalPropertiesType[] m_elems = 
        {BannerImage, RedirectionUrl};
    
    public String toString()
    {
    	// Returns the upper-case constant names; no lookup by name exists in this class.
    	switch (m_iCurr)
    	{
    	case BANNER_IMAGE:
    		return "BANNER_IMAGE";
    	case REDIRECTION_URL:
    		return "REDIRECTION_URL"; 
    	}
    	
    	return "error";
    }

    /**
     * 0 gives BannerImage, 1 gives RedirectionUrl, anything else null.
     */
    public static final EnumExternalPropertiesType getEnumExternalPropertiesType(int nLevel)
    {
        if (nLevel >= BANNER_IMAGE && nLevel <= REDIRECTION_URL)
        {
            return m_elems[nLevel];
        } else
        {
            return null;
        }
    }
   
    public boolean equals(Object o)
    {
        int val = ((EnumExternalPropertiesType) o).getLevel();
        return m_iCurr == val;
    }

    public int compareTo(Object o)
    {
        int val = ((EnumExternalPropertiesType) o).getLevel();
        if (m_iCurr == val)
        {
            return 0;
        } else if (m_iCurr < val)
        {
            return -1;
        }
        return 1;
    }

    public int getLevel()
    {
        return m_iCurr;
    }
}
