/*
 * Represents two question kinds, Normal at level 0 and Price at level 1, as singletons created by
 * a private constructor. Callers map ints or case-insensitive names to the shared instances and
 * compare them by level.
 */
package BeldaTix;

public final class EnumQuestionType {

        private int m_iCurr;
        protected static final int NORMAL = 0;
        protected static final int PRICE = 1;

        public static final EnumQuestionType Normal = new EnumQuestionType( NORMAL );
        public static final EnumQuestionType Price = new EnumQuestionType( PRICE );

        private EnumQuestionType( int hValue ) {
                  m_iCurr = hValue;
        }

        public String toString() {
                  switch( m_iCurr ) {
                      case NORMAL :
                          return "Normal";
                      case PRICE :
                          return "Price";
                      default:
                          return "error";
                  }

       }

	/**
	 * Indexed by level, and built after the two instances it holds, so both exist when this array
	 * is filled.
	 */
	private static final EnumQuestionType[] m_elems= { Normal,Price};

	public static final EnumQuestionType getEnumQuestionType(int nLevel){
		            // Out-of-range levels such as 2 or -1 give null.
		            if(nLevel<NORMAL||nLevel>PRICE) return null;
		            else return m_elems[nLevel];
	}

	public static final EnumQuestionType getEnumQuestionType(String str){
	            if (str.equalsIgnoreCase("NORMAL")) return m_elems[NORMAL];
                    if (str.equalsIgnoreCase("PRICE")) return m_elems[PRICE];
                    // Any other name, e.g. "price list", falls back to Normal. A null str throws
                    // NullPointerException at the first equalsIgnoreCase call.
                    return m_elems[NORMAL];
	}


         public boolean equals( Object eqtobj ) {
                    EnumQuestionType eqtlevel = ( EnumQuestionType )eqtobj;
                    return  m_iCurr == eqtlevel.getLevel();
         }

         public int compareTo( Object eqtobj ) {
                    EnumQuestionType eqtlevel = ( EnumQuestionType )eqtobj;
                    int nLevel = eqtlevel.getLevel();
                    // Returns -1, 0 or 1 by level, so Normal sorts before Price.
                    if( m_iCurr == nLevel ) return 0;
                    else if( m_iCurr < nLevel ) return -1;
                    else return 1;
         }

         public int getLevel() {
                   return m_iCurr;
         }

}
