package com.bean;

/**
 * The offline learning categories.
 */
public class Offlinelearn {

    public static class OfflineLearningsBean {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
