package com.bean;

/**
 * One page of the guide shown on first launch: its picture, a file under AppConfig.introPhotoUrl.
 */
public class Intro_bean {
    private String Photo;

    public String getPhoto() {
        return Photo;
    }
}
