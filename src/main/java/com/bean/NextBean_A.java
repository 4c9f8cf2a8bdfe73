package com.bean;

import java.util.List;

/**
 * A course category tree (three levels) as the category list sends it:
 * {"Id","Name","Photo","Next":[...]}.
 */
public class NextBean_A extends NextBean_B {
    private List<NextBeanX> Next;

    public List<NextBeanX> getNext() {
        return Next;
    }

    public static class NextBeanX extends NextBean_B {
        private List<NextBean> Next;

        public List<NextBean> getNext() {
            return Next;
        }

        public static class NextBean extends NextBean_B {
        }
    }
}
