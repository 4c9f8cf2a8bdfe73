package com.bean;

import java.util.List;

/**
 * A classroom map: its name and image addresses.
 */
public class ClassRoomMap_bean {
    private String name;
    private List<String> data;

    public String getName() {
        return name;
    }

    public List<String> getData() {
        return data;
    }
}
