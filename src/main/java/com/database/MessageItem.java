/*
 * Holds one message list row: public text fields, the row's SlideView, and private flags for
 * checked state and select mode. The flags have setters, but only the checked state has getters,
 * so select mode can be written but not read back through this class.
 */
package com.database;

import com.view.SlideView;

/**
 * 消息列表的一条。checked 与 selected 是同一个勾选状态，selectable 与 selectMode 是同一个选择模式
 */
public class MessageItem {
    /**
     * These public fields have no accessors; any code holding the item can change them directly.
     */
    public String title;
    public String content;
    public String message;
    public String time;
    /**
     * Kept per item; nothing here clears it, so the reference stays until reassigned.
     */
    public SlideView slideView;
    private boolean checked;
    private boolean selectMode;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    public void setSelectable(boolean selectable) {
        this.selectMode = selectable;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
