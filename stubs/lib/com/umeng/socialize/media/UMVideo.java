/*
 * Stand-in for Umeng share's UMVideo (com.umeng.umsdk:share-core, not served here): a video page
 * to share.
 */
package com.umeng.socialize.media;

public class UMVideo {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMVideo(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
