package com.bean;

import java.util.List;

/**
 * A course category tree (three levels) as the category list sends it:
 * {"Id","Name","Photo","Next":[...]}.
 */
public class NextBean_A {
    private int Id;
    private String Name;
    private String Photo;
    private List<NextBeanX> Next;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPhoto() {
        return Photo;
    }

    public List<NextBeanX> getNext() {
        return Next;
    }

    public static class NextBeanX {
        private int Id;
        private String Name;
        private String Photo;
        private List<NextBean> Next;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public String getPhoto() {
            return Photo;
        }

        public List<NextBean> getNext() {
            return Next;
        }

        public static class NextBean {
            private int Id;
            private String Name;
            private String Photo;

            public int getId() {
                return Id;
            }

            public String getName() {
                return Name;
            }

            public String getPhoto() {
                return Photo;
            }
        }
    }
}
