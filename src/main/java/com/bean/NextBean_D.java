/*
 * Holds a company's course-genre tree five levels deep. The levels run NextBean_D, NextBeanXXX,
 * NextBeanXX, NextBeanX, then NextBean, each a NextBean_B node. Every level but the last keeps its
 * children in its own Next list. Walking the tree means one nested loop per level, with a null
 * check on each Next.
 */
package com.bean;

import java.util.List;

/**
 * A genre tree (five levels) of a company's course genres.
 */
public class NextBean_D extends NextBean_B {
    /**
     * Null, not empty, when no children were filled in.
     */
    private List<NextBeanXXX> Next;

    public List<NextBeanXXX> getNext() {
        return Next;
    }

    public static class NextBeanXXX extends NextBean_B {
        private List<NextBeanXX> Next;

        public List<NextBeanXX> getNext() {
            return Next;
        }

        public static class NextBeanXX extends NextBean_B {
            private List<NextBeanX> Next;

            public List<NextBeanX> getNext() {
                return Next;
            }

            public static class NextBeanX extends NextBean_B {
                private List<NextBean> Next;

                public List<NextBean> getNext() {
                    return Next;
                }

                /**
                 * The leaf level has no Next at all; a sixth level would need a new nested class.
                 */
                public static class NextBean extends NextBean_B {
                }
            }
        }
    }
}
