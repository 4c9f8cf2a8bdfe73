/*
 * Stand-in for Umeng share's UMVideo (com.umeng.umsdk:share-core, not served here): a video page
 * to share, with what UMWeb holds.
 */
package com.umeng.socialize.media;

public class UMVideo extends UMWeb {

    public UMVideo(String url) {
        super(url);
    }
}
