/*
 * Shows one news comment with its author, text, time and like count, loads the comment's replies
 * into a paged XRecyclerView, and lets the user like or unlike the comment. onCreate reads the
 * comment bean, ids and like state from the launching Intent, then initView binds and sizes the
 * views from screen metrics. After that, getLikeInfo fills the liker summary and getDataFromServer
 * loads the first reply page; later pages follow the next cursor kept in the data field. Like
 * toggles update the count text at once and call sendZanData, which posts on a worker thread. Its
 * result returns through ZanHandler on the main thread and is passed on to a static
 * OnDianZanListener set through setLisener.
 */
package com.example.foxconniqdemo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Adapter.EmptyStateAdapter;
import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.domain.NewsLikeInfoBean;
import com.domain.NewsPLBean;
import com.domain.OnePLBean;
import com.domain.ReplyCommentBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvalix.ScreenMetrics;
import com.utils.CheckNetwork;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.GlideUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.TopToBottomFinishLayout;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State is split between fields filled from the Intent in onCreate and fields replaced by network
 * callbacks, all read and written on the main thread except inside sendZanData's worker.
 */
public class NewsPLActivity extends AppCompatActivity{
    TopToBottomFinishLayout bottomFinishLayout;
    /**
     * Taken from the "id" extra; when non-null, onCreate and onLoadMore request replies in mode 0.
     */
    String id;
    List<ReplyCommentBean.ReplyBean> reply;
    /**
     * Holds the most recently parsed reply page, not the whole list; its next cursor is the URL
     * for the following page.
     */
    ReplyCommentBean data;
    /**
     * Taken from the "data" extra and dereferenced without a check in initView and in every URL
     * builder, so the launching Intent must supply it.
     */
    NewsPLBean.CommentsBean commentbean;
    /**
     * Taken from the "replayid" extra; when non-null, replies are requested in mode 1.
     */
    String replayid;
    ReplyCommentBean.ReplyBean replybean;
    TextView tvUsername, tvZanRouse;
    ImageView head1, head2, head3;
    XRecyclerView recyclerView;
    MyAdapter myadapter;
    /**
     * Shows the like count of the main comment; both like listeners rewrite it before the server
     * answers.
     */
    TextView tvTime, zanHeadCount, viewById;
    ImageView imageview;
    /**
     * Liker list from getLikeInfo; the click listener on zanHeadCount reads this field when
     * clicked, not a copy.
     */
    ArrayList<NewsLikeInfoBean> likeInfo;
    CheckBox rbZan;
    /**
     * The Handler is built during field initialisation, which runs when the activity object is
     * created, so messages from the worker thread are handled on the main looper.
     */
    private Handler pingh = new ZanHandler(this);
    /**
     * Shared between getDataFromServer calls and read again by its failure callback, so it holds
     * the URL of the latest request.
     */
    String url = null;

    /**
     * Static, and holds the activity only weakly, so a message still queued after the activity is
     * destroyed does not keep it in memory.
     */
    public static class ZanHandler extends Handler
    {
        private WeakReference<NewsPLActivity> activityRef;

        public ZanHandler(NewsPLActivity activity)
        {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            NewsPLActivity activity = (NewsPLActivity)this.activityRef.get();
            // Results that arrive after the activity is gone or finishing are dropped, so no toast
            // is shown on a dead context.
            if ((activity == null) || (activity.isFinishing())) {
                return;
            }

            // Message type 3 means sendZanData parsed a server reply into a map; likes_status
            // tells whether the like is now on, and arg2 carries the count that sendZanData was
            // given, forwarded to the listener.
            if (msg.what==3) {
                Map<String, Object>  hashmap = (Map<String, Object>)msg.obj;
                // The value goes through toString before parseBoolean, so both a JSON boolean and
                // the string "true" count as liked; anything else counts as unliked.
                Boolean boolean1 = Boolean.valueOf(Boolean.parseBoolean(hashmap.get("likes_status").toString()));
                if(boolean1){
                    ToastUtils.showToast(activity, "点赞成功");
                    if(mOnDianZanLisener!=null){
                        mOnDianZanLisener.onZanResult(msg.arg2, true);
                    }
                }else{
                    ToastUtils.showToast(activity, "取消点赞成功");
                    if(mOnDianZanLisener!=null){
                        mOnDianZanLisener.onZanResult(msg.arg2, false);
                    }
                }
            }

            // Message type 5 means no reply could be parsed; arg1 is 1 for a failed like and 2 for
            // a failed unlike, as set in sendZanData.
            if(msg.what==5){
                if(msg.arg1==1){
                    ToastUtils.showToast(activity,"点赞失败");
                }else if(msg.arg1==2){
                    ToastUtils.showToast(activity,"取消点赞失败");
                }
            }
        }
    }

    /**
     * 获取用户评论信息
     */
    private void getDataFromServer(final boolean isMore, int statue) {
        // The progress dialog is shown on every call, so each exit path must dismiss it.
        ProgressDialogUtils.displayProgressDialog(this, "加载中");
        // Mode 0, first page: the URL is built from the "newid" extra and the comment id, for
        // example commentReplyUrl + "12/34/reply".
        if (!isMore&&statue==0){
            url = ApiUrls.commentReplyUrl+getIntent().getStringExtra("newid")+"/"+commentbean.getId()+"/reply";
        }
        // Load more in mode 0 follows the cursor of the last parsed page; an empty or missing
        // cursor ends paging without a request and resets the footer.
        if (isMore&&statue==0){
            url = data != null ? data.getNext_cursor() : null;
            if(TextUtils.isEmpty(url)){
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(this,"数据加载完毕");
                recyclerView.loadMoreComplete();
                return;
            }
        }
        // Each callback ends with loadMoreComplete so the XRecyclerView footer leaves its loading
        // state whether or not anything was added.
        HttpUtls.getResultData(url, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                // A failed first page replaces the list with EmptyStateAdapter; its retry
                // callback, set through a static setter, reloads the first page in mode 0.
                if (!isMore) {
                    try{
                        EmptyStateAdapter emptyAdapter = new EmptyStateAdapter(NewsPLActivity.this);
                        EmptyStateAdapter.setRetryCallback(() -> getDataFromServer(false, 0));
                        recyclerView.setAdapter(emptyAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(NewsPLActivity.this, LinearLayoutManager.VERTICAL, false));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else {
                    // On a failed later page, a null url gives the "all loaded" toast and any
                    // other url gives a failure toast; the rows already shown are kept.
                    if(url==null){
                        ToastUtils.showToast(NewsPLActivity.this,"数据加载完毕");
                    }else{
                        ToastUtils.showToast(NewsPLActivity.this,"加载失败");
                    }
                }
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(String result) {
                // data is overwritten on every successful page, so the next load-more reads the
                // cursor of this page.
                data = (ReplyCommentBean) DataUtils.parseJson(result, new TypeToken<ReplyCommentBean>() {}.getType(), NewsPLActivity.this);
                ProgressDialogUtils.dismissProgressDialog();
                if (data != null) {
                    // A first page builds a new adapter over the reply list. Later pages append to
                    // that same list object, which MyAdapter holds by reference, and then call
                    // notifyDataSetChanged.
                    if (!isMore) {
                        reply = data.getReply();
                        myadapter = new MyAdapter(reply);
                        recyclerView.setAdapter(myadapter);
                        LinearLayoutManager manager = new LinearLayoutManager(NewsPLActivity.this, LinearLayoutManager.VERTICAL, false);
                        // The same LinearLayoutManager instance is handed to the finish layout and
                        // to the list.
                        bottomFinishLayout.setView(manager);
                        recyclerView.setLayoutManager(manager);

                    } else {
                        reply.addAll(data.getReply());
                        myadapter.notifyDataSetChanged();
                    }
                }
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 获取点赞数据
     */
    private void getLikeInfo() {
        // Requests the comment's like list at commentUrl + newid + "/" + commentId + "/likes"; a
        // failure leaves the text set in initView.
        HttpUtls.getResultData(ApiUrls.commentUrl + getIntent().getStringExtra("newid") + "/" + commentbean.getId() + "/likes", new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String result) {
                likeInfo = (ArrayList<NewsLikeInfoBean>) DataUtils.parseJson(result, new TypeToken<List<NewsLikeInfoBean>>() {}.getType(), NewsPLActivity.this);
                if (likeInfo != null) {
                    // Zero likers gives the "0 liked" text without an arrow; any other size gives
                    // "N liked >", for example "3人赞过 >".
                    if (likeInfo.size() == 0) {
                        zanHeadCount.setText(likeInfo.size() + "人点赞");
                    } else {
                        zanHeadCount.setText(likeInfo.size() + "人赞过 >");
                    }
                }
                if (likeInfo != null && likeInfo.size() > 0) {
                    // The click listener opening the liker list is only attached when at least one
                    // liker exists; the list travels as a Serializable extra.
                    zanHeadCount.setOnClickListener(arg0 -> {
                        Intent intent = new Intent(NewsPLActivity.this, LikeUserInfoActivity.class);
                        intent.putExtra("likeInfo", likeInfo);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    });
                    // Each of the first three avatars is loaded in its own try; with fewer likers,
                    // get throws IndexOutOfBounds and that head is hidden. For example, two likers
                    // hide only head3.
                    try {
                        GlideUtils.LoadCircleImage(NewsPLActivity.this,likeInfo.get(0).getAvatar_url(),head1);
                    } catch (Exception e) {
                        head1.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                    try {
                        GlideUtils.LoadCircleImage(NewsPLActivity.this,likeInfo.get(1).getAvatar_url(),head2);
                    } catch (Exception e) {
                        head2.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                    try {
                        GlideUtils.LoadCircleImage(NewsPLActivity.this,likeInfo.get(2).getAvatar_url(),head3);
                    } catch (Exception e) {
                        head3.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取单条评论的点赞数据
     */
    private void getOneNews() {
        // Fetches the single comment's current like count and status, sets the checkbox before
        // attaching a listener, then installs a listener that works from this response.
        HttpUtls.getResultData(ApiUrls.commentUrl + getIntent().getStringExtra("newid") + "/" + commentbean.getId(), new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String result) {
                OnePLBean oneBean = (OnePLBean) DataUtils.parseJson(result, new TypeToken<OnePLBean>() {}.getType(),NewsPLActivity.this);
                // Count is shown as text; the liked branch writes the same value again.
                viewById.setText(oneBean.getLikes_count()+"");
                if(oneBean.isLikes_status()){
                    rbZan.setChecked(true);
                    viewById.setText(""+oneBean.getLikes_count());
                }else{
                    rbZan.setChecked(false);
                }
                rbZan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        loadAnimal(rbZan);
                        if(isChecked){
                            // Counts are worked out from the fetched bean. With 5 likes and status
                            // true, checking shows 5 and unchecking shows and sends 4. With status
                            // false, checking shows and sends 6 and unchecking shows 5.
                            int i= oneBean.getLikes_count()+1;
                            if(oneBean.isLikes_status()){
                                viewById.setText(String.valueOf(oneBean.getLikes_count()));
                                sendZanData(true,oneBean.getId(),getIntent().getStringExtra("newid"),oneBean.getLikes_count());
                            }else{
                                viewById.setText(String.valueOf(i));
                                sendZanData(true,oneBean.getId(),getIntent().getStringExtra("newid"),i);
                            }
                        }else{
                            if(oneBean.isLikes_status()){
                                viewById.setText(String.valueOf(oneBean.getLikes_count()-1));
                                sendZanData(false,oneBean.getId(),getIntent().getStringExtra("newid"),oneBean.getLikes_count()-1);
                            }else{
                                viewById.setText(String.valueOf(oneBean.getLikes_count()));
                                sendZanData(false,oneBean.getId(),getIntent().getStringExtra("newid"),oneBean.getLikes_count());
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * 发送点赞或取消点赞请求
     */
    private void sendZanData(final boolean isLike, final String commentId, final String newsId,final int count){
        // Picks the like or unlike endpoint; both use the path newsId/commentId/likes, with
        // likeUrl or unlikeUrl in front.
        final String zanUrl = isLike?ApiUrls.likeUrl+newsId+"/"+commentId+"/likes":ApiUrls.unlikeUrl+newsId+"/"+commentId+"/likes";
        // The POST runs on a new thread because Android does not allow network calls on the main
        // thread; results go back only through pingh.
        new Thread(new Runnable()
        {public void run()
        {
            // Parsed with a null context; a null result, from a non-200 reply or an unparsable
            // body, becomes message type 5.
            try{HashMap<String, Object> jsonString = (HashMap<String, Object>) DataUtils.parseJson(sendData2Server(zanUrl), new TypeToken<HashMap<String, Object>>() {}.getType(), null);
                if(jsonString!=null) {
                    Message message = Message.obtain();
                    message.obj = jsonString;
                    // count is passed through unchanged in arg2 so the listener receives the
                    // number this caller computed.
                    message.arg2=count;
                    message.what = 3;
                    pingh.sendMessage(message);
                }else{
                    Message message = Message.obtain();
                    if(isLike){
                        message.arg1=1;
                    }else{
                        message.arg1=2;
                    }
                    message.what = 5;
                    pingh.sendMessage(message);
                }
            }catch(Exception e) {
                e.printStackTrace();
            }}
        }).start();
    }

    /**
     * 发送点赞请求
     */
    private String sendData2Server(String url) throws Exception{
        String jsonString= null;
        // The access_token query value is the stored user name from UserInfoUtil, and the same
        // name goes into the JSON body.
        url = url+"?access_token="+ UserInfoUtil.getUserName(MyApplication.getContext());
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Request is a POST with a JSON body and a 10-second connect timeout; doOutput must be set
        // before getOutputStream is called.
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(10000);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try {
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        Map<String, String> test = new HashMap<>();
        test.put("username", UserInfoUtil.getUserName(MyApplication.getContext()));
        Gson gson = new Gson();
        // Body is a one-field JSON object, for example {"username":"u1"}, written as bytes from
        // String.getBytes.
        String content = gson.toJson(test);
        out.write(content.getBytes());
        System.out.println(conn.getResponseCode());
        out.flush();
        out.close();
        // Only HTTP 200 reads a body; any other status returns null, which sendZanData reports as
        // a failure.
        if (conn.getResponseCode() == 200) {
            // The body is read in 1024-byte chunks into a growing buffer and decoded as UTF-8 at
            // the end, so multi-byte characters split across chunks are still decoded correctly.
            byte[] data = new byte[1024];
            int len = 0;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            InputStream is= conn.getInputStream();
            while ((len = is.read(data)) != -1) {
                outStream.write(data, 0, len);
            }
            jsonString = new String(outStream.toByteArray(),"UTF-8"); //把流中的数据转换成字符串, 采用的编码是utf-8
            is.close();
            outStream.close();
            return jsonString;
        }
        return jsonString;
        } finally {
            conn.disconnect();
        }
    };


    /**
     * 给图片添加点赞动画
     */
    private void loadAnimal(CheckBox checkBox) {
        // The view is scaled from 1 to 1.2 and back to 1 on both axes at once over 500 ms, as
        // feedback for each toggle.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        ObjectAnimator o1 = ObjectAnimator.ofFloat(checkBox, "scaleY", 1f, 1.2f, 1f);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(checkBox, "scaleX", 1f, 1.2f, 1f);
        animatorSet.playTogether(o1,o2);
        animatorSet.start();
    }

    /**
     * 获取用户头像
     */
    private void getUserPic(ReplyCommentBean.ReplyBean reply,ImageView avatar) {
        // Loads the reply author's avatar as a circle into the row's ImageView.
        GlideUtils.LoadCircleImage(this,reply.getAvatar_url(),avatar);
    }

    /**
     * Static, so one listener is shared by every instance of this activity and stays set until
     * setLisener replaces it.
     */
    static OnDianZanListener mOnDianZanLisener;

    public static void setLisener(OnDianZanListener lisener) {
        mOnDianZanLisener = lisener;
    }

    public interface OnDianZanListener {
        /**
         * likeCount is the count computed by the caller of sendZanData, delivered after the server
         * reply is parsed; liked is the server's likes_status.
         */
        void onZanResult(int likeCount, Boolean liked);
    }


    @Override
    public  void finish() {
        // The exit transition is overridden right after super.finish so the page slides out
        // downward, both for the back icon and for the finish layout's gesture.
        super.finish();
        overridePendingTransition(0,
                R.anim.push_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_pl);

        // Intent extras decide which loads run: "id" and "replayid" choose the reply mode, and
        // "data" is the comment shown.
        id = getIntent().getStringExtra("id");
        commentbean = (NewsPLBean.CommentsBean) getIntent().getSerializableExtra("data");
        replayid = getIntent().getStringExtra("replayid");
        replybean = (ReplyCommentBean.ReplyBean) getIntent().getSerializableExtra("replaydata");
        // initView must run before the like logic below, because it binds viewById and rbZan.
        initView();

        //点赞数
        String count =getIntent().getStringExtra("count");
        if(count!=null){
            viewById.setText(count);
        }
        //判断当前是否点赞过
        boolean zanStaus = getIntent().getBooleanExtra("zanStaus",false);

        // The checkbox is set before its listener is attached, so the starting state sends no
        // request.
        rbZan.setChecked(zanStaus);
        rbZan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loadAnimal(rbZan);
                if (isChecked) {
                    //判断是否联网
                    if(!CheckNetwork.isConnectedToNet(NewsPLActivity.this)){
                        ToastUtils.showToast(NewsPLActivity.this,"点赞失败");
                        rbZan.setChecked(!isChecked);
                        return;
                    }
                    //根据判断逻辑记录点赞结果
                    if(zanStaus){
                        // parseInt throws on a null or non-numeric count; the empty catch then
                        // skips the request, leaving only the animation.
                        try{
                            viewById.setText(count);
                            sendZanData(true,commentbean.getId(),getIntent().getStringExtra("newid"),Integer.parseInt(count));
                        }catch (Exception e){

                        }
                    }else{
                        try{
                            viewById.setText( (Integer.parseInt(count)+1)+"");
                            sendZanData(true,commentbean.getId(),getIntent().getStringExtra("newid"),Integer.parseInt(count)+1);
                        }catch (Exception e){

                        }
                    }
                } else {
                    //判断是否联网
                    if(!CheckNetwork.isConnectedToNet(NewsPLActivity.this)){
                        rbZan.setChecked(!isChecked);
                        ToastUtils.showToast(NewsPLActivity.this,"取消点赞失败");
                        return;
                    }
                  //根据判断逻辑记录点赞结果
                    if(zanStaus){
                        try{
                            viewById.setText( (Integer.parseInt(count)-1)+"");
                            sendZanData(false,commentbean.getId(),getIntent().getStringExtra("newid"),Integer.parseInt(count)-1);
                        }catch (Exception e){

                        }
                    }else{
                        try{
                            viewById.setText(String.valueOf(count));
                            sendZanData(false,commentbean.getId(),getIntent().getStringExtra("newid"),Integer.parseInt(count));
                        }catch (Exception e){

                        }
                    }
                }
            }
        });
        // The liker summary is always requested; reply loading depends on which id extras were
        // given, and both modes run if both are present.
        getLikeInfo();
        if (id != null) {
            getDataFromServer(false,0);
        }
        if (replayid != null) {
            getDataFromServer(false,1);
        }
        // Pull-to-refresh is disabled in initView, so onRefresh only clears the header state;
        // paging happens through onLoadMore with isMore true.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                    if (id != null) {
                        getDataFromServer(true, 0);
                    }
                    if (replayid != null) {
                        getDataFromServer(true, 1);
                    }
            }
        });
    }


    private void initView() {
        imageview = findViewById(R.id.iv_head);
        // Sizes are fractions of screen width. On a 1920-pixel-wide screen the avatar is 160 px,
        // each like head is 76 px (1920/25 = 76.8, truncated), and the like checkbox is 96 px.
        imageview.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 12.0f);
        imageview.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 12.0f);
        // Avatar size comes from the existing comment above; the image is loaded as a circle from
        // the comment bean.
        GlideUtils.LoadCircleImage(this, commentbean.getAvatar_url(), imageview);
        tvUsername = findViewById(R.id.tv_username);
        tvUsername.setTextSize(ScreenMetrics.iconUnit55());
        // A nickname that is empty or contains the text "null" is shown as "匿名".
        if(!TextUtils.isEmpty(commentbean.getNickname())&&!commentbean.getNickname().contains("null")){
            tvUsername.setText(commentbean.getNickname());
        }else{
            tvUsername.setText("匿名");
        }
        tvZanRouse = findViewById(R.id.tv_zan_rouse);
        tvZanRouse.setTextSize(ScreenMetrics.scaledUnit40());
        tvZanRouse.setText(commentbean.getContent());
        tvTime = findViewById(R.id.tv_time);
        tvTime.setTextSize(ScreenMetrics.scaledUnit65());
        // The timestamp string is parsed as a long before formatting; a non-numeric value throws
        // here during onCreate.
        tvTime.setText(DateUtils.gettime(Long.parseLong(commentbean.getTimestamp())));
        head1 = findViewById(R.id.iv_head1);
        head1.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 25.0f);
        head1.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 25.0f);
        head2 = findViewById(R.id.iv_head2);
        head2.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 25.0f);
        head2.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 25.0f);
        head3 = findViewById(R.id.iv_head3);
        head3.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 25.0f);
        head3.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 25.0f);
        zanHeadCount = findViewById(R.id.tv_zan_head_count);
        zanHeadCount.setTextSize(ScreenMetrics.scaledUnit65());
        // With zero likes the three like heads are hidden and the count text loses its padding;
        // getLikeInfo may later change the text.
        if (commentbean.getLikes_count() == 0) {
            zanHeadCount.setText(commentbean.getLikes_count() + "人点赞");
            head1.setVisibility(View.GONE);
            head2.setVisibility(View.GONE);
            head3.setVisibility(View.GONE);
            zanHeadCount.setPadding(0, 0, 0, 0);
        } else {
            zanHeadCount.setText(commentbean.getLikes_count() + "人赞过 >");
        }
        viewById = findViewById(R.id.tv_zan_count);
        viewById.setTextSize(ScreenMetrics.scaledUnit45());
        recyclerView = findViewById(R.id.xrv_news_pl);
        recyclerView.setPullRefreshEnabled(false);
        TextView view =findViewById(R.id.about_title);
        // The reply total comes from the comment bean, not from the loaded pages, so it does not
        // change as pages arrive.
        view.setText(commentbean.getReply_count()+"条回复");
        view.setTextSize(ScreenMetrics.scaledUnit40());
        ImageView im=findViewById(R.id.about_im1);
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bottomFinishLayout=findViewById(R.id.activity_news_pl);
        // The custom layout calls onFinish when its own finishing gesture completes, which goes
        // through the overridden finish.
        bottomFinishLayout.setOnFinishListener(new TopToBottomFinishLayout.OnFinishListener() {
           @Override
            public void onFinish() {
               finish();
            }
       });
        rbZan= findViewById(R.id.cb_zan);
        rbZan.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 20.0f);
        rbZan.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 20.0f);
        // Clears any listener so the setChecked in onCreate runs with nothing attached.
        rbZan.setOnCheckedChangeListener(null);
    }

    /**
     * 回复列表适配器
     */
    class MyAdapter extends RecyclerView.Adapter {
        private List<ReplyCommentBean.ReplyBean> replies;
        /**
         * Holds true for each position the user liked in this screen; unliking deletes the key.
         */
        private SparseBooleanArray likedPositions = new SparseBooleanArray();
        /**
         * Holds the count shown after a local like; bindHolder falls back to the server count when
         * a position has no entry.
         */
        private SparseArray<Integer> likeCounts = new SparseArray();

        public MyAdapter(List<ReplyCommentBean.ReplyBean> replies) {
            this.replies = replies;
        }

        public MyViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's layout params are set in MyViewHolder
            // instead of coming from the XML root.
            View view = View.inflate(NewsPLActivity.this, R.layout.item_news_pl, null);
            MyViewHolder viewHolder = new MyViewHolder(view);
            return viewHolder;
        }

        public void bindHolder(MyViewHolder holder, final int position) {
            // Only the first row shows the "全部评论:" header, so the header appears once at the top
            // of the list.
            if(position==0){
                holder.llComment.setVisibility(View.VISIBLE);
                holder.tvComment.setText("全部评论:");
            }else{
                holder.llComment.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(replies.get(position).getNickname())&&!replies.get(position).getNickname().contains("null")){
                holder.tvUsername.setText(replies.get(position).getNickname());
            }else{
                holder.tvUsername.setText("匿名");
            }
            holder.tvTime.setText(DateUtils.gettime(Long.parseLong(replies.get(position).getTimestamp())));
            holder.tvContent.setText(replies.get(position).getContent());
            getUserPic(replies.get(position),holder.avatar);
            // Both views carry their position as a tag, so the listener reads the position of the
            // current binding, not a stale one.
            holder.cbLike.setTag(position);
            holder.tvLikeCount.setTag(position);
            // The old listener is removed before setChecked, so restoring the state of a recycled
            // row does not send a like request.
            holder.cbLike.setOnCheckedChangeListener(null);
            if(replies.get(position).isLikes_status()){
                 holder.cbLike.setChecked(true);
            }else{
               holder.cbLike.setChecked(false);
            }
            holder.cbLike.setChecked(likedPositions.get(position, false));
            holder.cbLike.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final int pos = (Integer) buttonView.getTag();
                    loadAnimal(holder.cbLike);
                        // Example: a reply with 3 likes shows 4 when checked and stores 4 at its
                        // position; unchecking deletes both entries and shows 3 again.
                        if(isChecked){
                            likedPositions.put(pos, true);
                            //发送点赞请求
                            sendZanData(true,replies.get(pos).getId(), getIntent().getStringExtra("id"),replies.get(pos).getLikes_count()-1);
                            int i = replies.get(pos).getLikes_count()+1;
                            likeCounts.put(pos, i);
                            holder.tvLikeCount.setText(String.valueOf(i));
                        }else {
                            likedPositions.delete(pos);
                            //发送取消点赞请求
                            sendZanData(false,replies.get(pos).getId(), getIntent().getStringExtra("id"),replies.get(pos).getLikes_count()-1);
                            likeCounts.delete(pos);
                            holder.tvLikeCount.setText(String.valueOf(replies.get(pos).getLikes_count()));
                        }
                }
            });
            // 显示本地记录的点赞数, 没有记录时显示服务器返回的点赞数
            Object num = likeCounts.get(position, replies.get(position).getLikes_count());
            holder.tvLikeCount.setText(String.valueOf(num));
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero rows.
            return (replies == null || replies.size() == 0) ? 0 : replies.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MyViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Each holder sizes its views once from screen metrics and sets up the row spinner;
         * bindHolder only fills in data.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvComment, tvUsername, tvContent, tvTime, tvLikeCount;
            CheckBox cbLike;
            ImageView avatar;
            LinearLayout llComment;
            Spinner spinner;
            View rootView;

            public MyViewHolder(View view) {
                super(view);
                rootView = view;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // On a 1920x1080 screen the side margins are 38 px (1920/50) and the top margin is
                // 18 px (1080/60).
                layoutParams.setMargins((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenHeight / 60, (int) ScreenMetrics.screenWidth / 50, 0);
                view.setLayoutParams(layoutParams);
                // The comment icon is always hidden in reply rows.
                view.findViewById(R.id.iv_cmment).setVisibility(View.GONE);
                avatar = view.findViewById(R.id.iv_head);
                avatar.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 12.0f);
                avatar.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 12.0f);
                tvComment = view.findViewById(R.id.tv_p);
                tvComment.setTextSize(ScreenMetrics.scaledUnit45());
                tvComment.setPadding(0, 0, 0, (int) ScreenMetrics.screenHeight / 50);
                tvUsername = view.findViewById(R.id.tv_username);
                tvUsername.setTextSize(ScreenMetrics.iconUnit55());
                tvContent = view.findViewById(R.id.tv_zan_rouse);
                tvContent.setTextSize(ScreenMetrics.scaledUnit40());
                tvTime = view.findViewById(R.id.tv_time);
                tvTime.setTextSize(ScreenMetrics.scaledUnit65());
                tvTime.setPadding((int) (ScreenMetrics.screenWidth / 12.0f), 0, 0, 0);
                tvLikeCount = view.findViewById(R.id.zan_tv_count);
                tvLikeCount.setTextSize(ScreenMetrics.scaledUnit45());
                cbLike = view.findViewById(R.id.rb_zan);
                // The like checkbox and its count start invisible, and bindHolder does not change
                // their visibility.
                cbLike.setVisibility(View.INVISIBLE);
                tvLikeCount.setVisibility(View.INVISIBLE);
                llComment = view.findViewById(R.id.ll_item_pl);
                spinner=view.findViewById(R.id.spr_news_pl);
                spinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The offset needs the spinner's measured height, so it is computed after
                        // the first layout. The listener then removes itself so it runs once. On a
                        // 1080-high screen the offset is the height minus 13.5, truncated to an
                        // int.
                        spinner.setDropDownVerticalOffset((int) (spinner.getHeight()-ScreenMetrics.screenHeight/80.0f));
                        spinner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
                // Starts on the first entry; onItemSelected reads the select array resource but
                // does not keep the result.
                spinner.setSelection(0);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        getResources().getStringArray(R.array.select);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
    }
}
