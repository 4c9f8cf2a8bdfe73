package com.example.foxconniqdemo;

/**
 * 微信登录回调：WXEntryActivity 拿到 openid 后交给登录界面。
 */
public interface CodeCallback {
	void onOpenId(Object openId);
}
