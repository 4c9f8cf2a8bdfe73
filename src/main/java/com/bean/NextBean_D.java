package com.bean;

import java.util.List;

/**
 * A genre tree (five levels) of a company's course genres.
 */
public class NextBean_D {
    private int Id;
    private String Name;
    private String Photo;
    private String PhotoType;
    private int Caption;
    private List<NextBeanXXX> Next;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getPhotoType() {
        return PhotoType;
    }

    public int getCaption() {
        return Caption;
    }

    public List<NextBeanXXX> getNext() {
        return Next;
    }

    public static class NextBeanXXX {
        private int Id;
        private String Name;
        private String Photo;
        private String PhotoType;
        private int Caption;
        private List<NextBeanXX> Next;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public String getPhoto() {
            return Photo;
        }

        public String getPhotoType() {
            return PhotoType;
        }

        public int getCaption() {
            return Caption;
        }

        public List<NextBeanXX> getNext() {
            return Next;
        }

        public static class NextBeanXX {
            private int Id;
            private String Name;
            private String Photo;
            private String PhotoType;
            private int Caption;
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

            public String getPhotoType() {
                return PhotoType;
            }

            public int getCaption() {
                return Caption;
            }

            public List<NextBeanX> getNext() {
                return Next;
            }

            public static class NextBeanX {
                private int Id;
                private String Name;
                private String Photo;
                private String PhotoType;
                private int Caption;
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

                public String getPhotoType() {
                    return PhotoType;
                }

                public int getCaption() {
                    return Caption;
                }

                public List<NextBean> getNext() {
                    return Next;
                }

                public static class NextBean {
                    private int Id;
                    private String Name;
                    private String Photo;
                    private String PhotoType;
                    private int Caption;

                    public int getId() {
                        return Id;
                    }

                    public String getName() {
                        return Name;
                    }

                    public String getPhoto() {
                        return Photo;
                    }

                    public String getPhotoType() {
                        return PhotoType;
                    }

                    public int getCaption() {
                        return Caption;
                    }
                }
            }
        }
    }
}
