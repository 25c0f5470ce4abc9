/*
 * Thirteen field kinds with levels 0 to 12, each a single shared instance because the constructor
 * is private. Level numbers index m_elems for the number lookup, names are matched
 * case-insensitively by the string lookup, and toString gives back names that lookup accepts.
 * equals and compareTo use only the level, so the order of the level constants defines the sort
 * order.
 */
package BeldaTix;

public final class EnumFieldType 
{
    private int m_iCurr;

    /**
     * Each constant is both the level and the index into m_elems; adding a kind means a new
     * constant, a new instance, an m_elems entry at the same position, a toString case, a
     * string-lookup branch and a raised upper bound in getEnumFieldType(int).
     */
    protected static final int NAME = 0;
    protected static final int DESCRIPTION = 1;
    protected static final int CATEGORY = 2;
    protected static final int URL = 3;
    protected static final int PRICE = 4;
    protected static final int IMAGEURL = 5;
    protected static final int OTHER = 6;
    protected static final int IMAGEHEIGHT = 7;
    protected static final int IMAGEWIDTH = 8;
    protected static final int SKU = 9;
    protected static final int NUMERIC = 10;
    protected static final int TEXTUAL = 11;
    protected static final int STOCK = 12;
    
    public static final EnumFieldType Name = new EnumFieldType(NAME);
    public static final EnumFieldType Description = new EnumFieldType(DESCRIPTION);
    public static final EnumFieldType Category = new EnumFieldType(CATEGORY);
    public static final EnumFieldType Url = new EnumFieldType(URL);
    public static final EnumFieldType Price = new EnumFieldType(PRICE);
    public static final EnumFieldType ImageUrl = new EnumFieldType(IMAGEURL);
    public static final EnumFieldType Other = new EnumFieldType(OTHER);
    /**
     * Declared with ImageWidth before ImageHeight, but declaration order does not matter here;
     * levels come from IMAGEWIDTH (8) and IMAGEHEIGHT (7).
     */
    public static final EnumFieldType ImageWidth = new EnumFieldType(IMAGEWIDTH);
    public static final EnumFieldType ImageHeight = new EnumFieldType(IMAGEHEIGHT);
    public static final EnumFieldType Sku = new EnumFieldType(SKU);
    public static final EnumFieldType Numeric = new EnumFieldType(NUMERIC);
    public static final EnumFieldType Textual = new EnumFieldType(TEXTUAL);
    public static final EnumFieldType Stock = new EnumFieldType(STOCK);
    
    public String toString()
    {
    	switch (m_iCurr)
    	{
    	case NAME : return "Name";
    	case DESCRIPTION :  return "Description";
    	case CATEGORY :  return "Category";
    	case URL :  return "Url";
    	case PRICE :  return "Price";
    	case IMAGEURL :  return "ImageUrl";
    	case OTHER :  return "Other";
    	case IMAGEHEIGHT : return "ImageHeight";
    	case IMAGEWIDTH :  return "ImageWidth";
    	case SKU : return "Sku";
    	case NUMERIC : return "Numeric";
    	case TEXTUAL : return "Textual";
    	case STOCK : return "Stock";
    	}
    	
    	// Unreachable for the thirteen instances, each built with a level that has a case above.
    	return "error";
    }
    
    /**
     * Lists ImageHeight before ImageWidth to follow levels 7 and 8, not the field declaration
     * order above; it must be declared after all thirteen instances or it would be filled with
     * nulls.
     */
    private static final EnumFieldType[] m_elems =
        {
            Name,Description,Category,Url,Price,ImageUrl,
            Other,ImageHeight,ImageWidth,
            Sku,Numeric,Textual,Stock};
    
    /**
     * STOCK is the highest level, so the range check admits 0 to 12: 8 returns ImageWidth, 13
     * returns null.
     */
    public final static EnumFieldType getEnumFieldType(int nLevel)
    {
        if (nLevel >= NAME && nLevel <= STOCK)
        {
            return m_elems[nLevel];
        } else
        {
            return null;
        }
    }
    
    /**
     * Returns the instance of that level, e.g. "SKU" returns m_elems[SKU]. Matching ignores case.
     * Unknown names give Other rather than Name, and null throws NullPointerException.
     */
    public static final EnumFieldType getEnumFieldType(String level)
    {
        if (level.equalsIgnoreCase("NAME"))
        {
            return EnumFieldType.m_elems[NAME];
        }
        if (level.equalsIgnoreCase("DESCRIPTION"))
        {
            return EnumFieldType.m_elems[DESCRIPTION];
        }
        if (level.equalsIgnoreCase("CATEGORY"))
        {
            return EnumFieldType.m_elems[CATEGORY];
        }
        if (level.equalsIgnoreCase("URL"))
        {
            return EnumFieldType.m_elems[URL];
        }
        if (level.equalsIgnoreCase("PRICE"))
        {
            return EnumFieldType.m_elems[PRICE];
        }
        if (level.equalsIgnoreCase("IMAGEURL"))
        {
            return EnumFieldType.m_elems[IMAGEURL];
        }
        if (level.equalsIgnoreCase("OTHER"))
        {
            return EnumFieldType.m_elems[OTHER];
        }
        if (level.equalsIgnoreCase("IMAGEHEIGHT"))
        {
            return EnumFieldType.m_elems[IMAGEHEIGHT];
        }
        if (level.equalsIgnoreCase("IMAGEWIDTH"))
        {
            return EnumFieldType.m_elems[IMAGEWIDTH];
        }
        if (level.equalsIgnoreCase("SKU"))
        {
            return EnumFieldType.m_elems[SKU];
        }
        if (level.equalsIgnoreCase("NUMERIC"))
        {
            return EnumFieldType.m_elems[NUMERIC];
        }
        if (level.equalsIgnoreCase("TEXTUAL"))
        {
            return EnumFieldType.m_elems[TEXTUAL];
        }
        if (level.equalsIgnoreCase("STOCK"))
        {
            return EnumFieldType.m_elems[STOCK];
        }
        
        // Fallback for unmatched names, so a typo such as "SKUS" silently becomes Other.
        return EnumFieldType.m_elems[OTHER];
    }

    private EnumFieldType(int nVal)
    {
        m_iCurr = nVal;
    }
    /**
     * Compares levels after casting, so the argument must be an EnumFieldType.
     */
    public boolean equals(Object o)
    {
        int val = ((EnumFieldType) o).getLevel();
        return m_iCurr == val;
    }
    /**
     * Returns -1, 0 or 1 by level, e.g. Price (4) against Sku (9) gives -1.
     */
    public int compareTo(Object o)
    {
        int val = ((EnumFieldType) o).getLevel();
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
};
