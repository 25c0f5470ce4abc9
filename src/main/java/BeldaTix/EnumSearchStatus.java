/*
 * Enumerates four search outcomes (ok, time-out, failed, no files yet) as singleton instances
 * keyed by levels 0 to 3. Only an int lookup is provided, and it hands back the shared instance.
 * equals and compareTo work on the level alone.
 */
package BeldaTix;

public final class EnumSearchStatus {

        private int m_iCurr;
        protected static final int SEARCH_OK = 0;
        protected static final int TIME_OUT = 1;
        protected static final int SEARCH_FAILED = 2;
        protected static final int NO_FILES_YET = 3;


        public static final EnumSearchStatus SearchOk = new EnumSearchStatus( SEARCH_OK );
        public static final EnumSearchStatus TimeOut  = new EnumSearchStatus( TIME_OUT );
        public static final EnumSearchStatus SearchFailed = new EnumSearchStatus( SEARCH_FAILED );
        public static final EnumSearchStatus NoFilesYet = new EnumSearchStatus( NO_FILES_YET );

        public String toString() {
                  switch(m_iCurr) {
                    case SEARCH_OK :
                        return "SearchOk";
                    case TIME_OUT :
                        return "TimeOut";
                    case SEARCH_FAILED :
                        return "SearchFailed";
                    case NO_FILES_YET :
                        return "NoFilesYet";
                    default:
                        return "error";
                  }
        }

         /**
          * Private, so the four public instances are the only ones, and the lookup can return
          * shared objects.
          */
         private  EnumSearchStatus( int hLevel ) {
                  m_iCurr=  hLevel;
         }

         /**
          * Declared after the four instances, so static initialisation, which runs in text order,
          * finds them already built. Position i holds the status of level i.
          */
         private static final EnumSearchStatus[] m_elems = { SearchOk, TimeOut, SearchFailed, NoFilesYet };

         public static final EnumSearchStatus getEnumSearchStatus(int nValue){
                  // Returns null for anything outside 0 to 3; for example, 4 gives null.
                  if(nValue<SEARCH_OK|| nValue>NO_FILES_YET) return null;
                  else return m_elems[nValue];
         }


         public boolean  equals( Object essobj ) {
                  EnumSearchStatus ess = ( EnumSearchStatus )essobj;
		  return m_iCurr==ess.getLevel();
         }

         public int compareTo( Object essobj ){
                  EnumSearchStatus ess=(EnumSearchStatus)essobj;
		  int nLevel=ess.getLevel();
		  if(m_iCurr == nLevel) return 0;
		  else if(m_iCurr<nLevel) return -1;
		  else return 1;
        }

        public int getLevel() {
                  return m_iCurr;
       }
}
