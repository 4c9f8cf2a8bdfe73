/*
 * Settings screen built from a nine-row, non-scrolling list, plus a back image and a logout
 * button. getItemViewType picks each row's layout and onBindViewHolder fills its content. A tap on
 * a row goes through ItemViewHolder.onClick to goToActivity, which acts on the row's position: it
 * opens another settings screen, starts a version-check service or asks to clear the cache. Rows 3
 * to 5 also carry their own controls that read and write settings preferences directly. The logout
 * button asks for confirmation, then clears stored credentials and the shared AppSession state
 * before finishing.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.BaseActivity;
import com.allenliu.versionchecklib.VersionParams;
import com.api.ApiUrls;
import com.bean.User_Info;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.UpVersionService;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.utils.ProgressDialogUtils;
import com.utils.SharedPreferenceUtil;
import com.utils.UpAppVersionUtils;
import com.utils.UserInfoUtil;

import java.io.File;

public class AccountManageActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Row titles; its length of nine sets the item count, and every position rule in this class
     * assumes these nine indexes.
     */
    private String datas[] = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            };




    /**
     * Each check is independent and each position matches at most one branch; positions 3 to 5,
     * and -1 from getAdapterPosition, fall through with no action.
     */
    private void goToActivity(int postion,ItemViewHolder item) {
        if (postion==7){
            // The holder is passed along so the dialog can blank this row's cache-size text after
            // clearing.
            dialog_cache(item);
        }
        if (postion == 0) {
            startActivity(new Intent(AccountManageActivity.this, SettionActivity.class));
        }


        if (postion == 6){
            // The progress dialog is shown first; then the version parameters built for
            // VERSION_CHECK_URL go to UpVersionService in the intent under VERSION_PARAMS_KEY.
            ProgressDialogUtils.displayProgressDialog(AccountManageActivity.this,"");
            VersionParams versionParams = UpAppVersionUtils.upAppVersion(ApiUrls.VERSION_CHECK_URL);
            Intent intent = new Intent(AccountManageActivity.this, UpVersionService.class);
            intent.putExtra("VERSION_PARAMS_KEY", versionParams);
            AccountManageActivity.this.startService(intent);
        }


        if (postion == 2){
            startActivity(new Intent(AccountManageActivity.this, SetPassword.class));
        }

        if (postion == 8) {
        	startActivity(new Intent(AccountManageActivity.this, Gyctivity.class));
        }


        if (postion == 1) {
            startActivity(new Intent(AccountManageActivity.this, AccountLogin.class));
        }



    }

    private void initData() {
        final SettingAdapter adapter = new SettingAdapter();
        recyclerView.setAdapter(adapter);
        // Vertical scrolling is turned off in the layout manager, so rows outside the space the
        // layout gives the list cannot be scrolled to.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    private void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.rv_se);


        TextView textView = (TextView) findViewById(R.id.setting_title1);
        textView.setTextSize(ScreenMetrics.scaledUnit35());

        ImageView img = findViewById(R.id.imgreturn);
        img.setOnClickListener(this);

        Button exit = findViewById(R.id.btn_exit);
        exit.setOnClickListener(this);
        exit.setTextSize(ScreenMetrics.scaledUnit40());
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) exit.getLayoutParams(); //取控件当前的布局参数
        // Left and right margins are one 15th of the screen width, e.g. 72 px on a 1080 px screen;
        // the params object is edited in place.
        linearParams.setMargins((int) ScreenMetrics.screenWidth / 15, 0, (int) (ScreenMetrics.screenWidth / 15.0F), 0); //使控件靠近

    }

    /**
     * Logout confirmation in the same scaled borderless dialog as the cache prompt, e.g. 543 x 210
     * design units become 733 x 283 px on a 1080 px-wide screen; back cannot dismiss it.
     */
    public void  dialog_2(){
        final AlertDialog dialog_2 = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        dialog_2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_2.show();
        dialog_2.setCancelable(false);
        Window window = dialog_2.getWindow();
        float bd = ScreenMetrics.screenWidth/800f;
        window.setLayout((int) (bd*543), (int) (bd*210));
        window.setContentView(R.layout.dialog_2);
        TextView top = window.findViewById(R.id.dialog_2_top);
        TextView t = window.findViewById(R.id.dialog_2_true);
        TextView f = window.findViewById(R.id.dialog_2_false);
        top.setText("你确定要退出用户登录!");
        t.setText("");
        f.setText("");


        // Text size in sp is screen height / 40 / density, e.g. 1920 px at density 3 gives 16.
        float tm = ScreenMetrics.screenHeight / 40.f / ScreenMetrics.density;
        top.setTextSize(tm);
        t.setTextSize(tm);
        f.setTextSize(tm);

        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is read first so it can be passed to exitLogin below.
                String username = UserInfoUtil.getUserName(AccountManageActivity.this);
                // The offline status and the exit event are sent before exitLogin runs.
                StudyRecorder.postOnlineStatus(AccountManageActivity.this, "", false);
                /*
                * 大数据事件埋点--退出登录
                * */
                BigDataReporter.reportAction(new String[]{"APP", "Exit"}, null);
                UserInfoUtil.exitLogin(AccountManageActivity.this, username);

                /*
                * 在退出登录的时候，把上次登录的密码与用户名置空
                * */
                SharedPreferenceUtil.setUserPasswordString(AccountManageActivity.this, "password", "");
                SharedPreferenceUtil.setUserPasswordString(AccountManageActivity.this, "username", "");
                SharedPreferenceUtil.setUserPasswordString(AccountManageActivity.this, "uid", "");
                SharedPreferenceUtil.setUserPasswordString(AccountManageActivity.this, "type", "");
                // Sets the user object to null as well as blanking the stored credentials.
                User_Info.setUser(null);
                /*
                * 在退出登录的时候，把上次记录的一些静态变量置空
                * */
                AppSession.companyIds = null;
                AppSession.currentCompanyId = "1";
                AppSession.isLoggedIn = false;

                File file = new File(getFilesDir().getPath() + "");
                if (file.exists()) {
                    // deleteOnExit only schedules the deletion for when the VM terminates; nothing
                    // is removed at this point.
                    file.deleteOnExit();
                }
                // The three news maps are cleared rather than replaced, so any other holder of
                // these same map objects sees them empty.
                AppSession.newsFavoritedMap.clear();
                AppSession.newsCommentCounts.clear();
                AppSession.newsLikedMap.clear();
                AppSession.lastSyncMillis = 1L;
                AppSession.newsStateStale = true;
                AccountManageActivity.this.finish();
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

    /**
     * Held in a field so the confirm and cancel listeners can dismiss it; each call to
     * dialog_cache replaces it.
     */
    private AlertDialog dialog_app;
    public void  dialog_cache(ItemViewHolder i){
        dialog_app = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        dialog_app.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_app.show();
        dialog_app.setCancelable(false);
        Window window = dialog_app.getWindow();
        float bd = ScreenMetrics.screenWidth/800f;
        window.setLayout((int) (bd*543), (int) (bd*210));
        window.setContentView(R.layout.dialog_delete);
        TextView top = (TextView) window.findViewById(R.id.dialog_2_delete);
        TextView t = (TextView) window.findViewById(R.id.dialog_2_delete_yes);
        TextView f = (TextView) window.findViewById(R.id.dialog_2_delete_no);
        top.setText("你确定要清除应用缓存吗!");
        t.setText("");
        f.setText("");


        float tm = ScreenMetrics.screenHeight / 40.f / ScreenMetrics.density;
        top.setTextSize(tm);
        t.setTextSize(tm);
        f.setTextSize(tm);

        //确定
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing, the row's description is overwritten directly instead of
                // rebinding, so getCacheSize is not called again.
                CacheUtils.clearCache(getApplicationContext());
                dialog_app.dismiss();
                i.description.setText("");
            }
        });

        //取消
        f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_app.dismiss();
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        initView();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgreturn:
                finish();
                break;
            // Only the back image and the exit button use this listener: back closes the screen
            // and exit only opens the confirmation.
            case R.id.btn_exit:
                dialog_2();
                break;
        }
    }
    @Override
    protected void onPause() {
        // The idle timer starts each time this screen leaves the foreground, and
        // reportLoginSuccess runs each time it returns, including the first show after onCreate.
        AppSession.startIdleTimer();
        super.onPause();
    }
    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One holder serves all three row layouts, so views present in only some layouts can be null.
     * description, hdOption, loOption and spOption are checked before use, while container and
     * switchIcon are touched only when binding positions 3 to 5.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView title, description;
        TextView hdOption,loOption,spOption;
        private View divider;
        ImageView switchIcon;
        private ImageView imageView;
        LinearLayout container;

        public ItemViewHolder(View view) {
            super(view);

            // Each row is one 12th of the screen height, e.g. 160 px on a 1920 px screen.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenMetrics.screenHeight / 12.0F)));
            title = (TextView) view.findViewById(R.id.tv_tt);
            title.setTextSize(ScreenMetrics.scaledUnit40());
            title.setPadding((int) (ScreenMetrics.screenWidth / 10.0F), 0, 0, 0);
            imageView = (ImageView) view.findViewById(R.id.iv_return);

            divider = view.findViewById(R.id.it_dv);
            // The whole row forwards taps to onClick below, which dispatches on position.
            view.setOnClickListener(this);

            description = (TextView) view.findViewById(R.id.tv_dec);
            if (description != null) {
                description.setTextSize(ScreenMetrics.scaledUnit45());
                description.setPadding(0, 0, (int) (ScreenMetrics.screenWidth * 7.0F / 100.0F), 0);
            }

            container = (LinearLayout) view.findViewById(R.id.ll_qxd);

            hdOption = (TextView) view.findViewById(R.id.tv_HD);
            loOption = (TextView) view.findViewById(R.id.tv_LO);

            if (hdOption != null) {
                hdOption.setTextSize(ScreenMetrics.scaledUnit45());
                // Each option stores the definition setting and swaps the highlight between the
                // two options at once, without waiting for a rebind; onBindViewHolder reads the
                // same key to choose the highlight.
                hdOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferenceUtil.setSettingString(AccountManageActivity.this, "definition", "");
                        hdOption.setTextColor(getResources().getColor(R.color.blue_438eff));
                        loOption.setTextColor(getResources().getColor(R.color.gray_C0C0C0));
                    }
                });

            }

            spOption = (TextView) view.findViewById(R.id.tv_SP);

            if (spOption != null) {
                spOption.setTextSize(ScreenMetrics.scaledUnit45());
            }

            if (loOption != null) {
                loOption.setTextSize(ScreenMetrics.scaledUnit45());
                loOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferenceUtil.setSettingString(AccountManageActivity.this, "definition", "");
                        hdOption.setTextColor(getResources().getColor(R.color.gray_C0C0C0));
                        loOption.setTextColor(getResources().getColor(R.color.blue_438eff));
                    }
                });
            }

            switchIcon = (ImageView) view.findViewById(R.id.im_sw);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position in the adapter, or -1 when it
            // has none, and goToActivity ignores -1.
            int position = getAdapterPosition();
            goToActivity(position,this);
        }
    }

    private class SettingAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            //viewType为-2时使用item_listview2布局，-3时使用item_listview3布局
            if (viewType == -2) {
                view = View.inflate(AccountManageActivity.this, R.layout.item_listview2, null);
            } else if (viewType == -3) {
                view = View.inflate(AccountManageActivity.this, R.layout.item_listview3, null);
            } else {
                view = View.inflate(AccountManageActivity.this, R.layout.item_listview, null);
            }
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            if (viewType != -1) {
                LinearLayout.LayoutParams divl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                divl.setMargins((int) (ScreenMetrics.screenWidth / 10.0F), 0, 0, 0);
            }

            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            holder.title.setText(datas[position]);
            // Every row except the first gets a 2 px divider inset by one 10th of the screen width
            // (108 px at 1080 px); the first keeps its layout params and is painted back_pic.
            if (position != 0) {
                LinearLayout.LayoutParams divl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                divl.setMargins((int) (ScreenMetrics.screenWidth / 10.0F), 0, 0, 0);
                holder.divider.setLayoutParams(divl);
            } else {
                holder.divider.setBackgroundResource(R.color.back_pic);
            }
            //处理item上拆分条，和右侧description的内容，item类型
            if (position == 7) {
                // Any exception from measuring the cache is printed, and the description keeps its
                // existing text.
                try {
                    //处理缓存内容
                    holder.description.setText(CacheUtils.getCacheSize(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (position == 6){
                // The version row shows the app's version name on the right.
                holder.description.setText(UpAppVersionUtils.getVerName(AccountManageActivity.this));
            }


            // Rows 3, 4 and 5 share the item_listview3 layout, so recycled holders can move
            // between them; container and switch visibility must therefore be set on every bind.
            if (position == 3) {
                holder.container.setVisibility(View.VISIBLE);
                holder.switchIcon.setVisibility(View.GONE);
                if ("".equals(SharedPreferenceUtil.getSettingString(AccountManageActivity.this, "definition", ""))) {

                    holder.hdOption.setTextColor(getResources().getColor(R.color.blue_438eff));
                    holder.loOption.setTextColor(getResources().getColor(R.color.gray_C0C0C0));
                } else {

                    holder.hdOption.setTextColor(getResources().getColor(R.color.gray_C0C0C0));
                    holder.loOption.setTextColor(getResources().getColor(R.color.blue_438eff));
                }

            }

            // Rows 4 and 5 mirror the boolean settings net and remake: switch1 is drawn for true
            // and switch2 for false, e.g. net false shows switch2, and a tap then writes true and
            // shows switch1.
            if (position == 4 || position == 5) {
                holder.container.setVisibility(View.GONE);
                holder.switchIcon.setVisibility(View.VISIBLE);
                if (position == 4) {
                    if (!SharedPreferenceUtil.getSettingboolean(AccountManageActivity.this, "net")) {
                        holder.switchIcon.setImageResource(R.drawable.switch2);
                    } else {
                        holder.switchIcon.setImageResource(R.drawable.switch1);
                    }
                }

                if (position == 5) {
                    if (!SharedPreferenceUtil.getSettingboolean(AccountManageActivity.this, "remake")) {
                        holder.switchIcon.setImageResource(R.drawable.switch2);
                    } else {
                        holder.switchIcon.setImageResource(R.drawable.switch1);
                    }
                }

                // The listener captures the bound position and reads the preference again at tap
                // time, so the image follows the stored value across repeated toggles.
                holder.switchIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (position == 4) {
                            if (!SharedPreferenceUtil.getSettingboolean(AccountManageActivity.this, "net")) {
                                holder.switchIcon.setImageResource(R.drawable.switch1);
                                SharedPreferenceUtil.setSettingboolean(AccountManageActivity.this, "net", true);
                            } else {
                                holder.switchIcon.setImageResource(R.drawable.switch2);
                                SharedPreferenceUtil.setSettingboolean(AccountManageActivity.this, "net", false);
                            }
                        }
                        if (position == 5) {
                            if (!SharedPreferenceUtil.getSettingboolean(AccountManageActivity.this, "remake")) {
                                holder.switchIcon.setImageResource(R.drawable.switch1);
                                SharedPreferenceUtil.setSettingboolean(AccountManageActivity.this, "remake", true);
                            } else {
                                holder.switchIcon.setImageResource(R.drawable.switch2);
                                SharedPreferenceUtil.setSettingboolean(AccountManageActivity.this, "remake", false);
                            }
                        }
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            return datas.length;
        }

        @Override
        public int getItemViewType(int position) {
            //处理item布局
            if (position == 0 || position == 1 || position == 2 || position == 8) {
                return -1;
            } else if (position == 6 || position == 7) {
                return -2;
            } else if (position == 3 || position == 4 || position == 5) {
                return -3;
            }
            // All nine positions return one of the three types above, so this fallback (0) is
            // reached only if datas grows; type 0 inflates item_listview, the same layout as -1.
            return super.getItemViewType(position);
        }
    }

}
