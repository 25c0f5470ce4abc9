/*
 * Fixed set of six answer-type instances with levels 0 to 5, made through a private constructor so
 * only these exist. m_elems maps a level to its instance, the string lookup maps names back, and
 * toString gives names that the string lookup accepts again, so a value written out as text can be
 * read back. Comparison and equality go by level.
 */
package BeldaTix;

public final class EnumAnswerType
{

    private EnumAnswerType(int nVal)
    {
        m_iCurr = nVal;
    }

    private int m_iCurr;
    protected static final int NONE = 0;
    protected static final int NORMAL = 1;
    protected static final int PRICE = 2;
    protected static final int NONE_OF_THE_ABOVE_ANSWERS = 3;
    protected static final int ANSWERED = 4;
    protected static final int REPLACE = 5;
	
	
    public static final EnumAnswerType None = new EnumAnswerType(NONE);
    public static final EnumAnswerType Normal = new EnumAnswerType(NORMAL);
    public static final EnumAnswerType Price = new EnumAnswerType(PRICE);
    public static final EnumAnswerType NoneOfTheAboveAnswer = new EnumAnswerType(
			NONE_OF_THE_ABOVE_ANSWERS);
	
	public static final EnumAnswerType Answered = new EnumAnswerType(
			ANSWERED);

	public static final EnumAnswerType Replace = new EnumAnswerType(
			REPLACE);

    /**
     * Must come after the six instances and keep them in level order, since getEnumAnswerType(int)
     * indexes it directly by level.
     */
    private static final EnumAnswerType[] m_elems =
        {None, Normal, Price, NoneOfTheAboveAnswer, Answered, Replace};
    
    /**
     * Returns null outside 0 to 5, e.g. 6 gives null and 4 gives Answered.
     */
    public static final EnumAnswerType getEnumAnswerType(int nLevel)
    {
        if (nLevel >= NONE && nLevel <= REPLACE)
        {
            return m_elems[nLevel];
        } else
        {
            return null;
        }
    }

    /**
     * Matching ignores case, so toString's "Nonoftheaboveanswers" finds NoneOfTheAboveAnswer
     * through "nonoftheaboveanswers"; unrecognised text gives None, and null throws
     * NullPointerException.
     */
    public static final EnumAnswerType getEnumAnswerType(String level)
    {
        if (level.equalsIgnoreCase("none"))
        {
            return EnumAnswerType.m_elems[NONE];
        }
        if (level.equalsIgnoreCase("normal"))
        {
            return EnumAnswerType.m_elems[NORMAL];
        }
        if (level.equalsIgnoreCase("price"))
        {
            return EnumAnswerType.m_elems[PRICE];
        }
        if (level.equalsIgnoreCase("nonoftheaboveanswers"))
        {
            return EnumAnswerType.m_elems[NONE_OF_THE_ABOVE_ANSWERS];
        }
        if (level.equalsIgnoreCase("answered"))
        {
            return EnumAnswerType.m_elems[ANSWERED];
        }
        if (level.equalsIgnoreCase("replace"))
        {
            return EnumAnswerType.m_elems[REPLACE];
        }
        
        return EnumAnswerType.m_elems[NONE];
    }

    public String toString()
    {
        switch (m_iCurr)
        {
        case NONE :
            return "None";
        case NORMAL :
            return "Normal";
        case PRICE :
            return "Price";
        case NONE_OF_THE_ABOVE_ANSWERS :
            return "Nonoftheaboveanswers";
        case ANSWERED :
            return "Answered";
        case REPLACE :
            return "Replace";
        }
        // Never reached, as every instance is built with one of the six handled levels.
        return "error";
    }

    public boolean equals(Object o)
    {
        int val = ((EnumAnswerType) o).getLevel();
        return m_iCurr == val;
    }

    /**
     * Orders by level, e.g. Normal (1) against Replace (5) gives -1.
     */
    public int compareTo(Object o)
    {
        int val = ((EnumAnswerType) o).getLevel();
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
