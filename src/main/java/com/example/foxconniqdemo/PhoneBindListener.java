/*
 * Callback interface with one method that receives the mobile number just bound.
 */
package com.example.foxconniqdemo;

/**
 * 手机绑定成功后回传绑定的手机号。
 */
public interface PhoneBindListener {
	void onPhoneBound(String mobile);
}
