package com.bean;

import java.util.List;

/**
 * The offline learning entries; each entry's id names the screen it opens (see Fragment_college2).
 */
public class Offlinelearn {
    private List<OfflineLearningsBean> offlineLearnings;

    public List<OfflineLearningsBean> getOfflineLearnings() {
        return offlineLearnings;
    }

    public static class OfflineLearningsBean {
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
