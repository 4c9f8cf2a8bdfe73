package com.example.foxconniqdemo.second_Activity;

/**
 * 请求方式：POST 时数据作为请求体，其他方式接在 url 的 "?" 后面。
 */
public enum HttpMethod {
	GET, POST
}
