/*
 * Enumerates three sort methods, Price, Relevancy and SpecifiedField, at levels 0 to 2 as
 * singleton instances. Lookups by int or by case-insensitive name return the shared objects, and
 * name lookup defaults to Price. equals and compareTo work on the level.
 */
package BeldaTix;

public final class EnumSortMethod {
       private  int m_iCurr;
       protected static final int PRICE = 0;
       protected static final int RELEVANCY = 1;
       protected static final int SPECIFIED_FIELD = 2;

       public static final EnumSortMethod Price = new EnumSortMethod( PRICE );
       public static final EnumSortMethod Relevancy = new EnumSortMethod( RELEVANCY );
       public static final EnumSortMethod SpecifiedField = new EnumSortMethod( SPECIFIED_FIELD );

       public String toString() {
                 switch(m_iCurr) {
                     case PRICE :
                         return "Price";
                     case RELEVANCY :
                         return "Relevancy";
                     case SPECIFIED_FIELD :
                         return "SpecifiedField";
                     default:
                         return "error";
                 }
       }

       private EnumSortMethod( int hValue ){
                m_iCurr = hValue;
       }

       /**
        * Indexed by level, so its order must stay Price, Relevancy, SpecifiedField to match the
        * constants.
        */
       private static final EnumSortMethod[] m_elems = { Price, Relevancy, SpecifiedField };

       public static final EnumSortMethod getEnumSortMethod( int nValue ) {
                 // Returns null outside 0 to 2 instead of a default.
                 if(nValue<PRICE || nValue > SPECIFIED_FIELD) return null;
                 else return m_elems[nValue];
       }

       /**
        * str must not be null, since each test calls equalsIgnoreCase on it.
        */
       public static final EnumSortMethod getEnumSortMethod( String str ) {
               if (str.equalsIgnoreCase("PRICE")) return m_elems[PRICE];
                  if (str.equalsIgnoreCase("RELEVANCY")) return m_elems[RELEVANCY];
                     // The expected name has no underscore, so "SpecifiedField" or
                     // "specifiedfield" match, but "SPECIFIED_FIELD" does not and falls through to
                     // Price.
                     if (str.equalsIgnoreCase("SPECIFIEDFIELD")) return m_elems[SPECIFIED_FIELD];
                     return m_elems[PRICE];
       }

       public boolean equals(Object obj){
             EnumSortMethod esmObj = ( EnumSortMethod )obj;
             return m_iCurr == esmObj.getLevel();
       }

       public int compareTo(Object obj) {
             EnumSortMethod esmObj = ( EnumSortMethod )obj;
             int nLevel = esmObj.getLevel();
             if( m_iCurr == nLevel ) return 0;
             else if( m_iCurr < nLevel ) return -1;
             else return 1;
       }

      public int getLevel() {
               return m_iCurr;
     }
}
