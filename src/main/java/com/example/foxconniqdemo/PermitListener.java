/*
 * Callback with one method that reports the permit outcome as a boolean.
 */
package com.example.foxconniqdemo;

/**
 * 设备许可的结果：验证或登录通过为 true。
 */
public interface PermitListener {
	void onPermitResult(boolean b);
}
