package com.bean;

/**
 * One node of a category or genre tree; the trees' levels (NextBean_A, NextBean_D) are such nodes
 * with their children in Next.
 */
public class NextBean_B {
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

    public void setId(int Id) {
        this.Id = Id;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public void setPhotoType(String PhotoType) {
        this.PhotoType = PhotoType;
    }

    public void setCaption(int Caption) {
        this.Caption = Caption;
    }
}
