/*
 * Receives WeChat login results and turns a successful authorization into an openid. onCreate and
 * onNewIntent pass the incoming intent to the IWXAPI object, which calls back onReq or onResp
 * here. On success, getToken trades the returned code at the sns oauth2/access_token endpoint and
 * passes the openid to the static CodeCallback set by setOnGetCode. That callback is static, so it
 * must be registered before the login returns, and every instance shares it.
 */
package com.example.foxconniqdemo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.example.foxconniqdemo.CodeCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;

import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity implements
		IWXAPIEventHandler {

	private IWXAPI api;
	private static final String APP_ID="YOUR_WECHAT_APP_ID";
	private static final String WeiXinSecret="YOUR_WECHAT_APP_SECRET";
	public static CodeCallback lisn1;
	// 微信接口的地址
	public static String wxApiUrl = "https://api.weixin.qq.com/sns/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, APP_ID);
		// Dispatches the launching intent to onReq or onResp of this handler.
		api.handleIntent(getIntent(), this);
	}

	/**
	 * Overrides the parent's handleIntent without calling super, so the parent's own handling does
	 * not run. Results reach onResp through api.handleIntent instead.
	 */
	@Override
	protected void handleIntent(Intent intent) {
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		if (resp.errCode == 0) {
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
		// The activity closes right after the new intent is dispatched, whatever onResp started.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	/**
	 * 微信登录后的返回信息
	 * @param resp
	 */
	@Override
	public void onResp(BaseResp resp) {
		String result = "";

		switch (resp.errCode) {
		// The cast to SendAuth.Resp holds for login responses. On success the activity stays open
		// here because getToken's callbacks call finish.
		case BaseResp.ErrCode.ERR_OK:
			result = "errcode_success";
			// 在这里回调
			getToken(((SendAuth.Resp) resp).code);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "errcode_cancel";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "errcode_deny";
			break;
		default:
			result = "errcode_unknown";
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();

		// Cancel, denial and unknown codes close the activity at once.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			finish();
		}
	}
	/**
	 * 获取微信的token值
	 *
	 * @param code
	 */
	private void getToken(final String code) {
		/**
		 * 获取授权token和openid
		 */

		ProgressDialogUtils.displayProgressDialog(this, "正在获取用户信息");
		// The one-time code from the login response is exchanged, with the app id and secret,
		// using grant_type authorization_code.
		String path = wxApiUrl + "oauth2/access_token?appid="
				+ APP_ID
				+ "&secret="  + WeiXinSecret + "&code=" + code
				+ "&grant_type=authorization_code";
		HttpUtls.getJsonResult(path, new HttpUtls.ResultListener1() {

			@Override
			public void onSuccess(JSONObject j) {

				ProgressDialogUtils.dismissProgressDialog();
				 // opt returns null when the key is absent, so a reply without openid, such as an
				 // error body, takes the failure toast branch.
				 Object openid = j.opt("openid");
				if (openid == null) {
					ToastUtils.showToast(WXEntryActivity.this, "网络连接失败");
				} else if(lisn1!=null){
					lisn1.onOpenId(openid);
				}
				finish();

			}

			@Override
			public void onFailure() {
				ProgressDialogUtils.dismissProgressDialog();
				ToastUtils.showToast(WXEntryActivity.this, "网络连接失败");
				finish();
			}
		});


	}



	/**
	 * Requests the profile for a token and openid. optString and optInt give an empty string and 0
	 * for missing fields.
	 */
	private void getUserInfo(final String access_token, final String openid) {
		String path = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ access_token + "&openid=" + openid;

		HttpUtls.getJsonResult(path, new HttpUtls.ResultListener1() {

			@Override
			public void onSuccess(JSONObject j) {

                 String nickname = j.optString("nickname");
                 int sex = j.optInt("sex");
                 if(sex==1){

                 }
                 String headimgurl = j.optString("headimgurl");

                 ProgressDialogUtils.dismissProgressDialog();

			}

			@Override
			public void onFailure() {
				ProgressDialogUtils.dismissProgressDialog();
				ToastUtils.showToast(WXEntryActivity.this, "网络连接失败");

			}
		});

	}


    /**
     * 设置当前的回调监听
     *
     * @param lisn1
     */
    public static void setOnGetCode(CodeCallback lisn1) {
        // Sets the static field read by getToken. With null, openids are not delivered.
        WXEntryActivity.lisn1 = lisn1;
    }



}
