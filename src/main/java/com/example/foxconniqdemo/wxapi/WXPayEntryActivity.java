/*
 * Handles WeChat payment results and records them. onCreate and onNewIntent pass intents to the
 * IWXAPI object, which calls onResp. onResp splits the comma-separated AppSession.payingCourseIds
 * and reports one Buy event per course, marked Fail or Success. On success it also stores a
 * purchased flag per user and course in the "is_learn" preferences and notifies the static
 * PaySuccessListener. The code relies on AppSession being filled before payment: the ids, plus
 * payingCourseCategories and payingCourseGenres indexed in the same order as the ids.
 */
package com.example.foxconniqdemo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.cart.CourseTagHelper;
import com.bean.User_Info;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telnolio.glycuresis.utils.ToastUtils2;

import java.util.HashMap;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	private static final String APP_ID="YOUR_WECHAT_APP_ID";
    /**
     * Preference file holding one boolean per user and purchased course.
     */
    private SharedPreferences is_learn;
	private SharedPreferences.Editor editor_learn;


	/**
	 * Static, so a listener set through setLisener is shared by every instance until replaced.
	 */
	private static PaySuccessListener mPaySuccessLisener;

	public interface PaySuccessListener {
		void onPaySuccess();
	}

	public static void setLisener(PaySuccessListener lisener) {
		mPaySuccessLisener = lisener;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);

        is_learn = getSharedPreferences("is_learn", Activity.MODE_PRIVATE);
		editor_learn = is_learn.edit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int errCode=resp.errCode;
		String [] truecourse =null;
		// For example "12,34" splits into ["12","34"]. When the ids are null, truecourse stays
		// null, and both loops below check the same null condition first.
		if(AppSession.payingCourseIds!=null){
		truecourse=AppSession.payingCourseIds.split(",");
		}
		HashMap<String, String> params;

		// Any non-zero code, including -1, -2 or others, reports every course as failed before the
		// switch runs.
		if (errCode != 0 && AppSession.payingCourseIds != null) {
			for (int j = 0; j < truecourse.length; j++) {
				params = new HashMap<>();
				params.put("CourseType", "NoBuy");
				params.put("CourseID", "" + truecourse[j]);
				params.put("PayType", "WeiXin");
				params.put("PayResult", "Fail");
				// A single course with a current play index reports that ware and chapter with
				// labels from CourseTagHelper. Otherwise ware and chapter are 0 and labels come
				// from the arrays at index j, so those arrays need at least as many entries as
				// there are ids.
				if (AppSession.playIndex != null && truecourse.length == 1) {
						params.put("TimeLine", "" + 0);
						params.put("WareID", "" + AppSession.playIndex.getWareId());
						params.put("ChapterID", "" + AppSession.playIndex.getChapterId());
						params.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
						params.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
				} else {
						params.put("WareID", "" + 0);
						params.put("ChapterID", "" + 0);
						params.put("TimeLine", "" + 0);
						params.put("CateogryCourseClass", AppSession.payingCourseCategories[j]);
						params.put("GenreCourseClass", AppSession.payingCourseGenres[j]);
				}

				BigDataReporter.reportAction(new String[]{"Buy", "Buy"}, params);

			}
		}

		switch (errCode){
		case 0:
			// 支付成功
			if(AppSession.payingCourseIds!=null) {
				for (int j = 0; j < truecourse.length; j++) {
					params = new HashMap<>();
					params.put("CourseType", "Bought");
					params.put("CourseID", "" + truecourse[j]);
					params.put("PayType", "WeiXin");
					params.put("PayResult", "Success");
					if (AppSession.playIndex != null && truecourse.length == 1) {
						params.put("TimeLine", "" + 0);
						params.put("WareID", "" + AppSession.playIndex.getWareId());
						params.put("ChapterID", "" + AppSession.playIndex.getChapterId());
						params.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
						params.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
					} else {
						params.put("WareID", "" + 0);
						params.put("ChapterID", "" + 0);
						params.put("TimeLine", "" + 0);
						params.put("CateogryCourseClass", AppSession.payingCourseCategories[j]);
						params.put("GenreCourseClass", AppSession.payingCourseGenres[j]);
					}

					BigDataReporter.reportAction(new String[]{"Buy", "Buy"}, params);

				}
				// With several ids a flag is stored per id, keyed like "buy_username=" + user +
				// "courseid=12". With one id, the whole payingCourseIds string is used, which
				// equals that single element.
				if(truecourse.length>1){
					for (int i = 0; i < truecourse.length; i++) {
						if (User_Info.getUser() != null) {
							editor_learn.putBoolean("buy_username=" + User_Info.getUser() + "courseid=" + truecourse[i], true);
						}
					}
				}else {
					if (User_Info.getUser() != null) {
						editor_learn.putBoolean("buy_username=" + User_Info.getUser() + "courseid=" + AppSession.payingCourseIds, true);
					}
				}
				// commit writes synchronously. Flags are only written when course ids were
				// present.
				editor_learn.commit();
			}
			ToastUtils2.showToast(getApplicationContext(),"支付成功");
			// The listener is notified on success even when no course ids were set.
			if(mPaySuccessLisener!=null){
				mPaySuccessLisener.onPaySuccess();
			}
			break;
		// This code shows a toast only; payingCourseIds is left as it was.
		case -1:
			ToastUtils2.showToast(getApplicationContext(), "签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、您的微信账号异常等。");
			//支付失败
			break;
		case -2:
			// Cancelling clears the pending ids, so a later response for this payment reports
			// nothing per course. Codes other than 0, -1 and -2 show no toast.
			AppSession.payingCourseIds=null;
			ToastUtils2.showToast(getApplicationContext(),"用户取消支付");
			// 用户取消支付
			break;
		}
		// Every response closes the activity.
		finish();
	}
}
