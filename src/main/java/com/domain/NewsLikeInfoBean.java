/*
 * Holds one user who liked a comment, with a username and avatar URL string. It is Serializable.
 */
package com.domain;

import java.io.Serializable;

/**
 * A user who liked a comment.
 */
public class NewsLikeInfoBean implements Serializable {
    private String username;
    private String avatar_url;

    public String getUsername() {
        return username;
    }

    public String getAvatar_url() {
        return avatar_url;
    }
}
