/*
 * Stand-in for Umeng share's SnsPlatform (com.umeng.umsdk:share-core, not served here): a share
 * board entry, holding its platform.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

    public SHARE_MEDIA mPlatform;
}
