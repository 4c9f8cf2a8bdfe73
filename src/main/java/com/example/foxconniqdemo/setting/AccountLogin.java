/*
 * Shows the signed-in user's linked accounts as a vertical list, and lets the phone-number row
 * lead to rebinding the phone. onCreate runs initView before initData because initData attaches
 * the adapter to the RecyclerView that initView looks up. initData seeds five row icons, then asks
 * the server for the accounts tied to the user's uid. The reply fills the shared nickname map and
 * can add a sixth row, after which the adapter redraws every row from that map and the icon list.
 * Tapping row 1 opens a confirmation dialog that starts BindPhoneActivity and closes this screen.
 */
package com.example.foxconniqdemo.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.example.foxconniqdemo.BindPhoneActivity;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.ScreenMetrics;
import com.utils.HttpUtls;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLogin extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Default icon per row; its size is the adapter's item count, so the list starts at five rows
     * and becomes six only when the server reports an FLNET account.
     */
    private ArrayList<Integer> accountpic;
    /**
     * Account type to nickname from the server reply; it stays null until the first successful
     * reply, which bindHolder checks before using it.
     */
    HashMap<String, String> map;

    private void initData() {
        accountpic = new ArrayList<>();
        accountpic.add(R.drawable.user_icon);
        accountpic.add(R.drawable.job_number_icon);
        accountpic.add(R.drawable.qq);
        accountpic.add(R.drawable.weixin);
        accountpic.add(R.drawable.weibo);
        // Declared final so the response callback can refresh this same adapter once the map is
        // filled.
        final AccountAdapter adapter = new AccountAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The account-list request carries only the uid stored for the current user.
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("uid", UserInfoUtil.getUserUid(MyApplication.getContext()));
        HttpUtls.getResult(this, ApiUrls.ACCOUNT_LIST_URL, map1, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject2;
                try {
                    jsonObject2 = new JSONObject(result);
                    // The reply holds a count plus objects named Account1 to AccountN, so total 2
                    // reads Account1 and Account2; a missing key throws JSONException, which
                    // leaves the map partly filled and skips the refresh below.
                    int total=jsonObject2.getInt("total");
                    map = new HashMap<String, String>();
                    for(int i = 0; i < total; i++) {
                        JSONObject j=jsonObject2.getJSONObject("Account"+(i+1));
                        // If two entries share a type, the later entry's nickname wins.
                        map.put(j.getString("type"), j.getString("nickname"));
                    }
                    // Adds the sixth row so position 5, whose label is FLNET, gets bound; without
                    // it the list stays at five rows.
                    if(map.containsKey("FLNET")){
                        accountpic.add(R.drawable.login_flnet);
                    }
                    // Rebinds every row so server nicknames replace the default values.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the rows keep their default icons and the stored name and phone.
            @Override
            public void onFailure() {
            }
        });

    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_se);
        TextView textView = findViewById(R.id.setting_title1);
        textView.setTextSize(ScreenMetrics.scaledUnit35());

        ImageView img = findViewById(R.id.imgreturn);
        img.setOnClickListener(this);

        TextView description = findViewById(R.id.tv_descr);
        description.setTextSize(ScreenMetrics.scaledUnit45());
        // Left padding is one 27th of the screen width, e.g. 40 px on a 1080 px screen.
        description.setPadding((int) (ScreenMetrics.screenWidth / 27.0F), 0, 0, 0);
    }

    /**
     * Confirms a phone-number change in a borderless dialog that back cannot dismiss. Sizes are
     * scaled from an 800-unit-wide design, so a 1080 px screen gives bd 1.35 and a 733 x 283 px
     * window.
     */
    public void dialog_2s(){
        final AlertDialog dialog_2 = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        dialog_2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_2.show();
        dialog_2.setCancelable(false);
        Window window = dialog_2.getWindow();
        float bd = ScreenMetrics.screenWidth/800f;
        // Every view lookup and listener below is set only when the dialog has a window.
        if (window != null) {
            window.setLayout((int) (bd*543), (int) (bd*210));
            window.setContentView(R.layout.dialog_2);
            TextView top = window.findViewById(R.id.dialog_2_top);
            TextView t = window.findViewById(R.id.dialog_2_true);
            TextView f = window.findViewById(R.id.dialog_2_false);
            top.setText("你确定要修改手机号码!");
            t.setText("");
            f.setText("");


            // Text size in sp taken from a fraction of screen height: 1920 px at density 3 gives
            // 1920/40/3 = 16.
            float tm = ScreenMetrics.screenHeight / 40.f / ScreenMetrics.density;
            top.setTextSize(tm);
            t.setTextSize(tm);
            f.setTextSize(tm);

            //确定
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm opens BindPhoneActivity with the current user name under account and
                    // IsSettion set to true, then finishes this screen so back does not return
                    // here.
                    Intent bindPhone = new Intent(AccountLogin.this, BindPhoneActivity.class);
                    bindPhone.putExtra("account", UserInfoUtil.getUserName(AccountLogin.this));
                    bindPhone.putExtra("IsSettion", true);

                    startActivity(bindPhone);
                    finish();
                }
            });

            //取消
            f.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_2.dismiss();
                }
            });
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back image is the only view registered with this listener.
            case R.id.imgreturn:
                finish();
                break;
        }
    }


    class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {

        /**
         * Indexed by row position: labels are the map keys looked up for rows 2 to 5, and iconIds
         * are the icons used when that key has a nickname; rows 0 and 1 never consult either
         * array.
         */
        private String labels[] = new String[]{"account", "phoneNumber","QQ","","SINA","FLNET"};
        private int iconIds[] = new int[]{
                R.drawable.user_icon,
                R.drawable.job_number_icon,

                R.drawable.umeng_socialize_qq,
                R.drawable.umeng_socialize_wechat,
                R.drawable.umeng_socialize_sina,
                R.drawable.login_flnet

        };
        /**
         * Read once when the adapter is built, so the name and phone shown are the values stored
         * at that moment; the remaining entries are the texts for rows with no linked nickname.
         */
        private String values[] = new String[]{
                UserInfoUtil.getUserName(MyApplication.getContext()),
                UserInfoUtil.getUserPhone(MyApplication.getContext()),
                "",
                "",
                "",
                ""

        };


        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            //将布局转为view对象
            View view = View.inflate(AccountLogin.this, R.layout.person_center_gv, null);
            AccountViewHolder viewHodler = new AccountViewHolder(view);
            //返回viewHodler
            return viewHodler;
        }

        @Override
        public void onBindViewHolder(AccountViewHolder holder, int position) {
            bindHolder((AccountViewHolder) holder, position);
        }

        private void bindHolder(AccountViewHolder holder, int position) {
            // Rows 0 and 1 always show the stored name and phone with their default icons,
            // whatever the server returned.
            if (position == 0 || position == 1) {
                holder.icon.setImageResource(accountpic.get(position));
                holder.label.setText(values[position]);
            } else {
                // Example: a reply entry with type QQ and nickname N makes row 2 show the iconIds
                // QQ icon and N; without that key the row shows the default accountpic icon.
                if (map!=null&&map.size()>0&&map.get(labels[position])!=null) {
                    holder.icon.setImageResource(iconIds[position]);
                    holder.label.setText(map.get(labels[position]));
                } else {

                    // accountpic.get(5) is valid here because row 5 only exists once the FLNET
                    // icon has been added.
                    holder.icon.setImageResource(accountpic.get(position));
                    holder.label.setText(values[position]);
                }
            }
            holder.icon.setVisibility(View.VISIBLE);
            // Only the phone row shows the arrow and opens the change dialog.
            if (position == 1) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_2s();
                    }
                });
            } else {
                holder.arrow.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return accountpic.size();
        }


        class AccountViewHolder extends RecyclerView.ViewHolder {
            TextView description;
            TextView label;
            SimpleDraweeView icon;
            View rootView;
            View divider;
            ImageView arrow;
            View border;

            public AccountViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                // Each row is one 18th of the screen height, e.g. 106 px on a 1920 px screen.
                rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenMetrics.screenHeight / 18.0F)));
                rootView.setBackgroundColor(getResources().getColor(R.color.white));

                //获取控件
                icon = itemView.findViewById(R.id.person_center_gv_im1);
                // Icon height is one 40th of the screen height, e.g. 48 px on a 1920 px screen.
                icon.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 40.0F);

                arrow = itemView.findViewById(R.id.person_center_enter);
                description = itemView.findViewById(R.id.person_indrouce);
                //标题
                label = itemView.findViewById(R.id.person_center_text);
                //描述
                description.setTextSize(ScreenMetrics.scaledUnit50());
                label.setTextSize(ScreenMetrics.scaledUnit45());
                //边界
                border = itemView.findViewById(R.id.person_boder);
                //分割线
                divider = itemView.findViewById(R.id.person_lin);
                // bindHolder sets the arrow's final visibility for each position and overrides
                // this.
                arrow.setVisibility(View.VISIBLE);
            }
        }
    }
}
