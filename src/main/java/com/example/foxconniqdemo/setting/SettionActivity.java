/*
 * Shows and edits the signed-in user's profile: avatar, nickname, signature, phone, email, gender
 * and one more text field. onCreate binds the views and fills them from UserInfoUtil. It sizes
 * text from ScreenMetrics, builds a camera intent that writes to tempFile, and starts a PostTask
 * whose result showvalues applies and saves through PersonSettingDao. Text fields are edited in
 * SettionUpdate, opened by senddata; on return, onResume's showdata applies the edit from
 * SettionUpdate's static upset, up_con and updata. An avatar goes camera or gallery, then crop,
 * then a Base64 PNG upload on a background thread. Several views are public static fields, shared
 * by every instance and reachable without one, as alphone uses.
 */
package com.example.foxconniqdemo.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.BaseActivity;
import com.api.ApiUrls;
import com.example.foxconniqdemo.myscore.view.CircleImageView;
import com.app.cart.CameraPermissionHelper;
import com.example.foxconniqdemo.BindPhoneActivity;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.ReportFlags;
import com.pelvalix.ScreenMetrics;
import com.utils.DialogUtil;
import com.utils.HttpUtls;
import com.utils.HttpsConfig;
import com.utils.SharedPreferenceUtil;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every view this class registers, so each clickable view must have a case
 * keyed by its id there.
 */
public class SettionActivity extends BaseActivity implements OnClickListener {

    LinearLayout myLayout;
    private DisplayMetrics metric;
    private TextView title1, title2, title3, title4, title5, title6;
    LinearLayout llremark;

    /**
     * Request codes for the avatar flow. They must stay distinct from 401 to 405, which senddata
     * passes, because every result arrives in the same onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 4;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 5;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 6;// 结果
    /**
     * Created once in onCreate with a timestamped name; the camera intent writes there, and the
     * camera case of onActivityResult crops it.
     */
    private File tempFile;
    private static File file;

    private TextView genderText;
    private TextView positionText;
    private TextView activityButton;
    /**
     * Filled from PersonSettingDao only when the profile request returns null.
     */
    private SparseArray<Object> sparseValues;
    /**
     * Local copy of the profile, keyed by user name. showvalues writes it, and the null-result
     * branch of showfrensh reads it back.
     */
    private PersonSettingDao valueStore = new PersonSettingDao(this);
    /**
     * Keeps the last cropped avatar under the key "head".
     */
    private Map<String, Bitmap> bitmap_map = new HashMap<String, Bitmap>();

    private CircleImageView cimageview;
    ImageView imgheadicon;
    ImageView imgreturn;
    LinearLayout llname;
    /**
     * Copied from ScreenMetrics in onCreate. Being static, they hold the values of the most
     * recently created instance.
     */
    public static float width;
    public static float height;
    public static float density;
    static Dialog dialog1;

    private PopupWindow popupWindow;
    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    private View view;
    View view_Forget;
    /**
     * The "phone_move" preferences. The editor is created once in onCreate and reused by
     * dialog_2's confirm button.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    Intent intents;
    public static ProgressDialog progressDialog;
    /**
     * Camera capture intent built once in onCreate with EXTRA_OUTPUT pointing at tempFile.
     * btn_take_photo launches this same instance each time.
     */
    private Intent intent2;
    /**
     * Order matters: onClick reads index 0 as camera, 1 as read storage and 2 as write storage.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set in onCreate; dialog_2, dialog_3, dialog_app and dialog_cache multiply their 543 by 210
     * layout size by it.
     */
    private float Rate;
    float textSizeRate;

    /**
     * Must run after onCreate has bound these fields, or the calls hit null views. The popup
     * buttons get their listeners in showfrensh, and activityButton gets its listener in
     * sizeof_setting.
     */
    private void addonclick() {
        phone.setOnClickListener(this);
        cimageview.setOnClickListener(this);
        imgreturn.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        llname.setOnClickListener(this);
        llremark.setOnClickListener(this);
        mail.setOnClickListener(this);
        settion_xb.setOnClickListener(this);
        settion_zw.setOnClickListener(this);
    }

    /**
     * The quoted 'IMG' is literal text, and the rest is local time to the second. Two calls within
     * the same second return the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dataFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dataFormat.format(date) + ".jpg";
    }

    /**
     * 性别上传服务器
     *
     * @param gender
     */
    private void sendData2Server(final String gender) {
        // Builds a uid plus gender request. The view and the stored sex change only after the
        // server confirms.
        HashMap<String, String> map = new HashMap<String, String>();
        // 获取用户UID
        String userId = UserInfoUtil.getUserId(this);
        map.put("uid", userId);
        // Only the exact text "男" maps to M; any other value, including null, maps to F. The
        // result goes in the field xinBie1 so the callback below can read it, and a second call
        // before the first reply overwrites it.
        if ("男".equals(gender)) {
            xinBie1 = "M";
        } else {
            xinBie1 = "F";
        }
        map.put("gender", xinBie1);
        HttpUtls.getResult(this, ApiUrls.UPDATE_USER_INFO, map, new HttpUtls.ResultListener() {

            @Override
            public void onSuccess(String response) {
                // Success means the body contains "UpdateSuccess". A null or any other body counts
                // as failure and leaves the screen showing the old gender.
                if (response != null && response.contains("UpdateSuccess")) {
                    ToastUtils.showToast(SettionActivity.this, "修改成功");
                    // 设置view值
                    settion_xb.setText(gender);
                    // 更新UserInfoUtil值
                    UserInfoUtil.updateUserSex(SettionActivity.this, xinBie1);
                } else {
                    ToastUtils.showToast(SettionActivity.this, "修改失败");
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(SettionActivity.this, "网络连接失败");
            }
        });
    }

    /**
     * Sends the nickname for this uid. Only the stored nickname waits for the reply, since
     * showdata has already put the new text in tvniname.
     */
    private void sendNickName2Server(final String nickName) {
        HashMap<String, String> map = new HashMap<String, String>();
        // 获取用户UID
        String userId = UserInfoUtil.getUserId(this);
        map.put("uid", userId);
        String string1 = null;
        // The text is encoded as UTF-8 and decoded with the default charset. On Android, where the
        // default is UTF-8, this yields the same text as nickName.
        try {
            string1 = new String(nickName.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        map.put("nickName", string1);
        HttpUtls.getResult(this, ApiUrls.UPDATE_USER_INFO, map, new HttpUtls.ResultListener() {

            @Override
            public void onSuccess(String response) {
                if (response != null && response.contains("UpdateSuccess")) {
                    ToastUtils.showToast(SettionActivity.this, "修改成功");
                    // 更新UserInfoUtil值
                    UserInfoUtil.updateUserNiceName(SettionActivity.this, nickName);
                } else {
                    ToastUtils.showToast(SettionActivity.this, "修改失败");
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(SettionActivity.this, "网络连接失败");
            }
        });
    }

    /**
     * The request code tells the fields apart. The edited value does not come back through the
     * result intent: SettionUpdate leaves it in static fields that showdata reads on resume,
     * switching on the same numbers.
     */
    private void senddata(String data, int request) {
        intents = new Intent(SettionActivity.this, SettionUpdate.class);
        intents.putExtra("data", data);
        startActivityForResult(intents, request);
    }

    /**
     * 邮箱
     */
    private void setEmailText() {
        // Overwrites the view only when a stored email exists. Otherwise the text set by showdata
        // or showvalues stays.
        String email = SharedPreferenceUtil.getString(SettionActivity.this, "email", "");
        if (!TextUtils.isEmpty(email)) {
            mail.setText(email);
        }
    }

    /**
     * 签名
     */
    private void setSignatureText() {
        // Same rule as setEmailText: an empty stored signature keeps whatever remark already
        // shows.
        String usersignature = UserInfoUtil.getUsersignature(this);
        if (!TextUtils.isEmpty(usersignature)) {
            remark.setText(usersignature);
        }
    }

    /**
     * 将拍摄的照片显示出来
     *
     * @param picdata
     * @return
     */
    private Bitmap setPicToView(Intent picdata) {
        // The crop request sets return-data, so the cropped image arrives as the "data"
        // parcelable. Without extras this returns null, extractThumbnail then returns null, and
        // onActivityResult stops early.
        Bitmap bitmap = null;
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            bitmap = extras.getParcelable("data");
            bitmap_map.put("head", bitmap);
            cimageview.setImageBitmap(bitmap);
            cimageview.setDrawingCacheEnabled(true);
        }
        return bitmap;
    }

    private void setting_textviewsize(TextView textView, int i) {
        // The cast binds to width alone, so width / i is integer division before the divide by
        // density. With width 1920, i 50 and density 3.0: 1920 / 50 = 38, then 38 / 3.0 gives
        // about 12.67 sp.
        textView.setTextSize((int) width / i / density);
    }

    /**
     * Does two things: builds the full-screen photo-choice popup, which stays hidden until
     * photoDeliver, and starts the profile read. It must run before photoDeliver because it
     * creates popupWindow and view.
     */
    private void showfrensh() {
        LayoutInflater inflater = getLayoutInflater();
        view = inflater.inflate(R.layout.popup_photo01, null);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_take_photo.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The value is the user name, "Read" and an empty part joined by commas, so user name u
        // sends "u,Read,".
        params.add(new BasicNameValuePair("Info", UserInfoUtil.getUserName(this) + "," + "Read" + "," + ""));
        PostTask task = new PostTask(params, new PostTask.ResponseCallback() {
            @Override
            public void onResult(String result) {
                // A null result is taken as no network, and the stored copy for the current user
                // name is loaded into sparseValues instead.
                if (result != null) {
                    showvalues(result);
                } else {
                    //断网时从 数据库查找存储的数据
                    sparseValues = valueStore.load(UserInfoUtil.getUserName(SettionActivity.this));
                    if (sparseValues != null) {
                    }
                }
            }
        });
        task.execute(ApiUrls.personInfoUrl);
    }

    /**
     * Reads only the first object of the returned array. An empty array throws at getJSONObject(0)
     * and nothing on screen changes.
     */
    private void showvalues(String result) {
        String value5;
        JSONArray array;
        try {
            array = new JSONArray(result);

            JSONObject obj = array.getJSONObject(0);
            // A key counts as present if its name appears anywhere in the raw text. If it then
            // turns out to be missing from the first object, getString throws, and the catch skips
            // the remaining fields, the save and the toast.
            if (result.indexOf("NickName") != -1) {
                if (obj.getString("NickName") != null) {

                    String value0 = obj.getString("NickName");
                    tvniname.setText(value0);
                }
            }
            if (result.indexOf("Signature") != -1) {
                if (obj.getString("Signature") != null) {

                    value5 = obj.getString("Signature");
                    remark.setText(value5);
                }
            }
            if (result.indexOf("Email") != -1) {
                if (obj.getString("Email") != null) {

                    String value4 = obj.getString("Email");
                    mail.setText(value4);
                }
            }
            // Keys 0 to 4, as PersonSettingDao.save takes them, under the account asked for above.
            // Values are read back from the views, so fields the response lacked keep what the
            // screen already showed.
            SparseArray<Object> values = new SparseArray<Object>();
            values.append(0, UserInfoUtil.getUserName(this));
            values.append(1, tvniname.getText().toString().trim());
            values.append(2, remark.getText().toString().trim());
            values.append(3, phone.getText().toString().trim());
            values.append(4, mail.getText().toString().trim());
            valueStore.save(values);
            Toast.makeText(SettionActivity.this, "数据已更新", 100).show();// 显示来自服务器的结果
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after onCreate binds tvniname, remark, phone, mail, settion_xb and settion_zw; it
     * binds the six titles and three labels itself. A larger divisor gives smaller text: value
     * fields use 50, labels 40 and title1 35. With width 1920 and density 3.0, title1 gets 1920 /
     * 35 = 54, then 54 / 3.0 = 18 sp.
     */
    private void sizeof_setting() {

        title1 = (TextView) findViewById(R.id.setting_title1);
        title2 = (TextView) findViewById(R.id.setting_title2);
        title3 = (TextView) findViewById(R.id.setting_title3);
        title4 = (TextView) findViewById(R.id.setting_title4);
        title5 = (TextView) findViewById(R.id.setting_title5);
        title6 = (TextView) findViewById(R.id.setting_title6);

        genderText = (TextView) findViewById(R.id.xb);
        positionText = (TextView) findViewById(R.id.zw);
        activityButton = (TextView) findViewById(R.id.zz);
        setting_textviewsize(tvniname, 50);
        setting_textviewsize(remark, 50);
        setting_textviewsize(phone, 50);
        setting_textviewsize(phone, 50);
        setting_textviewsize(mail, 50);
        setting_textviewsize(settion_xb, 50);
        setting_textviewsize(settion_zw, 50);
        setting_textviewsize(mail, 50);
        setting_textviewsize(title1, 35);
        setting_textviewsize(title2, 40);
        setting_textviewsize(title3, 40);
        setting_textviewsize(title4, 40);
        setting_textviewsize(title5, 40);
        setting_textviewsize(title6, 40);
        setting_textviewsize(genderText, 40);
        setting_textviewsize(positionText, 40);
        setting_textviewsize(activityButton, 40);
        activityButton.setOnClickListener(this);
    }

    /**
     * 剪切照片
     *
     * @param uri
     * @param size 设置照片大小
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 10);
        intent.putExtra("aspectY", 10);

        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    AlertDialog dialog_2;
    private TextView dialog_2_top;
    private TextView dialog_2_true;
    private TextView dialog_2_false;

    /**
     * Logout confirmation. setContentView comes after show, because show builds the standard alert
     * content, which would replace a view set earlier. Fields dialog_2, dialog_2_top,
     * dialog_2_true and dialog_2_false are shared with dialog_3.
     */
    public void dialog_2() {
        dialog_2 = new AlertDialog.Builder(this).create();
        dialog_2.show();
        dialog_2.setCancelable(false);
        Window window = dialog_2.getWindow();
        window.setLayout((int) (Rate * 543), (int) (Rate * 210));
        window.setContentView(R.layout.dialog_2);

        dialog_2_top = (TextView) window.findViewById(R.id.dialog_2_top);
        dialog_2_true = (TextView) window.findViewById(R.id.dialog_2_true);
        dialog_2_false = (TextView) window.findViewById(R.id.dialog_2_false);

        dialog_2_top.setText("你确定要退出用户登录!");
        dialog_2_true.setText("确定");
        dialog_2_false.setText("取消");
        // Text size is a fortieth of screen width in dp; with width 1920 and density 3.0 that
        // gives 16 sp.
        dialog_2_top.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_2_true.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_2_false.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_2_true.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writing null through putString removes each key from "phone_move". commit writes
                // synchronously, and then this activity finishes.
                editor.putString("BuGroupName", null);
                editor.putString("BuDivisionName", null);
                editor.putString("BuDepartmentName", null);
                editor.putString("phone", null);
                editor.commit();
                finish();
            }
        });
        dialog_2_false.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_2.dismiss();

            }
        });
    }

    /**
     * Phone-change confirmation, built with locals so it leaves the shared dialog_2 fields
     * untouched. Its size uses screenHeight / 800 directly rather than Rate. requestWindowFeature
     * has to come before show, since a window feature cannot be requested once content exists.
     */
    public void dialog_2s() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setLayout((int) (ScreenMetrics.screenHeight / 800.0f * 543),
                (int) (ScreenMetrics.screenHeight / 800.0f * 210));
        window.setContentView(R.layout.dialog_2);
        TextView dialog_2_top = (TextView) window.findViewById(R.id.dialog_2_top);
        TextView dialog_2_true = (TextView) window.findViewById(R.id.dialog_2_true);
        TextView dialog_2_false = (TextView) window.findViewById(R.id.dialog_2_false);
        // 你确定要修改手机号码!
        dialog_2_top.setText("你确定要修改手机号码!");
        dialog_2_true.setText("确定");
        dialog_2_false.setText("取消");
        dialog_2_top.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_2_true.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_2_false.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_2_true.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the account and IsSettion true to BindPhoneActivity. finish then removes
                // this screen, so leaving the bind screen does not return here.
                Intent intent = new Intent(SettionActivity.this, BindPhoneActivity.class);
                intent.putExtra("account", UserInfoUtil.getUserName(SettionActivity.this));
                intent.putExtra("IsSettion", true);
                startActivity(intent);
                finish();
            }
        });
        dialog_2_false.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Same prompt and layout as dialog_2s, but both buttons only dismiss. Reusing the dialog_2
     * fields replaces the references held by any open logout dialog.
     */
    public void dialog_3() {
        dialog_2 = new AlertDialog.Builder(this).create();
        dialog_2.show();
        dialog_2.setCancelable(false);
        Window window = dialog_2.getWindow();
        window.setLayout((int) (Rate * 543), (int) (Rate * 210));
        window.setContentView(R.layout.dialog_2);

        dialog_2_top = (TextView) window.findViewById(R.id.dialog_2_top);
        dialog_2_true = (TextView) window.findViewById(R.id.dialog_2_true);
        dialog_2_false = (TextView) window.findViewById(R.id.dialog_2_false);

        dialog_2_top.setText("你确定要修改手机号码!");
        dialog_2_true.setText("确定");
        dialog_2_false.setText("取消");
        dialog_2_top.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_2_true.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_2_false.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_2_true.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_2.dismiss();
            }
        });
        dialog_2_false.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_2.dismiss();

            }
        });
    }

    AlertDialog dialog_app;
    private TextView dialog_app_top;
    private TextView dialog_app_true;
    private TextView dialog_app_false;

    /**
     * Uses the dialog_delete layout, whose ids differ from dialog_2. Its fields are shared with
     * dialog_cache, so the later of the two owns them.
     */
    public void dialog_app() {
        dialog_app = new AlertDialog.Builder(this).create();
        dialog_app.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_app.show();
        dialog_app.setCancelable(false);
        Window window = dialog_app.getWindow();
        window.setLayout((int) (Rate * 543), (int) (Rate * 210));
        window.setContentView(R.layout.dialog_delete);

        dialog_app_top = (TextView) window.findViewById(R.id.dialog_2_delete);
        dialog_app_true = (TextView) window.findViewById(R.id.dialog_2_delete_yes);
        dialog_app_false = (TextView) window.findViewById(R.id.dialog_2_delete_no);

        dialog_app_top.setText("你确定要退出应用吗!");
        dialog_app_true.setText("确定");
        dialog_app_false.setText("取消");
        dialog_app_top.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_app_true.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_app_false.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_app_true.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        dialog_app_false.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_app.dismiss();
            }
        });
    }

    /**
     * Cache-clearing confirmation. Confirm passes the application context to CacheUtils.clearCache
     * and then dismisses.
     */
    public void dialog_cache() {
        dialog_app = new AlertDialog.Builder(this).create();
        dialog_app.show();
        dialog_app.setCancelable(false);
        Window window = dialog_app.getWindow();
        window.setLayout((int) (Rate * 543), (int) (Rate * 210));
        window.setContentView(R.layout.dialog_delete);

        dialog_app_top = (TextView) window.findViewById(R.id.dialog_2_delete);
        dialog_app_true = (TextView) window.findViewById(R.id.dialog_2_delete_yes);
        dialog_app_false = (TextView) window.findViewById(R.id.dialog_2_delete_no);

        dialog_app_top.setText("你确定要清除应用缓存吗!");
        dialog_app_true.setText("确定");
        dialog_app_false.setText("取消");
        dialog_app_top.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_app_true.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_app_false.setTextSize(ScreenMetrics.screenWidth / 40f / ScreenMetrics.density);
        dialog_app_true.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CacheUtils.clearCache(getApplicationContext());
                dialog_app.dismiss();
            }
        });
        dialog_app_false.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_app.dismiss();
            }
        });
    }

    EditText codetext;
    public EditText countrytext;
    public EditText country;
    TextView numcode;
    Button btn;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent picdata) {
        // A null intent skips the gallery and crop branches entirely, as when the user backs out
        // of either screen.
        if (picdata != null) {
            String updata = SettionUpdate.updata;
            Bitmap bitmap;
            switch (requestCode) {
                case PHOTO_REQUEST_GALLERY://本地图库
                    if (picdata != null) {
                        // The gallery returns the picked image as a content URI, which goes
                        // straight to cropping at 100 by 100.
                        startPhotoZoom(picdata.getData(), 100);
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    if (picdata != null) {
                        bitmap = setPicToView(picdata);
                        final HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("uid", UserInfoUtil.getUserUid(this));
                        try {
                            // extractThumbnail scales and centre-crops to exactly 100 by 100, so
                            // the upload size does not depend on what the crop screen returned.
                            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
                            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            if (bitmap == null) {
                                return;
                            }
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            // Base64.DEFAULT inserts line breaks. onCreate decodes the stored icon
                            // with flag 0, the same mode, so the string saved on success
                            // round-trips.
                            final String string = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                            bos.close();
                            map1.put("data", string);
                            //执行修改头像
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String postResult = HttpsConfig.postResult(ApiUrls.UPDATE_HEAD_ICON, UserInfoUtil.getUserUid(SettionActivity.this), string);
                                        // A null postResult throws here and ends in the catch
                                        // below, which shows the failure toast.
                                        if (postResult.contains("UpdateSuccess")) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.showToast(SettionActivity.this, "修改头像成功");
                                                    // 更新UserInfoUtil值
                                                    UserInfoUtil.updateUsericon(SettionActivity.this, string);
                                                    ReportFlags.isDebugMode = true;
                                                }
                                            });
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.showToast(SettionActivity.this, "修改头像失败");
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(SettionActivity.this, "修改头像失败");
                                            }
                                        });
                                    }
                                }
                            }).start();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Runs once the upload thread has started, without waiting for its result.
                        // It is skipped when the thumbnail was null.
                        popupWindow.dismiss();
                    }

                    break;
                default:
                    break;
            }
        }
        // The camera case sits outside the picdata check because, with EXTRA_OUTPUT set in
        // onCreate, the photo is written to tempFile and the returned intent may be null. It crops
        // only when the capture succeeded.
        switch (requestCode) {
            // The camera case sits outside the picdata check so that a capture whose returned
            // intent is null still gets cropped.
            case PHOTO_REQUEST_TAKEPHOTO:

                if (resultCode == RESULT_OK) {
                    startPhotoZoom(Uri.fromFile(tempFile), 100);
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches an id registered in addonclick, showfrensh or sizeof_setting.
        switch (v.getId()) {
            case R.id.imgreturn:
                finish();
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                break;
            // intent2 carries EXTRA_OUTPUT, so the photo lands in tempFile, and the camera case of
            // onActivityResult picks it up from there.
            case R.id.btn_take_photo:
                startActivityForResult(intent2, PHOTO_REQUEST_TAKEPHOTO);
                popupWindow.dismiss();

                break;
            case R.id.btn_pick_photo:
                Intent picture = new Intent(Intent.ACTION_PICK, null);
                picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(picture, PHOTO_REQUEST_GALLERY);
                popupWindow.dismiss();

                break;
            case R.id.imgHeadicon:
                // From API 23, all three permissions must be granted at run time. If any is
                // missing, the helper asks for them and the popup is not shown, so the user taps
                // the avatar again after granting. Below API 23, the install-time grant is enough.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int cameraPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
                    int storagePermission = ContextCompat.checkSelfPermission(this, permissions[1]);
                    int wirterPermission = ContextCompat.checkSelfPermission(this, permissions[2]);
                    if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED && wirterPermission == PackageManager.PERMISSION_GRANTED) {
                        photoDeliver();
                    } else {
                        CameraPermissionHelper.requestCameraPermission(SettionActivity.this);
                    }

                } else {
                    photoDeliver();
                }
                break;
            case R.id.updateName:
                senddata("NickName", 401);
                break;
            case R.id.updateremark:
                senddata("Signature", 402);
                break;
            case R.id.settion_xb:
                // The chosen text goes through the listener to sendData2Server, which maps it to M
                // or F before posting.
                DialogUtil.dispalySwitchButtonDialog(SettionActivity.this);
                DialogUtil.setOnGetXinbieContetnListener(new DialogUtil.GetXinbielistener() {
                    @Override
                    public void getXinbie(String contetnt) {
                        sendData2Server(contetnt);
                    }
                });
                // 更新userInfoUtil值
                break;
            case R.id.settion_zw:
                senddata("zw", 405);
                break;
            // The phone field opens a confirmation that leads to BindPhoneActivity, rather than
            // going through senddata like the other text fields.
            case R.id.settion_phone:
                dialog_2s();
                break;
            case R.id.settion_mail:
                senddata("Email", 404);
                break;
            case R.id.zz:
                Intent intent = new Intent(SettionActivity.this, Activity01.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. requestWindowFeature must come before setContentView, and the views must
     * be bound before sizeof_setting and addonclick use them. showfrensh must run before any
     * photoDeliver call, because it creates the popup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settingactivity);
        // Rate, width, height and density must be set before sizeof_setting and the dialogs read
        // them.
        preferences = getSharedPreferences("phone_move", MODE_PRIVATE);
        editor = preferences.edit();
        // Rate scales sizes laid out for an 800-pixel-tall screen, on every API level. With height
        // 1080, Rate is 1.35 and the dialogs become 733 by 283 pixels.
        Rate = ScreenMetrics.screenHeight / 800;
        width = ScreenMetrics.screenWidth;
        height = ScreenMetrics.screenHeight;
        density = ScreenMetrics.density;
        myLayout = (LinearLayout) findViewById(R.id.mylayout);
        llname = (LinearLayout) findViewById(R.id.updateName);
        llremark = (LinearLayout) findViewById(R.id.updateremark);
        imgreturn = (ImageView) findViewById(R.id.imgreturn);
        cimageview = (CircleImageView) findViewById(R.id.imgHeadicon);
        tvniname = (TextView) findViewById(R.id.tvNiName);
        // Falls back to the login name when no nickname is stored.
        String niceName = UserInfoUtil.getUserNiceName(SettionActivity.this);
        if (!TextUtils.isEmpty(niceName)) {
            tvniname.setText(niceName);
        } else {
            tvniname.setText(UserInfoUtil.getUserName(SettionActivity.this));
        }
        remark = (TextView) findViewById(R.id.textView51);
        phone = (TextView) findViewById(R.id.settion_phone);
        phone.setText(UserInfoUtil.getUserPhone(SettionActivity.this));
        settion_xb = (TextView) findViewById(R.id.settion_xb);
        // M shows 男 and F shows 女; any other value leaves the layout's default text.
        String userSex = UserInfoUtil.getUserSex(SettionActivity.this);
        if ("M".equals(userSex)) {
            settion_xb.setText("男");
        } else if ("F".equals(userSex)) {
            settion_xb.setText("女");
        }
        settion_zw = (TextView) findViewById(R.id.settion_zw);
        mail = (TextView) findViewById(R.id.settion_mail);
        sizeof_setting();

        // The avatar is sized to about a tenth of screen width; with width 1920 that is 182 by
        // 182 pixels.
        cimageview.setLayoutParams(new LayoutParams((int) (width / 10.5), (int) (width / 10.5)));

        tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

        intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent2.putExtra("camerasensortype", 2); // 调用前置摄像头
        intent2.putExtra("autofocus", true); // 自动对焦
        intent2.putExtra("fullScreen", false); // 全屏
        intent2.putExtra("showActionIcons", false);
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

        addonclick();
        showfrensh();
        // 拿取用户头像
        try {
            String string = UserInfoUtil.getUserPic(SettionActivity.this);
            byte[] byte_string = Base64.decode(string, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(byte_string, 0, byte_string.length);
            if (bitmap != null) {
                cimageview.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        // Starts the AppSession idle timer each time this screen goes to the background, before
        // the superclass pause.
        AppSession.startIdleTimer();
        super.onPause();
    }

    /**
     * The permissions parameter shadows the field of the same name, so the loop reads the array
     * the system passed back, index by index with grantResults. It toasts the name of each denied
     * permission; nothing reopens the photo popup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                int successCount = 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        successCount++;
                    } else {
                        Toast.makeText(this, "权限被拒绝： " + permissions[i], Toast.LENGTH_SHORT).show();
                    }
                }
                if (successCount == permissions.length) {
                    //太好了，所有权限你都给我！
                }

        }
    }

    @Override
    protected void onResume() {
        // Each return to this screen runs showdata first and then the email and signature setters.
        // A non-empty stored email therefore replaces an email just applied by showdata.
        AppSession.reportLoginSuccess();
        showdata();
        setEmailText();
        setSignatureText();
        super.onResume();
    }

    static String phoneNumber;
    String phone_move;
    public static TextView mail;
    public static TextView phone;
    public static String user;

    /**
     * Static entry point that writes into the static phone view. It needs an instance's onCreate
     * to have run first, or phone is still null.
     */
    public static void alphone(String data) {
        phone.setText(data);
    }

    //请选择操作
    public void photoDeliver() {
        try {

            popupWindow.setAnimationStyle(R.style.mypopupwindow_anim_style01);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
        }
    }

    static String[] sstString;
    private TextView settion_zw;
    private TextView settion_xb;
    public static TextView tvniname;
    TextView remark;// 签名
    public static int user_change = 0;
    String xinBie1;

    /**
     * upset works as a one-shot flag. It is reset to 0 after applying, so a later resume does not
     * apply the same edit again.
     */
    public void showdata() {
        if (SettionUpdate.upset == 1) {
            String updata = SettionUpdate.updata;
            // The cases match the request codes given to senddata. Only 401 is also sent to the
            // server. 402 has no case here; the signature is shown from UserInfoUtil by
            // setSignatureText.
            switch (SettionUpdate.up_con) {
                case 401:
                    tvniname.setText(updata);
                    sendNickName2Server(updata);
                    break;
                case 403:
                    phone.setText(updata);
                    break;
                case 404:
                    mail.setText(updata);
                    break;
                case 405:
                    settion_zw.setText(updata);
                    break;
            }
            SettionUpdate.upset = 0;
        }
    }

}
