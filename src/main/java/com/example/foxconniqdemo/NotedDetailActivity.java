/*
 * Shows the notes a user saved for one course, with a video player above a list of note rows.
 * onCreate takes the note list from the intent and fetches the course detail using the first
 * note's course id. When that arrives, the course is copied into AppSession, a purchase check is
 * posted to hdl_buy, and initData fetches the course resources. Resources whose ware id matches a
 * note go into Wares in note order, and the first one is loaded into the player. Rows can seek the
 * video, open PDF or HTML pages behind a purchase gate, or edit and delete the note. Analytics
 * calls rearrange AppSession history entries around each BigDataReporter report.
 */
package com.example.foxconniqdemo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MyApplication.AppBaseActivity;
import com.api.ApiUrls;
import com.api.AppConfig;
import com.app.cart.CourseTagHelper;
import com.bean.Kecheng_play_index;
import com.bean.Kecheng_tj;
import com.bean.User_Info;
import com.domain.CourseResouceListBean;
import com.domain.NoteBean;
import com.domain.StudyTaskCourseBean;
import com.example.foxconniqdemo.Second_class.PDF_read;
import com.valroto.widght.WebActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ReportFlags;
import com.pelvalix.ScreenMetrics;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.telnolio.glycuresis.utils.StudyTimeTracker;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.DialogUtil;
import com.utils.DialogUtil.CleanAllLisener;
import com.utils.HttpUtls;
import com.utils.HttpUtls.ResultListener;
import com.utils.ProgressDialogUtils;
import com.utils.SharedPreferenceUtil;
import com.utils.ToastUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;
import com.view.PayDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles its own return button, and the adapter, the purchase handler and the popups
 * all read the shared fields data, Wares, StudyTaskCourseBean and buy_if.
 */
public class NotedDetailActivity extends AppBaseActivity implements OnClickListener {
    /**
     * Position of the highlighted row; bindItemView colours the title of the row whose position
     * equals this value.
     */
    private int index = 0;
    private NoteDetailAdapter adapter;
    private PayDialog cpw_p;
    private TextView exit_top,exit_true,exit_false;
    private PopupWindow exit_window;
    private LayoutInflater inflater;
    /**
     * Scale factor for the buy prompt popup, set on each showBuyPrompt call as screen width
     * divided by 800.
     */
    private float Rate;
    /**
     * Whether the current course is known to be purchased; set from the cached flag, the server
     * check or handler message 18, and copied into AppSession.isCoursePurchased.
     */
    private boolean buy_if = false;
    /**
     * Private preferences file "is_learn", which caches purchase results under keys built from the
     * user name and course id.
     */
    private SharedPreferences is_learn;
    private SharedPreferences.Editor editor_learn;
    RecyclerView recyclerView;
    ImageView backImage;
    TextView titleView;

    /**
     * JCVideoPlayer.backPress() returns true when the player itself handled the key, for example
     * by leaving fullscreen. In that case the activity stays open and study time keeps being
     * tracked. Otherwise the study timer is stopped before the normal back handling finishes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        StudyTimeTracker.stopStudy();
        super.onBackPressed();
    }

    /**
     * Only the return image is registered with this listener, in initView; every other id falls
     * through to the empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_return:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Notes received from the caller under the "data" extra. The list must hold at least one note,
     * because course id, title and first play time are all read from index 0. The adapter shares
     * this same list object.
     */
    List<NoteBean> data;
    /**
     * Course detail list from the server; null until getDataFromServer succeeds. Its first element
     * is the course used for price, photo, unit chapter and analytics.
     */
    List<StudyTaskCourseBean> StudyTaskCourseBean;

    /**
     * Preferences are opened before any request starts, because handler message 1 reads is_learn
     * and get_buy2 writes through editor_learn. initView runs before getDataFromServer so the
     * callbacks find recyclerView and videoController1 already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notedetail);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        buy_if = false;
        is_learn = getSharedPreferences("is_learn", MODE_PRIVATE);
        editor_learn = is_learn.edit();
        data = (List<NoteBean>) getIntent().getSerializableExtra("data");
        initView();
        getDataFromServer();
    }

    /**
     * Resources matched to the notes by ware id, appended in getFirstVideoFromServer and removed
     * one at a time on delete. Row code reads Wares.get(position) for the note at the same
     * position.
     */
    List<CourseResouceListBean>  Wares=new ArrayList<CourseResouceListBean>();
    /**
     * Requests the course detail for the first note's course. initData runs only when at least one
     * course comes back; otherwise a toast is shown and no adapter is set, so the list stays
     * empty.
     */
    private void getDataFromServer() {
        HashMap<String, String> params = new HashMap<String, String>();
        String courseId = data.get(0).getCourseid() + "";
        params.put("CourseId", courseId + "");
        HttpUtls.getResult(this, ApiUrls.courseDetailUrl, params, new ResultListener() {

            @Override
            public void onSuccess(String content) {
                StudyTaskCourseBean = (List<StudyTaskCourseBean>) DataUtils.parseJson(content, new TypeToken<List<StudyTaskCourseBean>>() {
                }.getType(), NotedDetailActivity.this);
                if (StudyTaskCourseBean != null && StudyTaskCourseBean.size() >= 1) {
                    Gson gson = new Gson();
                    // A Gson round trip converts the StudyTaskCourseBean into a Kecheng_tj by
                    // matching JSON field names. AppSession.currentTj is what the purchase gate,
                    // pay dialog and popups read.
                    AppSession.currentTj = gson.fromJson(gson.toJson(StudyTaskCourseBean.get(0)), Kecheng_tj.class);
                    // Posting message 1 starts the purchase check on the handler after this
                    // callback returns. That check needs AppSession.currentTj, which is set on the
                    // line before.
                    hdl_buy.sendEmptyMessage(1);
                    // initData needs StudyTaskCourseBean.get(0), which the size check above
                    // guarantees.
                    initData();
                } else {
                    ToastUtils.showToast(NotedDetailActivity.this, "该课程已下架");
                }
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(NotedDetailActivity.this, "网络连接失败");
            }
        });
    }

    /**
     * The resource request is started before the adapter is set, so rows first bind while Wares is
     * empty. They then show only the formatted time with no click action. getFirstVideoFromServer
     * calls notifyDataSetChanged once resources are matched, and the rows rebind with their file
     * types.
     */
    private void initData() {
        getFirstVideoFromServer();
        TextView remidImage = (TextView) findViewById(R.id.iv_xq);
        remidImage.setTextSize(ScreenMetrics.scaledUnit45());
        // The detail button opens the course content screen with the course bean under an
        // empty-string extra key. It turns review mode off, stops study timing and reports a
        // NoteSelected event.
        remidImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mintent = new Intent(NotedDetailActivity.this, Kecheng_playcontent.class);
                AppSession.isReviewMode = false;
                mintent.putExtra("", StudyTaskCourseBean.get(0));
                startActivity(mintent);
                StudyTimeTracker.stopStudy();
                sendNoteBigData(StudyTaskCourseBean.get(0));
            }
        });

        adapter = new NoteDetailAdapter(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Fetches every resource of the course for the course's UnitChapter value. It then keeps only
     * the resources that belong to the shown notes.
     */
    private void getFirstVideoFromServer() {
        String url = ApiUrls.courseResourceUrl;
        HashMap<String, String> params = new HashMap<String, String>();
        String courseId = data.get(0).getCourseid() + "";
        params.put("CourseId", courseId + "");
        params.put("UnitChapter", StudyTaskCourseBean.get(0).getUnitChapter());

        HttpUtls.getResult(this, url, params, new ResultListener() {

            @Override
            public void onSuccess(String content) {
                List<CourseResouceListBean> CourseResouceListBeans = new ArrayList<CourseResouceListBean>();
                // For unit chapter "A" the response is a flat JSON array of resources. Any other
                // value gives an array of objects, each holding one named array of resources.
                if (StudyTaskCourseBean.get(0).getUnitChapter().equals("A")) {
                    CourseResouceListBeans = (List<CourseResouceListBean>) DataUtils
                            .parseJson(content, new TypeToken<List<CourseResouceListBean>>() {
                            }.getType(), NotedDetailActivity.this);
                } else {
                    // Grouped responses are flattened in order. For example,
                    // [{"c1":[r1,r2]},{"c2":[r3]}] yields r1, r2, r3. Only the first key name of
                    // each object is read, and objects whose key is empty are skipped. A JSON or
                    // null error stops the loop and keeps whatever was collected so far.
                    try {
                        JSONArray jsonarray = new JSONArray(content);
                        String[] a = new String[jsonarray.length()];
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = new JSONObject(jsonarray.getString(i));
                            a[i] = jsonarray.getJSONObject(i).names().getString(0);
                            if (!a[i].equals(null) && a[i].length() >= 1) {
                                Gson gson = new Gson();
                                ArrayList<CourseResouceListBean> courseResouceListBeans2 = gson
                                        .fromJson(jsonobject.getJSONArray(a[i]).toString(),
                                                new TypeToken<ArrayList<CourseResouceListBean>>() {
                                                }.getType());
                                for (int j = 0; j < courseResouceListBeans2.size(); j++) {
                                    CourseResouceListBeans.add(courseResouceListBeans2.get(j));
                                }
                            }
                        }
                    } catch (JSONException e) {
                    } catch (NullPointerException e1) {
                    }
                }
                if (CourseResouceListBeans !=null){
                    // For each note in order, every resource with the same ware id is appended.
                    // Notes with ware ids 5 and 7 against resources in order 7, 5 give Wares =
                    // [res5, res7]. A note matching nothing adds no entry, and a ware id matching
                    // two resources adds two.
                    for (int j = 0; j < data.size(); j++) {
                        int i = data.get(j).getWareid();
                        for (int k = 0; k < CourseResouceListBeans.size(); k++) {
                            if (i == CourseResouceListBeans.get(k).getWareId()) {
                                Wares.add(CourseResouceListBeans.get(k));
                            }
                        }
                    }
                    // The course photo file name is appended to the large-photo base URL for the
                    // player thumbnail.
                    videoController1.thumbImageView.setImageURI(Uri.parse(AppConfig.courseLargePhotoUrl + StudyTaskCourseBean.get(0).getPhoto()));
                    // Loads the first matched resource with the first note's play time.
                    // setVideoData returns without doing anything when no resource matched.
                    setVideoData(0, data.get(0).getPlaytime());
                    ProgressDialogUtils.dismissProgressDialog();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(NotedDetailActivity.this, "网络连接失败");
            }
        });
    }

    /**
     * Fetches the detail of the course of the note at position, with the user's company id. It
     * opens the course content screen with the first returned course; parsing must yield at least
     * one course, or get(0) throws inside the callback.
     */
    private void getVideoDataFromServer(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CompanyId", UserInfoUtil.getCompanyId(this));
        params.put("CourseId", data.get(position).getCourseid() + "");
        HttpUtls.getResult(this, ApiUrls.courseDetailUrl, params, new ResultListener() {

            @Override
            public void onSuccess(String content) {
                ProgressDialogUtils.dismissProgressDialog();
                List<StudyTaskCourseBean> courses = (List<StudyTaskCourseBean>) DataUtils.parseJson(content,
                        new TypeToken<List<StudyTaskCourseBean>>() {
                        }.getType(), NotedDetailActivity.this);
                Intent mintent = new Intent(NotedDetailActivity.this, Kecheng_playcontent.class);
                AppSession.isReviewMode = false;
                mintent.putExtra("", (Serializable) courses.get(0));
                startActivity(mintent);
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(NotedDetailActivity.this, "跳转失败");
            }
        });
    }

    /**
     * Binds the title, return button and video player. The player's own back button is given a
     * larger touch area and finishes the activity directly, without the study-timer stop done in
     * onBackPressed.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_note_detail);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTextSize(ScreenMetrics.scaledUnit35());
        backImage = (ImageView) findViewById(R.id.im_return);
        backImage.setOnClickListener(this);

        videoController1 = (JCVideoPlayerStandard) findViewById(R.id.videocontroller1);
        UiUtils.expandViewTouchDelegate(videoController1.backButton);
        videoController1.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private JCVideoPlayerStandard videoController1;

    /**
     * The adapter keeps the same List object the activity holds. Removals and replacements made
     * through NotedDetailActivity.this.data are therefore seen here after notifyDataSetChanged.
     */
    private class NoteDetailAdapter extends RecyclerView.Adapter<NoteDetailAdapter.NoteDetailViewHolder> {
        private List<NoteBean> data;

        public NoteDetailAdapter(List<NoteBean> data) {
            this.data = data;
        }

        @Override
        public NoteDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(NoteDetailViewHolder holder, final int position) {
            bindItemView(holder, position);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * The row is inflated without a parent, so its layout params are set in the view holder
         * constructor to full width and wrap-content height.
         */
        public NoteDetailViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View convertView = View.inflate(NotedDetailActivity.this, R.layout.item_note_detail, null);
            NoteDetailViewHolder viewHolder = new NoteDetailViewHolder(convertView);
            return viewHolder;
        }

        /**
         * Each bind sets the texts and the row dialog, then chooses the time label and click
         * action from the file type of Wares.get(position). The position is captured as final in
         * the listeners. After a delete, notifyDataSetChanged rebinds every visible row so the
         * listeners match the new positions.
         */
        public void bindItemView(NoteDetailViewHolder holder, final int position) {
            holder.titleView.setText(data.get(position).getWarename());
            holder.contentView.setText(data.get(position).getText());
            holder.yearTimeView.setText(data.get(position).getRemarktime());
            holder.pointLine.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog offers delete and edit. The listener is registered again on every
                    // tap, so it always refers to the row that was tapped.
                    DialogUtil.showNoteCleanDialog(NotedDetailActivity.this);
                    DialogUtil.setOnCleanAllLisener(new CleanAllLisener() {
                        @Override
                        public void cleanAll() {
                            ProgressDialogUtils.displayProgressDialog(NotedDetailActivity.this, "删除中");
                            // Deletion runs on the server first; the local lists change only in
                            // the success callback.
                            deleteSingleNoteFromServer(position);
                        }

                        @Override
                        public void edit() {
                            Intent intent = new Intent(NotedDetailActivity.this.getApplicationContext(),
                                    EditNoteDetailActivity.class);
                            intent.putExtra("data", (Serializable) data.get(position));
                            // The request code is the row position. onActivityResult uses it as
                            // the index of the note to replace.
                            startActivityForResult(intent, position);
                            // The bound check keeps a note without a matched resource from
                            // throwing when the edit report is sent.
                            if (position < Wares.size()) {
                                sendEditNotedBigData(data.get(position), Wares.get(position));
                            }
                        }

                    });
                }
            });
            // The first row gets an empty ColorDrawable, so no divider is drawn above it; every
            // later row gets a light grey divider.
            if (position == 0) {
                holder.divider.setBackgroundDrawable(new ColorDrawable());
            } else {
                holder.divider.setBackgroundColor(Color.parseColor("#ffe0e0e0"));
            }
            final String playtime = data.get(position).getPlaytime();
            // An index past the end of Wares is caught and leaves type null. That row then shows
            // the play icon and time text but gets no click listener.
            if (Wares.size() > 0) {
                String type = null;
                try {
                    type = Wares.get(position).getType();
                } catch (Exception e) {
                }
                // For PDF and HTML notes the play time holds a page number, so the label reads as
                // a page, e.g. "第3页".
                if ("pdf".equals(type)) {
                    if (type != null) {
                        bindPdfItem(holder, position, playtime);
                    }
                    holder.noteIcon.setImageResource(R.drawable.pdf_selected);
                } else if ("html".equals(type)) {
                    if (type != null) {
                        bindHtmlItem(holder, position, playtime);
                    }
                    holder.noteIcon.setImageResource(R.drawable.html_selected);
                } else {
                    holder.noteIcon.setImageResource(R.drawable.play_selected);
                    // For video notes the play time is split into minutes and seconds by DateUtils
                    // and shown as "m:s".
                    holder.timeView.setText(DateUtils.getNotemint(playtime) + ":" + DateUtils.getNoteSecond(playtime));
                    if (type != null) {
                        holder.timeView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Tapping a video time highlights the row, reloads the player with
                                // that row's resource, seeks to the note's time and reports a
                                // NoteDetail event. Video rows have no purchase check here,
                                // because setVideoData sets the purchased flag itself.
                                index = position;
                                adapter.notifyDataSetChanged();
                                setVideoData(position, playtime);
                                sendNoteDetailBigData(data.get(position), Wares.get(position));
                            }
                        });
                    }
                }
            } else {
                holder.timeView.setText(DateUtils.getNotemint(playtime) + ":" + DateUtils.getNoteSecond(playtime));
            }
            // Only the row at index is blue; all others are reset to black, because recycled
            // holders keep the colour of their previous row.
            if (index == position) {
                holder.titleView.setTextColor(getResources().getColor(R.color.blue_438eff));
            } else {
                holder.titleView.setTextColor(getResources().getColor(R.color.black_000000));
            }
        }

        /**
         * Binds a PDF note: the label shows the page, and a tap opens PDF_read with the resource
         * and the first note's course name.
         */
        private void bindPdfItem(NoteDetailViewHolder holder, final int position, String playtime) {
            holder.timeView.setText("第" + playtime + "页");
            holder.timeView.setOnClickListener(new OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    // Paid content opens only while AppSession.isCoursePurchased is true. That flag
                    // holds buy_if after onResume or a purchase check, but setVideoData also
                    // forces it to true. Otherwise message 21 is posted instead.
                    if (AppSession.currentTj.getPrice() != 0 && !AppSession.isCoursePurchased) {
                        hdl_buy.obtainMessage(21, "请购买课程后观看,是否购买?").sendToTarget();
                    } else {
                        index = position;
                        adapter.notifyDataSetChanged();
                        Intent it_wz = new Intent(NotedDetailActivity.this, PDF_read.class);
                        it_wz.putExtra("data", Wares.get(position));
                        it_wz.putExtra("courseName", data.get(0).getCoursename());
                        startActivity(it_wz);
                        sendNoteDetailBigData(data.get(position), Wares.get(position));
                    }
                }
            });
        }

        /**
         * Binds an HTML note with the same purchase gate as PDF rows. When allowed, a tap opens
         * WebActivity with the resource name as title and its html field as URL.
         */
        private void bindHtmlItem(NoteDetailViewHolder holder, final int position, String playtime) {
            holder.timeView.setText("第" + playtime + "页");
            holder.timeView.setOnClickListener(new OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    if (AppSession.currentTj.getPrice() != 0 && !AppSession.isCoursePurchased) {
                        hdl_buy.obtainMessage(21, "请购买课程后观看,是否购买?").sendToTarget();
                    } else {
                        index = position;
                        adapter.notifyDataSetChanged();
                        CourseResouceListBean courseResouceListBean = Wares.get(position);
                        Intent it_wz = new Intent(NotedDetailActivity.this, WebActivity.class);
                        it_wz.putExtra("title", courseResouceListBean.getName());
                        it_wz.putExtra("url", courseResouceListBean.getHtml());
                        startActivity(it_wz);
                        sendNoteDetailBigData(data.get(position), Wares.get(position));
                    }
                }
            });
        }

        /**
         * Sizes and spacing are computed once per holder from screen metrics. The edit button is
         * the only view routed to this holder's onClick.
         */
        class NoteDetailViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            private View divider;
            private LinearLayout pointLine;
            private TextView titleView;
            private TextView timeView;
            private TextView contentView;
            private TextView yearTimeView;
            private ImageView deleteButton;
            private ImageView editButton;
            ImageView noteIcon;

            public NoteDetailViewHolder(View itemView) {
                super(itemView);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
                divider = itemView.findViewById(R.id.v_divider);
                // Divider height is a fraction of screen height, e.g. 1080 / 80 = 13 px. All
                // spacing in this holder is raw pixels derived from screen size.
                divider.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 80f);
                pointLine = (LinearLayout) itemView.findViewById(R.id.point_line);
                UiUtils.expandViewTouchDelegate(pointLine);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                titleView.setTextSize(ScreenMetrics.scaledUnit40());

                // The cast applies before the division, so a 1080 px width gives 1080 / 100 = 10
                // px of left padding. The height terms divide first, so 1920 / 100f = 19.2 becomes
                // 19 px.
                titleView.setPadding((int) ScreenMetrics.screenWidth / 100, (int) (ScreenMetrics.screenHeight / 100f),
                        0, (int) (ScreenMetrics.screenHeight / 100f));
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                ((LinearLayout.LayoutParams) timeView.getLayoutParams()).setMargins(0, 0,
                        (int) ScreenMetrics.screenWidth / 22, 0);
                timeView.setTextSize(ScreenMetrics.scaledUnit45());

                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                contentView.setPadding((int) ScreenMetrics.screenWidth / 25, (int) (ScreenMetrics.screenHeight / 100f),
                        (int) ScreenMetrics.screenWidth / 100, (int) (ScreenMetrics.screenHeight / 100f));
                contentView.setTextSize(ScreenMetrics.scaledUnit45());

                yearTimeView = (TextView) itemView.findViewById(R.id.tv_yeartime);
                yearTimeView.setTextSize(ScreenMetrics.scaledUnit45());
                yearTimeView.setPadding((int) ScreenMetrics.screenWidth / 25, (int) (ScreenMetrics.screenHeight / 100f),
                        0, (int) (ScreenMetrics.screenHeight / 100f));

                deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
                LinearLayout.LayoutParams delete_params = (LinearLayout.LayoutParams) deleteButton.getLayoutParams();
                delete_params.setMargins(0, 0, (int) (ScreenMetrics.screenWidth / 50f), 0);

                editButton = (ImageView) itemView.findViewById(R.id.iv_edite);

                editButton.setPadding(0, (int) (ScreenMetrics.screenHeight / 100f), 0, 0);

                LinearLayout.LayoutParams edit_params = (LinearLayout.LayoutParams) editButton.getLayoutParams();
                edit_params.setMargins(0, 0, (int) (ScreenMetrics.screenWidth / 15f), 0);
                editButton.setOnClickListener(this);
                noteIcon = (ImageView) itemView.findViewById(R.id.iv_bz);
                ((LinearLayout.LayoutParams) noteIcon.getLayoutParams()).setMargins((int) ScreenMetrics.screenWidth / 35, 0,0, 0);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_edite:
                        Intent intent = new Intent(NotedDetailActivity.this.getApplicationContext(),
                                EditNoteDetailActivity.class);
                        // getAdapterPosition is read when the tap happens, so it follows the
                        // holder's current position rather than the position captured at bind
                        // time. That value is also the request code.
                        intent.putExtra("data", (Serializable) data.get(this.getAdapterPosition()));
                        startActivityForResult(intent, this.getAdapterPosition());
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Replaces the note at index requestCode with the edited note returned under "data", then
     * redraws the list. Every result code is handled the same way. When no intent comes back, the
     * null access is caught and the list stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            NoteBean noteBean = (NoteBean) data.getSerializableExtra("data");
            this.data.remove(requestCode);
            this.data.add(requestCode, noteBean);

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the note's $oid as "del". On success, result is set before the report reads it, the
     * report is sent before the matching Wares entry is removed, and then the note is removed.
     * noteReloadFlag is set to 1 for other screens. On failure, the report is sent with "Failure"
     * and nothing is removed.
     */
    private void deleteSingleNoteFromServer(final int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("del", data.get(position).get_id().get$oid());
        HttpUtls.getResult(NotedDetailActivity.this, ApiUrls.deleteNoteUrl, params, new ResultListener() {
            @Override
            public void onSuccess(String content) {
                ProgressDialogUtils.dismissProgressDialog();
                result = "Success";
                if (position < Wares.size()) {
                    sendDeleteNoteBigData(data.get(position), Wares.get(position));
                    Wares.remove(position);
                }
                NotedDetailActivity.this.data.remove(position);
                adapter.notifyDataSetChanged();
                ToastUtils.showToast(NotedDetailActivity.this, "删除笔记成功");
                AppSession.noteReloadFlag = 1;
            }

            @Override
            public void onFailure() {
                result = "Failure";
                if (position < Wares.size()) {
                    sendDeleteNoteBigData(data.get(position), Wares.get(position));
                }
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(NotedDetailActivity.this, "删除笔记失败");
            }
        });
    }

    @Override
    protected void onPause() {
        // The idle timer starts before the activity pauses. Player release errors are ignored, so
        // pausing does not fail when no video was set up.
        AppSession.startIdleTimer();
        super.onPause();
        try {
            videoController1.releaseAllVideos();
        } catch (IllegalStateException ex) {
        } catch (NullPointerException ex) {
        }
    }

    /**
     * The AppSession fields are shared statics, so each resume rewrites them from this activity's
     * state. Review mode goes on, currentTj is rebuilt from the course once it is loaded, and
     * isCoursePurchased goes back to buy_if, replacing the true value that setVideoData forces.
     */
    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        AppSession.addHistory("笔记记录");
        AppSession.addHistory("课程记录");
        super.onResume();
        AppSession.isReviewMode = true;
        if (StudyTaskCourseBean != null && StudyTaskCourseBean.size() >= 1) {
            Gson gson = new Gson();
            AppSession.currentTj = gson.fromJson(gson.toJson(StudyTaskCourseBean.get(0)), Kecheng_tj.class);
        }
        AppSession.isCoursePurchased = buy_if;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSession.isReviewMode = false;
        // Clears the shared history entries this screen added and tells the notes list it returned.
        buy_if = false;
        AppSession.removeHistory("课程记录");
        removeNoteBigData();
        ReportFlags.returnedFromNoteDetail = true;
    }

    /**
     * Loads Wares[position] into the player, storing a Kecheng_play_index copy in
     * AppSession.playIndex. The SD URL is used only when the "definition" setting is exactly "SD";
     * an unset setting selects HD.
     */
    private void setVideoData(final int position, String time) {
        if (Wares != null && Wares.size() > 0) {
            final CourseResouceListBean courseResouceListBean = Wares.get(position);
            String url = null;
            Gson gson = new Gson();
            AppSession.playIndex = gson.fromJson(gson.toJson(courseResouceListBean), Kecheng_play_index.class);
            AppSession.isCoursePurchased = true;
            if ("SD".equals(SharedPreferenceUtil.getSettingString(this, "definition", null))) {
                url = courseResouceListBean.getVideoSD();
            } else {
                url = courseResouceListBean.getVideoHD();
            }
            try {
                if(courseResouceListBean.getType().equalsIgnoreCase("mp4")){
                    videoController1.setUp(url, 0, courseResouceListBean.getName());
                    // The time is scaled before the cast, so "12.7" gives 12700 ms. A non-numeric
                    // or null time throws, is caught
                    // below and shows the "not a video" toast.
                    videoController1.seekToPosition = (int) (Double.parseDouble(time) * 1000);
                } else if (courseResouceListBean.getType().equalsIgnoreCase("pdf")) {
                    // PDF and HTML resources have no stream, so the player gets a placeholder
                    // label with the course name, and savedPosition is set to -1.
                    videoController1.setUp("PDF", 0, AppSession.currentTj.getName());
                    JCVideoPlayerStandard.savedPosition = -1;
                } else if (courseResouceListBean.getType().equalsIgnoreCase("html")) {
                    videoController1.setUp("html", 0, AppSession.currentTj.getName());
                    JCVideoPlayerStandard.savedPosition = -1;
                } else {
                    videoController1.setUp(url, 0, courseResouceListBean.getName());
                    videoController1.seekToPosition = (int) (Double.parseDouble(time) * 1000);
                }
            } catch (Exception e) {
                ToastUtils.showToast(this, "该章节不是视频");
            }
        }
    }

    /**
     * 大数据打点
     */
    private void sendNoteDetailBigData(NoteBean bean, CourseResouceListBean courseResouceListBean) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CourseID", bean.getCourseid() + "");
        params.put("ChapterID", courseResouceListBean.getChapterId() + "");
        params.put("FileType", courseResouceListBean.getType());
        params.put("TimeLine", bean.getPlaytime());
        params.put("WareID", bean.getWareid() + "");
        params.put("FileType", courseResouceListBean.getType());
        if (StudyTaskCourseBean != null) {
            Gson gson = new Gson();
            AppSession.currentTj = gson.fromJson(gson.toJson(StudyTaskCourseBean.get(0)), Kecheng_tj.class);
            params.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
            params.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
        }
        if (StudyTaskCourseBean.get(0).getPrice() == 0) {
            params.put("CourseType", "Free");
        } else {
            if (!buy_if) {
                params.put("CourseType", "NoBuy");
            } else {
                params.put("CourseType", "Bought");
            }
        }

        if (data != null) {
        }
        // History is reordered so the playback entry is removed and then added again last, after
        // the note and course entries. The entries are left in place after the report.
        AppSession.removeHistory("课程详情");
        AppSession.removeHistory("視頻播放");
        AppSession.addHistory("笔记记录");
        AppSession.addHistory("课程记录");
        AppSession.addHistory("視頻播放");
        BigDataReporter.reportAction(new String[]{"Course", "NoteDetail"}, params);
    }

    /**
     * 大数据打点
     */
    private void sendEditNotedBigData(NoteBean bean, CourseResouceListBean courseResouceListBean) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CourseID", bean.getCourseid() + "");
        params.put("ChapterID", courseResouceListBean.getChapterId() + "");
        params.put("TimeLine", bean.getPlaytime());
        if (StudyTaskCourseBean != null) {
            Gson gson = new Gson();
            AppSession.currentTj = gson.fromJson(gson.toJson(StudyTaskCourseBean.get(0)), Kecheng_tj.class);
            params.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
            params.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
        }
        if (StudyTaskCourseBean.get(0).getPrice() == 0) {
            params.put("CourseType", "Free");
        } else {
            if (!buy_if) {
                params.put("CourseType", "NoBuy");
            } else {
                params.put("CourseType", "Bought");
            }
        }
        params.put("WareID", bean.getWareid() + "");
        params.put("NoteC", "10");
        params.put("Result", "Success");
        if (data != null) {
        }
        AppSession.removeHistory("視頻播放");
        AppSession.removeHistory("课程详情");
        AppSession.addHistory("笔记记录");
        AppSession.addHistory("课程记录");
        BigDataReporter.reportAction(new String[]{"Course", "updateNote"}, params);
        AppSession.removeHistory("笔记记录");
        AppSession.removeHistory("课程记录");
    }

    /**
     * 大数据打点
     */
    private void sendNoteBigData(StudyTaskCourseBean bean) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CourseID", bean.getCourseId() + "");
        if (data != null) {
        }
        AppSession.removeHistory("視頻播放");
        AppSession.addHistory("笔记记录");
        AppSession.addHistory("课程记录");
        AppSession.addHistory("课程详情");
        AppSession.addHistory("視頻播放");
        BigDataReporter.reportAction(new String[]{"Browse", "NoteSelected"}, params);
    }

    /**
     * Removes the four history entries this screen may leave behind. onDestroy calls it so they do
     * not outlive the activity.
     */
    private void removeNoteBigData() {
        AppSession.removeHistory("笔记记录");
        AppSession.removeHistory("课程记录");
        AppSession.removeHistory("课程详情");
        AppSession.removeHistory("視頻播放");
    }

    @SuppressLint({"InflateParams", "NewApi"})
    public void showBuyPrompt(String content) {
        // Popup sizes are scaled from an 800 px reference width. A 1600 px screen gives Rate 2
        // and a 1086 × 420 px window.
        Rate = ScreenMetrics.screenWidth / 800f;
        inflater = this.getLayoutInflater();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent is why InflateParams is suppressed. show() dims the window
        // before the popup appears, and the dismiss listener undoes that through close().
        View vPopupWindow = inflater.inflate(R.layout.dialog_exit, null);
        show();
        exit_window = new PopupWindow(vPopupWindow, (int) (543 * Rate), (int) (210 * Rate));
        exit_window.setOutsideTouchable(false);
        exit_window.setFocusable(true);
        exit_window.update();
        exit_window.setBackgroundDrawable(new BitmapDrawable());
        // The popup is placed at one seventh of the screen width from the left and one third of
        // the height from the top.
        exit_window.showAtLocation(vPopupWindow, Gravity.NO_GRAVITY, (int) (ScreenMetrics.screenWidth / 7f),
                (int) ScreenMetrics.screenHeight / 3);
        exit_top = (TextView) vPopupWindow.findViewById(R.id.exit_top);
        exit_true = (TextView) vPopupWindow.findViewById(R.id.exit_true);
        exit_false = (TextView) vPopupWindow.findViewById(R.id.exit_false);

        exit_top.setText(content);

        // Text size is a fortieth of the screen height converted to dp, e.g. 1080 / 40 / 3.0 = 9.
        exit_top.setTextSize(ScreenMetrics.screenHeight / 40f / ScreenMetrics.density);
        exit_true.setTextSize(ScreenMetrics.screenHeight / 40f / ScreenMetrics.density);
        exit_false.setTextSize(ScreenMetrics.screenHeight / 40f / ScreenMetrics.density);

        // Confirming dismisses the prompt, which restores brightness, and posts message 17 to open
        // the pay dialog. Cancelling only dismisses.
        exit_true.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_window.dismiss();
                hdl_buy.sendEmptyMessage(17);
            }
        });
        exit_false.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_window.dismiss();
            }
        });
        exit_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                close();
            }
        });
    }

    /**
     * Sets the whole window's alpha to 0.6 behind the popups; close() sets it back to 1.
     */
    private void show() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.6f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Asks the server whether the user bought the current course. "true" marks it bought, and any
     * other reply except "error" marks it not bought. Both results go into buy_if, AppSession and
     * the is_learn cache under a key such as "buy_username=u1courseid=42". A null or "error" reply
     * leaves every value unchanged.
     */
    private void get_buy2() {
        String url = AppConfig.findPurchasedUrl;
        String params = "UserName=" + User_Info.getUser() + "&CourseId=" + AppSession.currentTj.getCourseId();
        HttpRequestTask task = new HttpRequestTask(params, new HttpRequestTask.RequestCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                if (result != null && !result.equalsIgnoreCase("error")) {
                    if (result.equals("true")) {// 已买
                        buy_if = true;
                        AppSession.isCoursePurchased = buy_if;
                        editor_learn.putBoolean("buy_username=" + User_Info.getUser() + "courseid="
                                + AppSession.currentTj.getCourseId(), true);
                        editor_learn.commit();
                    } else {
                        buy_if = false;
                        AppSession.isCoursePurchased = buy_if;
                        editor_learn.putBoolean("buy_username=" + User_Info.getUser() + "courseid="
                                + AppSession.currentTj.getCourseId(), false);
                        editor_learn.commit();
                    }
                } else if (result != null && result.equalsIgnoreCase("error")) {
                }
            }
        });
        task.execute(new String[]{url});
    }

    private void close() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 1f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Handler created in a field initializer, so it is bound to the thread that constructs the
     * activity. It serves this activity and the PayDialog, which is given this handler.
     */
    private Handler hdl_buy = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 判断课程是否已购买
                    // Free courses skip the check. For paid ones, Boolean.parseBoolean(null) is
                    // false, so a missing cache entry counts as not bought and triggers the server
                    // query. A cached true skips that query.
                    if (AppSession.currentTj.getPrice() != 0) {
                        buy_if = is_learn.getBoolean(
                                "buy_username=" + User_Info.getUser() + "courseid=" + AppSession.currentTj.getCourseId(),
                                Boolean.parseBoolean(null));
                        AppSession.isCoursePurchased = buy_if;
                        if (!buy_if) {
                            get_buy2();
                        }
                    }
                    break;
                case 17:// 弹出支付窗口
                    show();
                    // The pay dialog receives the course id, category and genre labels, and price
                    // × discount passed through DataUtils.getDouble as a string.
                    cpw_p = new PayDialog(NotedDetailActivity.this, hdl_buy, AppSession.currentTj.getCourseId() + "",
                            new String[]{CourseTagHelper.buildCategoryLabel()},
                            new String[]{CourseTagHelper.buildGenreLabel()},
                            DataUtils.getDouble(AppSession.currentTj.getPrice() * AppSession.currentTj.getDisCount())
                                    + "");
                    cpw_p.showAtLocation((View) findViewById(R.id.rv_note_detail), Gravity.BOTTOM, 0, 0);
                    break;
                case 18:// 课程已购买
                    buy_if = true;
                    AppSession.isCoursePurchased = buy_if;
                    break;
                case 19:// 支付窗口已关闭时恢复背景
                    // Brightness is restored only once the pay dialog has actually closed.
                    if (cpw_p != null && !cpw_p.isShowing()) {
                        close();
                    }
                    break;
                case 21:// 弹出提示
                    // msg.obj must hold the prompt text, as posted by the PDF and HTML row
                    // listeners.
                    showBuyPrompt(msg.obj.toString());
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Outcome of the last delete request, "Success" or "Failure", set in the delete callbacks
     * before sendDeleteNoteBigData reads it.
     */
    String result;

    /**
     * 大数据打点
     */
    private void sendDeleteNoteBigData(NoteBean bean, CourseResouceListBean courseResouceListBean) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CourseID", bean.getCourseid() + "");
        params.put("ChapterID", courseResouceListBean.getChapterId() + "");
        params.put("TimeLine", bean.getPlaytime());
        if (StudyTaskCourseBean != null) {
            Gson gson = new Gson();
            AppSession.currentTj = gson.fromJson(gson.toJson(StudyTaskCourseBean.get(0)), Kecheng_tj.class);
            params.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
            params.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
        }
        if (StudyTaskCourseBean.get(0).getPrice() == 0) {
            params.put("CourseType", "Free");
        } else {
            if (!buy_if) {
                params.put("CourseType", "NoBuy");
            } else {
                params.put("CourseType", "Bought");
            }
        }
        params.put("WareID", bean.getWareid() + "");
        params.put("Result", result);
        AppSession.removeHistory("視頻播放");
        AppSession.removeHistory("课程详情");
        if (data != null) {
            AppSession.addHistory("我的笔记");
        }
        AppSession.addHistory("笔记记录");
        AppSession.addHistory("课程记录");
        BigDataReporter.reportAction(new String[]{"ReviewNote", "DeleteNote"}, params);
        AppSession.removeHistory("我的笔记");
        AppSession.removeHistory("笔记记录");
        AppSession.removeHistory("课程记录");
    }
}
