/*
 * Starts a WeChat payment from an unified-order request XML. pay stores the XML and starts
 * PayTask2. The task's background step reads appid, mch_id and nonce_str from that XML into shared
 * fields, posts the same XML to the unified-order URL and parses the reply. Back on the UI thread,
 * the task builds a PayReq from those fields and the reply's prepay_id, signs it with apiKey and
 * sends it through the WeChat API. A failure at any step yields a null result, and no request is
 * sent.
 */
package com.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class WxPayHelper {
	private Context context;

	/**
	 * appId and mchId are overwritten from the request XML before each payment; apiKey keeps this
	 * value unless a caller sets the public field.
	 */
	public String appId = "你的appID";
	public String mchId = "你的商户ID";
	public String apiKey = "YOUR_API_KEY";
	public String nonceStr = "";
	private String unifiedOrderUrl = com.api.AppConfig.wechatUnifiedOrderUrl;
	private String requestXml;
	Map<String, String> prepayResult;

	public WxPayHelper(Context context) {
		this.context = context;
	}

	/**
	 * Unix time in whole seconds, e.g. 12345678 ms becomes 12345.
	 */
	private long currentTimestamp() {
		return System.currentTimeMillis() / 1000;
	}

	// 传xml过来，根据xml调用微信支付
	public void pay(String requestXml) {
		this.requestXml = requestXml;
		new PayTask2().execute();
	}

	/**
	 * 解析xml
	 * 
	 * @param xml
	 *            String xml 文件
	 * @return 解析失败时为null
	 */
	public Map<String, String> parseXml(String xml) {
		// Collects each element's text into a flat map keyed by tag name, skipping the root xml
		// element; a repeated tag keeps its last value. nextText throws if an element has child
		// elements, and any exception makes the whole result null.
		Map<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(xml)); // 设置输入

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					if ("xml".equals(tagName)) {

					} else {
						map.put(tagName, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			map = null;
		}
		return map;
	}

	/** 获取Prepay_id */
	private class PayTask2 extends AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Joins the pairs in list order as name=value&, appends key=apiKey, and returns the
		 * upper-case hex MD5 of that text, e.g. appid=A&noncestr=N&...&timestamp=T&key=K.
		 */
		private String sign(List<NameValuePair> list) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i).getName()).append('=')
						.append(list.get(i).getValue()).append('&');
			}
			sb.append("key=").append(apiKey);
			return Md5Util.hexDigest(sb.toString().getBytes()).toUpperCase();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			try {
				Map<String, String> bMap = parseXml(requestXml);
				// Runs on a worker thread and writes fields that onPostExecute reads later; if the
				// XML fails to parse, bMap is null, and the resulting exception ends the task with
				// a null result.
				appId = bMap.get("appid");
				mchId = bMap.get("mch_id");
				nonceStr = bMap.get("nonce_str");

				
				// The request XML is posted unchanged; only the three fields above are taken from
				// it locally.
				String content =HttpPostUtil.post(unifiedOrderUrl, requestXml, "UTF-8").toString();
				
				return parseXml(content);
			} catch (IOException e1) {
				

			} catch (Exception e) {
				

			}
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {

			// A null result means parsing, posting or reading failed, and no payment request is
			// made.
			if (result != null) {
				String prepay_id = result.get("prepay_id");

				prepayResult = result;

				IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null); // 获取iwxapi的实例
				PayReq req = new PayReq();
				req.appId = appId;
				req.partnerId = mchId;
				req.prepayId = prepayResult.get("prepay_id");
				// Fixed package value that is signed together with the other five fields.
				req.packageValue = "Sign=WXPay";
				req.nonceStr = nonceStr;
				req.timeStamp = String.valueOf(currentTimestamp());

				// The pairs are added in ascending name order, and sign concatenates them in
				// exactly this order.
				List<NameValuePair> signParams = new LinkedList<NameValuePair>();
				signParams.add(new BasicNameValuePair("appid", req.appId));
				signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
				signParams.add(new BasicNameValuePair("package",
						req.packageValue));
				signParams.add(new BasicNameValuePair("partnerid",
						req.partnerId));
				signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
				signParams
						.add(new BasicNameValuePair("timestamp", req.timeStamp));
				req.sign = sign(signParams);
				
				Log.e("orionX1", "发送1");
				iwxapi.sendReq(req);
				Log.e("orionX2", "发送2");
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
