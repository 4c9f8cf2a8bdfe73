package com.app.cart;

/**
 * 课程播放页持有的点击回调，目前没有成员
 */
public class ClickCallback {
}
