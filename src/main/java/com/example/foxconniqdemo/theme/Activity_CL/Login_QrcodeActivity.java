/*
 * Confirms a QR-code login for the current user, using a key saved earlier under "loginqr=" +
 * user. Pressing yes calls confirm_login, which posts that key together with the stored access
 * token. If the server rejects the token as invalid_token, get_token2_refrsh trades the stored
 * refresh token for a new one. If that fails with invalid_grant, get_token2 logs in with the saved
 * password. Each new token is stored under "token=" + user, and message 6 retries confirm_login,
 * so the chain runs confirm, then refresh, then password, then confirm again. All network results
 * reach the UI through hdl.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.BaseActivity;
import com.api.AppConfig;
import com.bean.Submit;
import com.bean.TokenBean;
import com.bean.TokenBean_fail;
import com.bean.User_Info;
import com.net.ApiRequest;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.tools.LocalStore;
import com.pelvalix.ScreenMetrics;
import com.google.gson.Gson;
import com.utils.SharedPreferenceUtil;

import java.util.HashMap;

public class Login_QrcodeActivity extends BaseActivity{
    ImageView back,imv;
    TextView title,tv;
    Button yes,no;
    /**
     * Last parsed confirm response.
     */
    Submit submit;
    /**
     * Created with the activity, so its messages are handled on the main thread, where the toasts
     * and finish() run.
     */
    Handler hdl= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 success and close, 1 show the text in msg.obj, 2 network failure, 5 refresh the
            // token, 6 retry the confirm, 7 fall back to a password login.
            switch (msg.what){
                case 0:
                    Toast.makeText(Login_QrcodeActivity.this,"登录成功!",Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 1:
                    Toast.makeText(Login_QrcodeActivity.this,""+msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(Login_QrcodeActivity.this,"网络连接失败,请重新授权登录!",Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(Login_QrcodeActivity.this,"内容为空,请稍后尝试",Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(Login_QrcodeActivity.this,"跳转失败请检查网络",Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    get_token2_refrsh();
                    break;
                case 6:
                    // Reads the QR key again, so a retry after a token renewal sends the same key
                    // as the first attempt.
                    confirm_login(LocalStore.get(Login_QrcodeActivity.this,"loginqr="+User_Info.getUser(),"").toString());
                    break;
                case 7:
                    get_token2();
                    break;
            }
        }
    };

    /**
     * Password grant using the saved password. On success it overwrites the stored token and
     * retries the confirm. On failure the error is posted to the handler so the user sees it.
     */
    public void get_token2(){
        HashMap hashMap = new HashMap();
        hashMap.put("grant_type", "password");
        hashMap.put("username", "" + User_Info.getUser());
        hashMap.put("password", "" + SharedPreferenceUtil.getUserPasswordString(Login_QrcodeActivity.this, "password", ""));
        ApiRequest.postWithAuth(this, AppConfig.oauthTokenUrl, hashMap, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess2(String response) {
                // An empty-array or null response posts nothing, so the flow stops silently.
                if(response!=null && !response.equals("[]")){
                    // Saved under "token=" + user, the same key confirm_login(String) and
                    // get_token2_refrsh() read back.
                    LocalStore.put(Login_QrcodeActivity.this,"token="+User_Info.getUser(), response);
                    hdl.sendEmptyMessage(6);
                }
            }
            @Override
            public void onFailure2(String error) {
                // An empty error string is treated as a network failure.
                if(error.equalsIgnoreCase("")){
                    hdl.sendEmptyMessage(2);
                }
                else{
                    // Falls back to the raw error text if it isn't JSON with an error field.
                    String text = error;
                    try{
                        Gson gson = new Gson();
                        text = "" + gson.fromJson(error, TokenBean_fail.class).getError();
                    }
                    catch (Exception e){
                    }
                    Message msg = hdl.obtainMessage();
                    msg.obj = text;
                    msg.what = 1;
                    hdl.sendMessage(msg);
                }
            }
        });
    }


    /**
     * key is the scanned login key. The access token comes from the JSON saved under "token=" +
     * user, so a token must be stored before this is called.
     */
    public void confirm_login(String key){
        String value_token=LocalStore.get(this,"token="+User_Info.getUser(),"").toString();
        Gson gson = new Gson() ;
        TokenBean bean= gson.fromJson(value_token,TokenBean.class);
        HashMap hashMap = new HashMap();
        hashMap.put("key", "" + key);
        hashMap.put("access_token", "" + bean.getAccess_token());
        ApiRequest.postWithoutAuth(this, AppConfig.scanConfirmUrl, hashMap, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess2(String response) {
                if(response!=null && !response.equals("[]")){
                    Gson gson = new Gson();
                    submit=gson.fromJson(response,Submit.class);
                    // Only code 2000 counts as success. Any other code shows the server's msg.
                    if(submit.getCode()==2000){
                        hdl.sendEmptyMessage(0);
                    }
                    else{
                        Message msg = hdl.obtainMessage();
                        msg.obj = submit.getMsg();
                        msg.what = 1;
                        hdl.sendMessage(msg);
                    }
                }
            }
            @Override
            public void onFailure2(String error) {
                if(error.equalsIgnoreCase("")){
                    hdl.sendEmptyMessage(2);
                }
                else{
                    try{
                        Gson gson = new Gson();
                        // Only invalid_token starts the refresh. Any other error, or a body that
                        // can't be parsed, posts nothing.
                        boolean value = gson.fromJson(error, TokenBean_fail.class).getError().equalsIgnoreCase("invalid_token");
                        if(value){
                            hdl.sendEmptyMessage(5);
                        }
                    }
                    catch (Exception e){
                    }
                }
            }
        });
    }


    /**
     * Refresh grant built from the stored token's refresh_token. On success it overwrites the
     * stored token and retries the confirm through message 6.
     */
    public void get_token2_refrsh(){
        String value_token=LocalStore.get(this,"token="+User_Info.getUser(),"").toString();
        Gson gson = new Gson() ;
        TokenBean bean= gson.fromJson(value_token,TokenBean.class);
        HashMap hashMap = new HashMap();
        hashMap.put("grant_type", "refresh_token");
        hashMap.put("refresh_token", "" + bean.getRefresh_token());
        ApiRequest.postWithAuth(this, AppConfig.oauthTokenUrl, hashMap, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess2(String response) {
                if(response!=null && !response.equals("[]")){
                    LocalStore.put(Login_QrcodeActivity.this,"token="+User_Info.getUser(), response);
                    hdl.sendEmptyMessage(6);
                }
            }
            @Override
            public void onFailure2(String error) {
                if(error.equalsIgnoreCase("")){
                    hdl.sendEmptyMessage(2);
                }
                else{
                    try{
                        Gson gson = new Gson();
                        // invalid_grant means the refresh token was rejected, so message 7 falls
                        // back to a password login. Other errors post nothing.
                        boolean value = gson.fromJson(error, TokenBean_fail.class).getError().equalsIgnoreCase("invalid_grant");
                        if(value){
                            hdl.sendEmptyMessage(7);
                        }
                    }
                    catch (Exception e){
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_qr);
        back=(ImageView)findViewById(R.id.img_back_qr);
        imv=(ImageView)findViewById(R.id.login_qr_imv);
        title=(TextView)findViewById(R.id.tv_title_qr);
        tv=(TextView)findViewById(R.id.login_qr_tv);
        yes=(Button)findViewById(R.id.login_qr_b1);
        no=(Button)findViewById(R.id.login_qr_b2);
        title.setTextSize(ScreenMetrics.scaledUnit35());
        yes.setTextSize(ScreenMetrics.scaledUnit35());
        no.setTextSize(ScreenMetrics.scaledUnit35());
        tv.setTextSize(ScreenMetrics.scaledUnit40());
        tv.setText("是否确定授权登录!");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the chain with the key stored under "loginqr=" + user, or an empty string
                // if none is stored.
                confirm_login(LocalStore.get(Login_QrcodeActivity.this,"loginqr="+User_Info.getUser(),"").toString());
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
