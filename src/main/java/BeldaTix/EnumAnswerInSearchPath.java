/*
 * Fixed set of three instances standing for levels 0 to 2, built through a private constructor so
 * no other values can exist. Lookups by number or by name return the shared instances from
 * m_elems, while equals and compareTo work on the level number, so equal instances are also the
 * same object.
 */
package BeldaTix;

public final class EnumAnswerInSearchPath implements Comparable
{
        protected static final int EXCLUDE = 0;
        protected static final int EXACT_ANSWER_NODE = 1;
        protected static final int ENTIRE_ANSWER_PATH = 2;
        
        public static final EnumAnswerInSearchPath Exclude = new EnumAnswerInSearchPath(EXCLUDE);
        public static final EnumAnswerInSearchPath ExactAnswerNode = new EnumAnswerInSearchPath(EXACT_ANSWER_NODE);
        public static final EnumAnswerInSearchPath EntireAnswerPath = new EnumAnswerInSearchPath(ENTIRE_ANSWER_PATH);

        public String toString()
        {
            switch (m_cur)
            {
                case EXCLUDE : return "Exclude";
                case EXACT_ANSWER_NODE : return "ExactAnswerNode";
                case ENTIRE_ANSWER_PATH : return "EntireAnswerPath";
            }
            return "error";
        }

        
        /**
         * Declared after the three public instances so static initialization finds them already
         * set; position i must hold the instance whose level is i.
         */
        private static final EnumAnswerInSearchPath[] m_elems =
                {Exclude, ExactAnswerNode, EntireAnswerPath};

        /**
         * The range check keeps the array index valid: 2 gives EntireAnswerPath, while 3 or -1
         * give null.
         */
        public static final EnumAnswerInSearchPath getEnumAnswerInSearchPath(int nLevel)
        {
            if (nLevel >= EXCLUDE && nLevel <= ENTIRE_ANSWER_PATH)
            {
                return m_elems[nLevel];
            } else
            {
                return null;
            }
        }

        /**
         * Matches the toString names ignoring case, e.g. "exactanswernode" gives ExactAnswerNode;
         * any other text falls back to Exclude, and a null argument throws NullPointerException
         * from equalsIgnoreCase.
         */
        public static final EnumAnswerInSearchPath getEnumAnswerInSearchPath(String level)
        {
            if (level.equalsIgnoreCase("EXCLUDE"))
            {
                return EnumAnswerInSearchPath.m_elems[EXCLUDE];
            }
            if (level.equalsIgnoreCase("EXACTANSWERNODE"))
            {
                return EnumAnswerInSearchPath.m_elems[EXACT_ANSWER_NODE];
            }
            if (level.equalsIgnoreCase("ENTIREANSWERPATH"))
            {
                return EnumAnswerInSearchPath.m_elems[ENTIRE_ANSWER_PATH];
            }
            return EnumAnswerInSearchPath.m_elems[EXCLUDE];
        }

        private int m_cur;

        private EnumAnswerInSearchPath(int level)
        {
            m_cur = level;
        }

        /**
         * Compares levels only; the argument is cast, so it must be an EnumAnswerInSearchPath.
         */
        public boolean equals(Object o)
        {
            int val = ((EnumAnswerInSearchPath) o).getLevel();
            return m_cur == val;
        }
        public int compareTo(Object o)
        {
            int val = ((EnumAnswerInSearchPath) o).getLevel();
            if (m_cur == val)
            {
                return 0;
            } else if (m_cur < val)
            {
                return -1;
            }
            return 1;
        }

        public int getLevel()
        {
            return m_cur;
        }
};
