/*
 * Parses server replies: ParseResultRejister cuts a plain-text reply at a colon and at closing
 * string tags, and getData walks an XML document with Android's pull parser, copying the
 * attributes of Account elements into a new UserInfoBean. The two methods share no state. getData
 * does not throw on parse or read errors; it prints them and returns what it had filled.
 */
package com.utils;

import android.util.Xml;

import com.domain.UserInfoBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParseXMLUtils {
	public static String[] ParseResultRejister(String result) {

		// Needs at least one colon in result, or index 1 is out of range and split throws; text
		// after a second colon is dropped. Example: "ok:abc</string>" gives "abc</string>", then
		// the split below yields ["abc"], since String.split drops trailing empty pieces.
		String demo1=result.split(":")[1];
		String[] demo2=demo1.split("</string>");
		return demo2;

	}


	/**
	 * @fun 解析XML，返回登陆结果
	 * @param xml
	 * @return Account bean 返回单个人的信息
	 * */
	public static UserInfoBean  getData(String xml) {
		UserInfoBean bean = new UserInfoBean();
		XmlPullParser parser = Xml.newPullParser();
		InputStream inputStream = null;
		// Null, empty or blank input skips parsing and returns a bean whose fields keep their
		// defaults.
		if (xml != null && !xml.trim().equals("")) {
			inputStream = new ByteArrayInputStream(xml.getBytes());
		} else {
			return bean;
		}
		try {
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();// 获取事件类型
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// Only start tags are examined. With several Account elements, later values
				// overwrite earlier ones; names are matched case-sensitively and unknown
				// attributes are ignored.
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("Account")) {
						int getAttributeCount = parser.getAttributeCount();
						for (int i = 0; i < getAttributeCount; i++) {
							if (parser.getAttributeName(i).equals("Result")) {
								bean.Result = parser.getAttributeValue(i);
							}
							if (parser.getAttributeName(i).equals("_Id")) {
								bean._ID = parser.getAttributeValue(i);
							}
							if (parser.getAttributeName(i).equals("MobileNumber")) {
								bean.MobileNumber = parser.getAttributeValue(i);
							}
							if (parser.getAttributeName(i).equals("NiceName")) {
								bean.NiceName = parser.getAttributeValue(i);
							}
							if (parser.getAttributeName(i).equals("actCompanyId")) {
								bean.actCompanyId = parser.getAttributeValue(i);
							}
							if (parser.getAttributeName(i).equals("UserName")) {
								bean.UserName = parser.getAttributeValue(i);
							}

							if (parser.getAttributeName(i).equals("Sex")) {
								bean.Sex = parser.getAttributeValue(i);
							}
							if (parser.getAttributeName(i).equals("companyIds")) {
								bean.companyIds = parser.getAttributeValue(i);
							}

							if (parser.getAttributeName(i).equals("icon")) {
								bean.icon = parser.getAttributeValue(i);
							}

							if (parser.getAttributeName(i).equals("signature")) {

								bean.signature = parser.getAttributeValue(i);
							}

							if (parser.getAttributeName(i).equals("isAllowDeivce")) {

								// Boolean.parseBoolean gives true only for "true" in any letter
								// case, so "1" or "yes" becomes false.
								bean.isAllowDeivce = Boolean.parseBoolean(parser
										.getAttributeValue(i));
							}
							if (parser.getAttributeName(i).equals("auth")) {

								bean.auth = parser.getAttributeValue(i);

							}

						}
					}
					break;
				}
				eventType = parser.next();
			}
			inputStream.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
