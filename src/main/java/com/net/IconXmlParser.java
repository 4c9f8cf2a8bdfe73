/*
 * Parses an XML string with a pull parser and returns the value of the icon attribute on the first
 * Image element that has one, or null if there is none or parsing fails.
 */
package com.net;

import android.util.Log;
import android.util.Xml;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class IconXmlParser {
		
		public static String getIconUrl(String xml) {
			
			try {
				
				new HashMap<String, String>();
				XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
				parser.setInput(new StringReader(xml)); // 设置输入
				
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					parser.getName();

					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:

						// Element and attribute names are matched exactly and case-sensitively; an
						// Image tag without an icon attribute is passed over and scanning
						// continues.
						if (parser.getName().equals("Image")) {

							for (int i = 0; i < parser.getAttributeCount(); i++) {
							
								if (parser.getAttributeName(i)
										.equals("icon")) {
									String url = parser.getAttributeValue(i);
									
									return url;
								}

							}

							
						}
						
						break;
					case XmlPullParser.END_TAG:

						break;
					}
					eventType = parser.next();
				}

			} catch (Exception e) {
				Log.e("orion", e.toString());
			}
			// Reached when no matching attribute exists or the input cannot be parsed, e.g. null
			// or malformed XML.
			return null;
		}
	}
