/*
 * Shows the user's credits for one year as an expandable list with one group per category.
 * onCreate sizes the views from the display metrics, decodes the stored avatar and starts a load
 * for the current year. getDataFromServer fetches on a worker thread, parses on the main thread
 * and sends message 19 (failure), 20 (no data) or 21 (data) to the handler, which swaps the
 * adapter. GradeAdapter reads GradeData's static lists, so it is only created in branch 21, after
 * parseGrades has filled them. Picking a year in the title popup reloads only when the year
 * differs from the one shown.
 */
package com.example.foxconniqdemo.myscore.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication.BaseActivity;
import com.example.foxconniqdemo.R;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.DialogUtil;
import com.utils.UserInfoUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 显示学生成绩的类
 *
 * ListView组件，每个条目可以展开显示当年每门课程的成绩
 *
 */
public class MyScore extends BaseActivity {
    boolean isslide = false;
    //列表
    ExpandableListView list;

    // false是不能滑动，true为滑动
    boolean isexecute = false;

    boolean ss = false;

    boolean isup = false;
    //标题控件
    private TextView grade_title;
    //标题底部组件
    LinearLayout layout;

    //保存课程数据
    ArrayList<SparseArray<Object>> lists;
    //刷新动画ProgressDialog
    ProgressDialog dialog;
    //分项总成绩控件
    TextView zongrade;
    //用户头像
    CircleImageView avatar;

    File file;
    int lastVisibleItemPosition;

    /**
     * Set in onCreate and read by both adapters when sizing text and padding.
     */
    public static float density;
    public static int heightPixels;
    public static int widthPixels;

    private static boolean loaded = false;

    //头像图片路径
    private String picString;
    private LinearLayout loadingLayout;


    /**
     * 获取系统时间
     */
    @SuppressLint("SimpleDateFormat")
    private CharSequence getCurrentTime() {
        Date date = new Date();
        // Only the four-digit year is kept; it becomes the default year to load and the title
        // prefix.
        SimpleDateFormat format = new SimpleDateFormat("yyyy"); //设置时间格式
        CharSequence currentTime = format.format(date);// 给currentTime赋值

        return currentTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.score);

        //切换动画  在Activity跳转时用
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        heightPixels = getResources().getDisplayMetrics().heightPixels;
        widthPixels=getResources().getDisplayMetrics().widthPixels;
        density=getResources().getDisplayMetrics().density;

        //列表
        list= (ExpandableListView) findViewById(R.id.gradelist);

        ///标题（XXXX年学分）
        grade_title=(TextView) findViewById(R.id.grade_title);
        // The title text doubles as the marker of the year currently shown; both the year-picker
        // callback and the parse step compare against this exact form.
        grade_title.setText(getCurrentTime()+"年学分");

        DialogUtil.index=2;

        //设置标题的点击设置
        grade_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.disPlayPopupwindow(MyScore.this, v);
            }
        });

        DialogUtil.setOnListViewItemLisener(new DialogUtil.listViewClickLisener() {
            //设置listView点击的监听事件，通过接口回调方法获得点击的年份，网络获取数据
            @Override
            public void onItemClick(String message) {

                // Selecting the year that is already displayed does not trigger another request.
                if(!grade_title.getText().equals(message+"年学分")){
                    grade_title.setText(message+"年学分");

                    getDataFromServer(message);
                }

            }
        });

        //设置标题字体大小
        grade_title.setTextSize((int) (heightPixels / 35 / density));

        //标题结构
        layout=(LinearLayout) findViewById(R.id.gradeout);

        //总成绩
        zongrade=(TextView) findViewById(R.id.zongrade);
        //设置字体大小
        zongrade.setTextSize((int) (heightPixels / 15 / density));
        //给总成绩设置颜色
        zongrade.setTextColor(Color.parseColor("#ff8800"));
        //分割线属性
        findViewById(R.id.splidvi).getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 150f);
        //设置总成绩、总学分字体大小
        ((TextView)findViewById(R.id.gradegong)).setTextSize((int) (heightPixels / 40 / density));
        ((TextView)findViewById(R.id.gradefeng)).setTextSize((int) (heightPixels / 40 / density));

        //图片头像属性
        avatar = (CircleImageView) layout.findViewById(R.id.gradeimag1);
        // The avatar is a square one ninth of the screen height, shifted right by widthPixels/2.4.
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(heightPixels / 9,heightPixels / 9);
        params.setMargins((int)(widthPixels / 2.4), heightPixels / 30, 0, 0);
        avatar.setLayoutParams(params);
        // The stored picture is Base64 text; decodeByteArray returns null when the bytes are not
        // an image, in which case the layout's default image stays.
        byte[] strbit = Base64.decode(UserInfoUtil.getUserPic(this),Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(strbit, 0, strbit.length);
        if(bitmap!=null){
            avatar.setImageBitmap(bitmap);
        }

        //返回
        ImageView imageView1 = (ImageView) findViewById(R.id.backgrade);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //跳转到category页面
        ImageView img4 = (ImageView) findViewById(R.id.categoryac);


        img4.setPadding(heightPixels/60,heightPixels/60,heightPixels/60,heightPixels/60);

        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换category
                Intent in = new Intent(MyScore.this, CategoryActivity.class);
                startActivity(in);


            }
        });



        // First load uses the current year, matching the title set above.
        this.getDataFromServer(getCurrentTime().toString());
    }

    /**
     * Returns the text before the first '-', so "Y-M-D" gives "Y"; a null argument falls back to
     * the current year.
     */
    public String formattime1(String day) {
        String string;
        String time;
        if (day != null) {
            String[] str = day.split("-");
            string = str[0];
            time = string;
        } else {
            time = getCurrentTime().toString();
        }
        return time;
    }

    /**
     * All UI changes from a load happen here on the main thread. The branches act on the what
     * codes, and each branch dismisses the progress dialog created by the latest getDataFromServer
     * call.
     */
    Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // Loads the avatar from the picString file path.
            if(msg.what==291){
                //设置头像
                Bitmap bitmap1=BitmapFactory.decodeFile(picString);
                avatar.setImageBitmap(bitmap1);
                avatar.invalidate();


            }
            // Network failure or a parse error: shows a toast, a zero total and the empty adapter
            // in mode 1.
            if (msg.what == 19) {
                dialog.dismiss();
                Toast.makeText(MyScore.this, "请连接网络！！", Toast.LENGTH_SHORT).show();
                zongrade.setText("0.0");
                list.setAdapter(new EmptyGradeAdapter(MyScore.this, heightPixels, density, 1));

            }
            // The server returned no courses: zero total, empty adapter in mode 0, and the list is
            // disabled so the placeholder cannot be clicked.
            if (msg.what == 20) {
                dialog.dismiss();
                zongrade.setText("0.0");
                list.setAdapter(new EmptyGradeAdapter(MyScore.this, heightPixels, density, 0));
                list.setEnabled(false);
            }

            // Data parsed: the total comes from GradeData.totalCredits, filled by the parse that
            // sent this message.
            if (msg.what == 21) {
                dialog.dismiss();
                zongrade.setText(DataUtils.getDouble1(GradeData.totalCredits)+"");
                GradeAdapter adapter = new GradeAdapter(MyScore.this);
                list.setAdapter(adapter);
                list.setEnabled(true);
            }

        };
    };



    /**
     * 获取数据
     *
     * @param year
     */
    private void getDataFromServer(final String year) {
        // A new dialog is created per load and replaces the field, so the handler always dismisses
        // the most recent one.
        dialog = new ProgressDialog(MyScore.this,  R.style.dialog);
        dialog.setMessage("加载中");
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.customprogressdialog2);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The request blocks, which is why it runs on this thread rather than the main
                // one.
                final String resultString= ScoreHttpClient.fetchScores(UserInfoUtil.getUserName(MyScore.this), year);
                // Drops messages and posted runnables still pending from earlier loads, so an
                // older result queued before this one is discarded.
                handler.removeCallbacksAndMessages(null);
                if(resultString==null){
                    handler.sendEmptyMessage(19);
                }else if(resultString.equals("[]")){
                    Message msg=Message.obtain();
                    msg.what=20;
                    handler.sendMessage(msg);
                }else{
                    // Parsed on the main thread, where the adapter reads the static GradeData
                    // lists; a result for a year no longer shown in the title is ignored.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!grade_title.getText().equals(year+"年学分")){
                                return;
                            }
                            // A JSON error is caught here and sends 19; otherwise the message sent
                            // below depends only on whether lists is null or empty.
                            try {
                                lists = GradeData.parseGrades(resultString);
                            } catch (Exception e) {
                                e.printStackTrace();
                                lists = null;
                                handler.sendEmptyMessage(19);
                            }
                            // A null lists means the catch block already sent message 19.
                            if(lists!=null){
                                if(lists.size()==0){
                                    Message msg=Message.obtain();
                                    msg.what=20;
                                    handler.sendMessage(msg);
                                }else{
                                    Message msg=Message.obtain();
                                    msg.what=21;
                                    handler.sendMessage(msg);
                                }

                            }
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * ExpandbleListView适配器
     *
     */

    class GradeAdapter extends BaseExpandableListAdapter {
        /**
         * Adapter with one group per category, each holding a single child view that lists all of
         * that category's courses.
         */
        private Context context;
        /**
         * Keeps the last formatted date, so a null argument returns the previous value, or null
         * before any call.
         */
        String shortDate;

        public GradeAdapter(Context context) {
            this.context = context;
        }

        /**
         * Joins the second and third '-' separated parts with '/', so "Y-M-D" gives "M/D"; input
         * with fewer than two '-' throws ArrayIndexOutOfBoundsException.
         */
        public String formatMonthDay(String day) {
            if (day != null) {
                String[] str = day.split("-");
                shortDate = str[1] + "/" + str[2];
            }
            return shortDate;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Always one child, because getChildView renders every course of the category inside
            // one view.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            // Group count comes from the static categoryNames, so it changes when parseGrades runs
            // again.
            return GradeData.categoryNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @SuppressLint("NewApi")
        @Override
        public View getGroupView(final int groupPosition,
                                 final boolean isExpanded, View convertView, ViewGroup parent) {

            // convertView is ignored, so a new view is inflated on every call.
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            View view = LayoutInflater.from(context)
                    .inflate(R.layout.grade, null);
            view.setLayoutParams(p);

            TextView tx = (TextView) view.findViewById(R.id.coursenum);

            tx.setText(GradeData.categoryNames.get(groupPosition) + "(共"
                    + GradeData.courseCounts.get(groupPosition) + "门课程)");
            tx.setTextSize((int) (heightPixels / 40 / density));

            TextView tx1 = (TextView) view.findViewById(R.id.coursefeng);

            // If the credit lookup throws, the exception is swallowed and the layout's default
            // text stays.
            try{
                tx1.setText(DataUtils.getDouble1(GradeData.credits.get(groupPosition).doubleValue())+"" + "(分)");
            }catch(Exception e){
            }

            tx1.setTextSize((int) (heightPixels / 40 / density));
            tx1.setTextColor(Color.parseColor("#ff8800"));

            ImageView load = (ImageView) view.findViewById(R.id.pullimag);


            load.setPadding(heightPixels/40,heightPixels/40,heightPixels/40,0);

            view.findViewById(R.id.splidview).getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 150f);
            // When collapsed the header shows name, count and credits; when expanded they are
            // hidden because the child view repeats the same title and credits with a collapse
            // button.
            if (!isExpanded) // 关

            {

                handler.sendEmptyMessage(18);

            } else { // 开
                tx.setVisibility(View.GONE);
                tx1.setVisibility(View.GONE);
                load.setVisibility(View.GONE);
                view.findViewById(R.id.splidview).setVisibility(View.GONE);
                load.invalidate();

            }

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @SuppressLint("NewApi")
        @Override
        public View getChildView(final int groupPosition,

                                 int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

            // The course SparseArrays that parseGrades collected for this category, in server
            // order.
            List childLists = (List) GradeData.courseLists.get(groupPosition);

            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //给二级条目设置页面
            View view = LayoutInflater.from(context).inflate(R.layout.gradechild, null);
            view.setLayoutParams(p);
            TextView ctitle = (TextView) view.findViewById(R.id.gradectitle);
            ctitle.setText(GradeData.categoryNames.get(groupPosition) + "(共" + GradeData.courseCounts.get(groupPosition) + "门课程)");
            ctitle.setTextSize((int) (heightPixels / 40 / density));
            ctitle.setPadding(widthPixels/20,0, 0,0);
            //设置分隔线大小
            view.findViewById(R.id.sview).getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 150f);
            //收缩按钮
            ImageView upimg = (ImageView) view.findViewById(R.id.upimag);
            upimg.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            upimg.setPadding(heightPixels/40,heightPixels/40,heightPixels/40,0);
            // 事件处理
            upimg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Collapsing makes getGroupView run again with isExpanded false, which
                    // restores the header fields.
                    list.collapseGroup(groupPosition);

                }
            });

            view.findViewById(R.id.vi).setLayoutParams(new LinearLayout.LayoutParams(widthPixels, heightPixels / 40));
            TextView tx1 = (TextView) view.findViewById(R.id.gradecfen);

            //设置总学分
            tx1.setText(DataUtils.getDouble1(GradeData.credits.get(groupPosition).doubleValue())+"" + "(分)");
            tx1.setTextColor(Color.parseColor("#ff8800"));
            tx1.setTextSize((int) (heightPixels / 40 / density));

            LinearLayout relay = (LinearLayout) view.findViewById(R.id.gradeclist);
            relay.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Each course adds two rows: its name, then a row with the teacher icon, the short
            // date and the credit value on the right.
            for (int i = 0; i < childLists.size(); i++) {
                TextView texts = new TextView(context);
                android.widget.LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                SparseArray array = (SparseArray) childLists.get(i);
                texts.setLayoutParams(params2);
                texts.setText(array.get(0).toString());

                texts.setPadding(widthPixels/20,heightPixels/40, 0, 0);
                texts.setTextSize((int) (heightPixels / 42 / density));

                //包含底部信息   老师标志+时间    老师分数
                RelativeLayout relative = new RelativeLayout(context);
                //包含老师标志+时间
                LinearLayout layout = new LinearLayout(context);

                //老师标志imageView
                ImageView imageView = new ImageView(context);
                android.widget.LinearLayout.LayoutParams imgparam = new LinearLayout.LayoutParams(widthPixels/10, heightPixels/40);
                imageView.setLayoutParams(imgparam);
                imageView.setPadding(widthPixels/30,heightPixels/90,0,0);

                // 设置imgView显示图片的格式
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // 设置显示图片的资源
                if (("N").equals(array.get(7).toString().trim())) {
                    imageView.setImageResource(R.drawable.nolecturer);
                } else {
                    imageView.setImageResource(R.drawable.lecturer);
                }
                //老师时间信息
                TextView teachertext = new TextView(context);
                android.widget.LinearLayout.LayoutParams timeparam = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                //父布局为layout所以可以控制其布局
                String timeString=array.get(3).toString();
                String[] temp=timeString.split(" ");
                teachertext.setText(formatMonthDay(temp[0]));
                teachertext.setTextSize((int) (heightPixels / 60 / density));

                timeparam.setMargins(widthPixels/80,heightPixels/125,0, 0);
                teachertext.setLayoutParams(timeparam);
                teachertext.setGravity(Gravity.CENTER_VERTICAL);
                //老师分数信息
                TextView teacherint = new TextView(context);
                LinearLayout.LayoutParams teacherintparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                teacherint.setLayoutParams(teacherintparam);
                // Both conversions throw NumberFormatException if the credit text is not numeric,
                // which would abort this child view.
                BigDecimal deString=new BigDecimal(array.get(6).toString());
                // Shown as a float, so "2" displays as "2.0分".
                teacherint.setText(Float.parseFloat(array.get(6).toString()) + "分");
                teacherint.setTextColor(Color.parseColor("#ff8800"));
                teacherint.setTextSize((int) (heightPixels / 45 / density));
                // A large left padding pushes the credit text to the right edge of the row.
                teacherint.setPadding((int) (widthPixels/1.15), -1, 0,0);

                layout.addView(imageView);
                layout.addView(teachertext);
                relative.addView(layout);
                relative.addView(teacherint);
                relay.addView(texts);
                relay.addView(relative);
            }
            return view;
        }
    }


    /**
     * 释放暂停app，app进程时间开始计时
     */
    @Override
    protected void onPause() {
        AppSession.startIdleTimer();
        super.onPause();
    }

    /**
     * 清除app session_timeout 时间
     */
    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        super.onResume();
    }

}
