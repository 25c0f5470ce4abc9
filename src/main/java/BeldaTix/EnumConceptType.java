/*
 * Three concept-type instances with levels 0 to 2, created only inside the class, looked up by
 * level through m_elems or by name, and compared and printed by level.
 */
package BeldaTix;

public final class EnumConceptType
{
    private EnumConceptType(int nVal)
    {
        m_iCurr = nVal;
    }

    private int m_iCurr;
    protected static final int COMMODITY = 0;
    protected static final int ATTRIBUTE = 1;
    protected static final int THEMATIC = 2;
    public static final EnumConceptType Commodity = new EnumConceptType(COMMODITY);
    public static final EnumConceptType Attribute = new EnumConceptType(ATTRIBUTE);
    public static final EnumConceptType Thematic = new EnumConceptType(THEMATIC);
   
    /**
     * Index i holds the instance with level i; it must come after the three instances so they are
     * set when it is filled.
     */
    private static final EnumConceptType[] m_elems =
            {Commodity, Attribute, Thematic};

    public static final EnumConceptType getEnumConceptType(int nLevel)
    {
        if (nLevel >= COMMODITY && nLevel <= THEMATIC)
        {
            return m_elems[nLevel];
        } else
        {
            return null;
        }
    }

    /**
     * Case-insensitive names; text other than the three names yields Commodity rather than null,
     * unlike the number lookup, which returns null outside 0 to 2.
     */
    public static final EnumConceptType getEnumConceptType(String level)
    {
        if (level.equalsIgnoreCase("COMMODITY"))
        {
            return EnumConceptType.m_elems[COMMODITY];
        }
        if (level.equalsIgnoreCase("ATTRIBUTE"))
        {
            return EnumConceptType.m_elems[ATTRIBUTE];
        }
        if (level.equalsIgnoreCase("THEMATIC"))
        {
            return EnumConceptType.m_elems[THEMATIC];
        }
        return EnumConceptType.m_elems[COMMODITY];
    }

    /**
     * Equality is by level, which matches identity because only the three instances exist.
     */
    public boolean equals(Object o)
    {
        int val = ((EnumConceptType) o).getLevel();
        return m_iCurr == val;
    }

    public int compareTo(Object o)
    {
        int val = ((EnumConceptType) o).getLevel();
        if (m_iCurr == val)
        {
            return 0;
        } else if (m_iCurr < val)
        {
            return -1;
        }
        return 1;
    }
    
    public String toString()
    {
    	switch (m_iCurr)
    	{
    	case COMMODITY : return "Commodity";
    	case ATTRIBUTE : return "Attribute";
    	case THEMATIC : return "Thematic";
    	}
    	
    	return "error";
    }

    public int getLevel()
    {
        return m_iCurr;
    }
}
