/*
 * Stand-in for Umeng share's SHARE_MEDIA (com.umeng.umsdk:share-core, not served here): the
 * platforms the callers name.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE;

    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mPlatform = this;
        return platform;
    }
}
