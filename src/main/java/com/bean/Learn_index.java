package com.bean;

/**
 * Where the user left a course: the ware, the video second and the PDF page.
 */
public class Learn_index {
    private int wareid;
    private int progress;
    private int page;

    public int getWareid() {
        return wareid;
    }

    public int getProgress() {
        return progress;
    }

    public int getPage() {
        return page;
    }

    public void setWareid(int wareid) {
        this.wareid = wareid;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
