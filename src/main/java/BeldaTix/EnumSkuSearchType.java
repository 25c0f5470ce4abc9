/*
 * Models three SKU search modes, None, Sku and Mixed, at levels 0 to 2 as singletons created by a
 * private constructor. getEnumConceptType maps an int level to its shared instance, and equality
 * and ordering use the level.
 */
package BeldaTix;

public final class EnumSkuSearchType {

       private int m_iCurr;
       protected static final int NONE = 0;
       protected static final int SKU = 1;
       protected static final int MIXED = 2;

       public static final EnumSkuSearchType None = new EnumSkuSearchType( NONE );
       public static final EnumSkuSearchType Sku = new EnumSkuSearchType( SKU );
       public static final EnumSkuSearchType Mixed = new EnumSkuSearchType( MIXED );

       public  String  toString() {

                 switch( m_iCurr ) {
                      case NONE :
                          return "None";
                      case SKU :
                          return "Sku";
                      case MIXED :
                          return "Mixed";
                      default:
                          // Reached only for a level other than 0 to 2, which none of the three
                          // instances holds.
                          return "error";
                }
       }


       private  EnumSkuSearchType( int hValue ){
                m_iCurr = hValue;
       }

       /**
        * Must list the instances in level order, because getEnumConceptType indexes it directly by
        * level.
        */
       private static final EnumSkuSearchType[] m_elems = { None, Sku, Mixed };


       public  static final EnumSkuSearchType getEnumConceptType(int nLevel) {
                 // Out-of-range levels return null; for example, 1 gives Sku and 3 gives null.
                 if( nLevel < NONE || nLevel > MIXED ) return null;
                 else return m_elems[ nLevel ];
       }

       public  boolean equals(Object obj){
              EnumSkuSearchType essEnum = (EnumSkuSearchType) obj;
              return  m_iCurr == essEnum.getLevel();
       }


       public int compareTo(Object obj){
                EnumSkuSearchType essEnum = (EnumSkuSearchType)obj;
                int nLevel = essEnum.getLevel();
                // The sign follows the level difference, so None < Sku < Mixed.
                if( m_iCurr == nLevel) return 0;
                else if( m_iCurr < nLevel) return -1;
                else return 1;
       }

       public int getLevel(){
               return m_iCurr;
       }

 }
