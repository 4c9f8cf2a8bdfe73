/*
 * Turns the raw Alipay authorization map into three strings. resultStatus is copied as is, while
 * result_code and auth_code are pulled out of the "&"-joined result string. A null map, or a null
 * result entry, leaves the missing fields null.
 */
package com.net;

import java.util.Map;

/**
 * 支付宝授权的结果：resultStatus 为 "9000" 且 result 中 result_code 为 "200" 表示授权成功。
 * result 形如 key="value"&key="value"；removeBrackets 时去掉值两边的引号。
 */
public class AuthResult {
	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		// Each pair keeps the text after its first '='. A pair with no '=' is skipped, and a key
		// seen twice keeps its later value.
		for (String pair : result.split("&")) {
			int i = pair.indexOf('=');
			if (i < 0) {
				continue;
			}
			String value = pair.substring(i + 1);
			if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			if (pair.startsWith("result_code=")) {
				resultCode = value;
			} else if (pair.startsWith("auth_code=")) {
				authCode = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
