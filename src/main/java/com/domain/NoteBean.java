/*
 * Holds one study note as loaded data: who wrote it, the course, chapter and ware it belongs to,
 * two time strings and the note text. Every field is read-only except text.
 */
package com.domain;

import java.io.Serializable;

/**
 * A study note on a ware of a course; _id is its Mongo id ({"$oid": ...}).
 */
public class NoteBean implements Serializable {
    private IdBean _id;
    private String username;
    private int courseid;
    private String coursename;
    private int chapterid;
    private int wareid;
    private String warename;
    private String playtime;
    private String remarktime;
    private String text;

    public IdBean get_id() {
        return _id;
    }

    public String getUsername() {
        return username;
    }

    public int getCourseid() {
        return courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public int getChapterid() {
        return chapterid;
    }

    public int getWareid() {
        return wareid;
    }

    public String getWarename() {
        return warename;
    }

    public String getPlaytime() {
        return playtime;
    }

    public String getRemarktime() {
        return remarktime;
    }

    public String getText() {
        return text;
    }

    /**
     * This is the only setter, so text is the one field that can change after the note is loaded.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * This must be Serializable too, because serializing a NoteBean writes its _id field, and a
     * non-serializable value there would throw NotSerializableException.
     */
    public static class IdBean implements Serializable {
        private String $oid;

        public String get$oid() {
            return $oid;
        }
    }
}
