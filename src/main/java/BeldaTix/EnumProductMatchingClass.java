/*
 * Defines a closed set of five product-match levels, None through Perfect, as singleton instances
 * built by a private constructor around an int level. Lookups by level or by case-insensitive name
 * return the shared instances held in m_elems. equals and compareTo compare only the levels, so
 * ordering runs from 0 to 4.
 */
package BeldaTix;

public final class EnumProductMatchingClass {
       /**
        * The level, one of the five constants; it is set once, in the constructor.
        */
       private int m_iCur;

       protected static final int NONE = 0;
       protected static final int LOW = 1;
       protected static final int MEDIUM = 2;
       protected static final int HIGH = 3;
       protected static final int PERFECT = 4;
       
       public static final EnumProductMatchingClass None=new EnumProductMatchingClass(NONE);
       public static final EnumProductMatchingClass Low=new EnumProductMatchingClass(LOW);
       public static final EnumProductMatchingClass Medium=new EnumProductMatchingClass(MEDIUM);
       public static final EnumProductMatchingClass High=new EnumProductMatchingClass(HIGH);
       public static final EnumProductMatchingClass Perfect=new EnumProductMatchingClass(PERFECT);

      public String toString(){
                  switch( m_iCur) {

                      case NONE :
                          return "None";
                      case LOW :
                          return "Low";
                      case MEDIUM :
                          return "Medium";
                      case HIGH :
                          return "High";
                      case PERFECT :
                          return "Perfect";
                      default:
                          return "error";
                  }

      }

      /**
       * Indexed by level, so the element order must match the constants 0 to 4. It is declared
       * after the five instances because static fields initialise in text order; placed earlier,
       * it would be filled with nulls.
       */
      private static final EnumProductMatchingClass[] m_elems= { None,Low, Medium, High, Perfect};

	/**
	 * Unrecognised names fall back to None: "medium" gives Medium, while "unknown" gives None. str
	 * must not be null, since equalsIgnoreCase is called on it.
	 */
	public static final EnumProductMatchingClass getEnumProductMatchingClass(String str){
		            if (str.equalsIgnoreCase("NONE")) return m_elems[NONE];
		            if (str.equalsIgnoreCase("LOW")) return m_elems[LOW];
                            if (str.equalsIgnoreCase("MEDIUM")) return m_elems[MEDIUM];
                            if (str.equalsIgnoreCase("HIGH")) return m_elems[HIGH];
                            if (str.equalsIgnoreCase("PERFECT")) return m_elems[PERFECT];
                            return m_elems[NONE];
	}


	public static final EnumProductMatchingClass getEnumProductMatchingClass(int nValue){
		            // Levels outside 0 to 4 return null rather than a default instance.
		            if(nValue<NONE||nValue>PERFECT) return null;
		            else return m_elems[nValue];
	}


       private EnumProductMatchingClass(int hLevel){
                  m_iCur = hLevel;
        }

      public boolean equals(Object obj){
                   EnumProductMatchingClass eppc=(EnumProductMatchingClass)obj;
                   return m_iCur==eppc.getLevel();
      }

      public int compareTo(Object obj){
                   EnumProductMatchingClass eppc=(EnumProductMatchingClass)obj;
                   int nLevel=eppc.getLevel();
                   if(m_iCur == nLevel) return 0;
                   else if(m_iCur<nLevel) return -1;
                   else return 1;
      }

     public int getLevel() {
                 return m_iCur;
     }

}
