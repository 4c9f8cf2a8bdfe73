/*
 * Holds one ware of a course's chapter list, with its kind, media links and the user's progress in
 * it. Fourteen fields have getters, but only eight have setters (WareId, Name, Type, Playtime,
 * Finish, Pdf, MonthDirectory, FilePrefix). ChapterId, Duration, Page, VideoSD, VideoHD and Html
 * can therefore only come from outside filling. Being Serializable, every field must stay
 * serializable; today all are primitives or Strings.
 */
package com.bean;

import java.io.Serializable;

/**
 * One ware (video, PDF or web page) of a course's chapter list; AppSession.playIndex is the
 * one playing.
 */
public class Kecheng_play_index implements Serializable {
    /**
     * With no serialVersionUID declared, Java derives one from the class shape. Adding, removing
     * or retyping a field makes earlier serialized copies unreadable.
     */
    private int WareId;
    private int ChapterId;
    private String Name;
    private String Type;
    /**
     * Duration is a double while Playtime is a long. Mixing them in arithmetic widens to double.
     */
    private double Duration;
    private long Playtime;
    private int Page;
    /**
     * Finish is a string rather than a boolean. Any check on it compares text.
     */
    private String Finish;
    private String VideoSD;
    private String VideoHD;
    private String Pdf;
    private String Html;
    private String MonthDirectory;
    private String FilePrefix;

    public int getWareId() {
        return WareId;
    }

    public int getChapterId() {
        return ChapterId;
    }

    public String getName() {
        return Name;
    }

    public String getType() {
        return Type;
    }

    public double getDuration() {
        return Duration;
    }

    public long getPlaytime() {
        return Playtime;
    }

    public int getPage() {
        return Page;
    }

    public String getFinish() {
        return Finish;
    }

    public String getVideoSD() {
        return VideoSD;
    }

    public String getVideoHD() {
        return VideoHD;
    }

    public String getPdf() {
        return Pdf;
    }

    public String getHtml() {
        return Html;
    }

    public String getMonthDirectory() {
        return MonthDirectory;
    }

    public String getFilePrefix() {
        return FilePrefix;
    }

    public void setWareId(int WareId) {
        this.WareId = WareId;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setPlaytime(long Playtime) {
        this.Playtime = Playtime;
    }

    public void setFinish(String Finish) {
        this.Finish = Finish;
    }

    public void setPdf(String Pdf) {
        this.Pdf = Pdf;
    }

    public void setMonthDirectory(String MonthDirectory) {
        this.MonthDirectory = MonthDirectory;
    }

    public void setFilePrefix(String FilePrefix) {
        this.FilePrefix = FilePrefix;
    }
}
