/*
 * Holds one page of offline class notices (data) together with the factories they can be filtered
 * by (factory). The class has getters only and never assigns its fields, so each list stays null
 * until something outside fills the private fields, for example by reflection. A reply that leaves
 * out a list gives null rather than an empty list.
 */
package com.bean;

import java.util.List;

/**
 * A page of the offline class notices, with the factories they can be filtered by.
 */
public class ClassNotice_Bean {
    private List<DataBean> data;
    private List<FactoryBean> factory;

    public List<DataBean> getData() {
        return data;
    }

    public List<FactoryBean> getFactory() {
        return factory;
    }

    /**
     * One notice row. Its five string fields come back exactly as they were filled, and any of
     * them is null when absent.
     */
    public static class DataBean {
        private String CCOURSENAME;
        private String CDATE;
        private String CTIME;
        private String CLASSROOM;
        private String CNAME;

        public String getCCOURSENAME() {
            return CCOURSENAME;
        }

        public String getCDATE() {
            return CDATE;
        }

        public String getCTIME() {
            return CTIME;
        }

        public String getCLASSROOM() {
            return CLASSROOM;
        }

        public String getCNAME() {
            return CNAME;
        }
    }

    /**
     * One factory entry: an int id and the CFACTORY string. The int id reads 0 when the field was
     * never filled.
     */
    public static class FactoryBean {
        private int CFACTORYIID;
        private String CFACTORY;

        public int getCFACTORYIID() {
            return CFACTORYIID;
        }

        public String getCFACTORY() {
            return CFACTORY;
        }
    }
}
