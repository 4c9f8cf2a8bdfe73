/*
 * Holds a teacher's profile as groups in root. Each group has a name and data rows of key, value
 * and an isEdit flag. setRoot is the only setter, so the groups can be replaced as a whole but no
 * row can be changed through this class.
 */
package com.bean;

import java.util.List;

/**
 * A teacher's profile: groups (root) of key/value rows.
 */
public class TeacherBean {
    private List<RootBean> root;

    public List<RootBean> getRoot() {
        return root;
    }

    /**
     * Stores the given list reference as is, so later changes to the caller's list show through
     * getRoot.
     */
    public void setRoot(List<RootBean> root) {
        this.root = root;
    }

    public static class RootBean {
        private String name;
        private List<DataBean> data;

        public String getName() {
            return name;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String key;
            private String value;
            /**
             * A primitive boolean, so an unfilled flag reads false. Its getter is named isIsEdit.
             */
            private boolean isEdit;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            public boolean isIsEdit() {
                return isEdit;
            }
        }
    }
}
