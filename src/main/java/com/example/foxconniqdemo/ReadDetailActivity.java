/*
 * Shows one news article in a WebView and lists the article's paged comments below it in an
 * XRecyclerView. The WebView and a like bar sit together in one header layout, and the first
 * finished page load creates the comment adapter and fetches the first page. Likes on the article
 * and on comments are sent on plain worker threads. Those threads, and the comment popup that
 * receives the same handler, report back to the main thread through CommentHandler using message
 * codes 3, 5, 6 and 8. Static fields carry the article id, the timestamps behind each StayTime
 * value and the comment being acted on between the adapter, the handler and the analytics
 * reporters. AppSession maps cache each article's like, favorite and comment-count state so that a
 * reopened screen starts from the last known values.
 */
package com.example.foxconniqdemo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Adapter.EmptyStateAdapter;
import com.MyApplication.AppBaseActivity;
import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.domain.NewsPLBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.utils.CheckNetwork;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.GlideUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;
import com.view.CommentPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the back image, the comment text bar and the comment-count area,
 * and onClick dispatches between them by view id.
 */
public class ReadDetailActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Starts as the intent's comment_count extra and is replaced by the AppSession cached count
     * when one exists. A value of -1 blocks the comment editor in onClick, and both 0 and -1 hide
     * the count badge.
     */
    int comment_count;
    XRecyclerView recyclerView;
    ImageView imv;
    WebView aboutWeb;
    /**
     * Timestamp strings stamped by CommentHandler when a reply (endTime1) or a top-level comment
     * (endTime2) is posted. They are measured against startTime to give StayTime.
     */
    public static String endTime1, endTime2;
    /**
     * Article id read from the intent in onCreate. It is static so that the static CommentHandler
     * and its reporters can read it without an activity reference, which also means every instance
     * of this screen shares one value.
     */
    static String id;
    TextView tvPlCount;
    /**
     * List index of the comment whose reply screen was last opened from its reply-count link.
     * onZanResult writes the like result coming back from NewsPLActivity into this row.
     */
    private int inde;
    /**
     * Each callback shows a toast and reports a ShareArticle event. The result is "Y" only for
     * onResult; both errors and cancellations report "N".
     */
    protected UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(ReadDetailActivity.this, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
            sendShareBigData(share_media.name(), "Y");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(ReadDetailActivity.this, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
            sendShareBigData(share_media.name(), "N");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(ReadDetailActivity.this, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
            sendShareBigData(share_media.name(), "N");
        }
    };
    /**
     * The head_news bar that holds the article like checkbox. It starts INVISIBLE and is shown
     * only once a comment page has been parsed successfully.
     */
    View inflate;
    CommentAdapter myadapter;
    CommentPopupWindow popWin;
    /**
     * The most recently parsed comment page, or null before the first success. Its next_cursor
     * decides which URL getDataFromServer requests next.
     */
    NewsPLBean data;
    /**
     * Backing list shared by reference with CommentAdapter, so inserts made here by the handler
     * and appends made by getDataFromServer reach the adapter once it is notified.
     */
    List<NewsPLBean.CommentsBean> datas = new ArrayList<>();
    /**
     * Vertical container holding the WebView followed by the head_news bar. It is added once as
     * the recycler's header view.
     */
    LinearLayout layout;

    /**
     * Current favorite state of the article. It flips only after the favor request succeeds, and
     * it picks both the next icon and the toast text shown on failure.
     */
    boolean ischeck = false;
    /**
     * Created during field initialization while the activity is constructed on the main thread, so
     * the handler is bound to the main looper. Worker threads can therefore post to it and its
     * work touches views safely.
     */
    private Handler pinglunHandler = new CommentHandler(this);
    /**
     * The comment whose like checkbox was toggled last. It is static so that the static handler
     * can read its author and content when the code 8 result arrives.
     */
    private static NewsPLBean.CommentsBean plContet;

    /**
     * Becomes true after the first successful page parse. Until then, tapping the comment bar
     * opens no editor.
     */
    private boolean isComment = false;

    /**
     * Static, holding only a weak reference, so queued messages do not keep a finished activity
     * alive. Every message is dropped once the activity has been collected or is finishing.
     */
    public static class CommentHandler extends Handler {

        private WeakReference<ReadDetailActivity> activityRef;

        public CommentHandler(ReadDetailActivity activity) {
            this.activityRef = new WeakReference<ReadDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReadDetailActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Code 6 carries a posted item; the casts below make arg1 0 a new top-level
            // CommentsBean and arg1 1 a ReplyCommentsBean. This handler is handed to
            // CommentPopupWindow in showEditDialog.
            if (msg.what == 6) {
                UiUtils.hideSoftInput(activity);
                if (msg.arg1 == 0) {
                    NewsPLBean.CommentsBean bean = (NewsPLBean.CommentsBean) msg.obj;

                    // The new comment goes to index 0. Adapter rows are offset by 2 throughout
                    // this class for the two rows that precede the comments in the XRecyclerView,
                    // so list index 0 is row 2. The range is then rebound because each bind
                    // captures its position in its listeners.
                    activity.datas.add(0, bean);
                    try {
                        activity.myadapter.notifyItemInserted(2);
                        activity.myadapter.notifyItemRangeChanged(2, activity.datas.size());
                    } catch (Exception e) {
                        activity.myadapter.notifyDataSetChanged();
                    }
                    // Worked example: with a cached count of 4, the badge shows 5 and the cache
                    // stores 5. With no cache entry and an intent count of 0, the badge shows 1
                    // and the cache stores 1. With no cache entry and an intent count of 7, both
                    // become 8.
                    if (AppSession.newsCommentCounts.containsKey(id)) {
                        activity.tvPlCount.setVisibility(View.VISIBLE);
                        activity.tvPlCount.setText((AppSession.newsCommentCounts.get(id) + 1) + "");
                        AppSession.newsCommentCounts.put(id, AppSession.newsCommentCounts.get(id) + 1);
                    } else {
                        activity.tvPlCount.setVisibility(View.VISIBLE);
                        if (activity.getIntent().getIntExtra("comment_count", 0) == 0) {
                            activity.tvPlCount.setText("1");
                            AppSession.newsCommentCounts.put(id, 1);
                        } else {
                            activity.tvPlCount.setText((activity.getIntent().getIntExtra("comment_count", 0) + 1) + "");
                            AppSession.newsCommentCounts.put(id, activity.getIntent().getIntExtra("comment_count", 0) + 1);
                        }
                    }
                    // Scrolls to the new comment, stamps endTime2 and reports the event. Any
                    // exception thrown here is ignored, so the count update above still stands.
                    try {
                        activity.recyclerView.smoothScrollToPosition(2);
                        endTime2 = DateUtils.getTimeString();
                        sendReleasedCommentBigData(bean.getContent());
                    } catch (Exception e) {
                    }

                }
                // Attaches the reply to the comment at comId, which was set when the editor was
                // opened. The reply takes the parent comment's username and nickname, creates the
                // reply list if it is null, is placed first and raises reply_count by one. Only
                // that row (comId + 2) is then rebound.
                if (msg.arg1 == 1) {
                    NewsPLBean.CommentsBean.ReplyCommentsBean bean = (NewsPLBean.CommentsBean.ReplyCommentsBean) msg.obj;
                    bean.setReply_to_name(activity.datas.get(comId).getUsername());
                    bean.setReply_to_name(activity.datas.get(comId).getUsername());
                    bean.setNickname(activity.datas.get(comId).getNickname());
                    if (activity.datas.get(comId).getReply_comments() == null) {
                        activity.datas.get(comId).setReply_comments(new ArrayList<NewsPLBean.CommentsBean.ReplyCommentsBean>());
                    }
                    activity.datas.get(comId).getReply_comments().add(0, bean);
                    activity.datas.get(comId).setReply_count(activity.datas.get(comId).getReply_count() + 1);
                    try {
                        activity.myadapter.notifyItemChanged(comId + 2);
                    } catch (Exception e) {
                        activity.myadapter.notifyDataSetChanged();
                    }
                    endTime1 = DateUtils.getTimeString();
                    // sendCommentReleasedBigData reads reply index 0, which is the reply inserted
                    // just above.
                    sendCommentReleasedBigData(activity.datas.get(comId));
                }

            }
            // Code 3 is the parsed article-like response. likes_status is parsed through toString,
            // so both a Boolean and a "true"/"false" string work. The result is cached in
            // newsLikedMap so that initView restores the checkbox the next time the article is
            // opened.
            if (msg.what == 3) {
                HashMap map = (HashMap) msg.obj;
                Boolean likes_status = Boolean.parseBoolean(map.get("likes_status").toString());
                if (likes_status) {
                    ToastUtils.showToast(activity, "点赞成功");
                    AppSession.newsLikedMap.put(id, true);
                    sendArticleLikesBigData(true);
                } else {
                    AppSession.newsLikedMap.put(id, false);
                    ToastUtils.showToast(activity, "取消点赞成功");
                    sendArticleLikesBigData(false);
                }

            }
            // Code 5 marks a like request that failed or returned nothing parseable. arg1 1 means
            // a like attempt and arg1 2 means a cancel attempt; other values show nothing.
            if (msg.what == 5) {
                if (msg.arg1 == 1) {
                    ToastUtils.showToast(activity, "点赞失败");
                } else if (msg.arg1 == 2) {
                    ToastUtils.showToast(activity, "取消点赞失败");
                }
            }
            // Code 8 is the parsed comment-like response. No cache is touched here, because the
            // adapter already updated its per-row overrides when the box was toggled.
            if (msg.what == 8) {
                HashMap map = (HashMap) msg.obj;
                Boolean likes_status = Boolean.parseBoolean(map.get("likes_status").toString());
                if (likes_status) {
                    ToastUtils.showToast(activity, "点赞成功");
                    sendCommentLikesBigData(true);
                } else {
                    ToastUtils.showToast(activity, "取消点赞成功");
                    sendCommentLikesBigData(false);
                }
            }
        }

        /**
         * Reports BrowseComment/CommentReleased with the parent comment's author and content plus
         * the newest reply's content. StayTime is the whole seconds from startTime (the last
         * onResume) to endTime1, and a negative result becomes "0". Worked example: 10:00:00 to
         * 10:02:30 gives 150.
         */
        private void sendCommentReleasedBigData(NewsPLBean.CommentsBean bean) {
            HashMap<String, String> map = new HashMap<>();
            map.put("ArticleId", id);
            map.put("Classify", AppSession.selectedNewsCategory);
            map.put("UserIdP", bean.getUsername());
            map.put("ContentP", bean.getContent());
            map.put("Content", bean.getReply_comments().get(0).getContent());
            map.put("Result", "Success");
            String title = "BrowseComment";
            String subtitle = "CommentReleased";
            //读文章时长
            int readTime = (int) ((DateUtils.getlongTime(endTime1) - DateUtils.getlongTime(startTime)) / 1000);
            if (readTime < 0)
                map.put("StayTime", "0");
            else
                map.put("StayTime", readTime + "");
            BigDataReporter.reportAction(new String[]{title, subtitle}, map);
        }

        /**
         * Reports ReadArticle/ReleasedComment with the posted text. StayTime is measured from
         * startTime to endTime2 and clamped to "0" when negative, the same way as in the method
         * above.
         */
        private void sendReleasedCommentBigData(String content) {
            HashMap<String, String> map = new HashMap<>();
            map.put("ArticleId", id);
            map.put("Classify", AppSession.selectedNewsCategory);
            map.put("Content", content);
            map.put("Result", "Success");
            String title = "ReadArticle";
            String subtitle = "ReleasedComment";
            //读文章时长
            int readTime = (int) ((DateUtils.getlongTime(endTime2) - DateUtils.getlongTime(startTime)) / 1000);
            if (readTime < 0)
                map.put("StayTime", "0");
            else
                map.put("StayTime", readTime + "");
            BigDataReporter.reportAction(new String[]{title, subtitle}, map);
        }

        /**
         * Reports Likes or CancelLikes under BrowseComment for plContet. It needs plContet to be
         * non-null; the adapter's checkbox listener sets it before any comment-like request is
         * sent.
         */
        private void sendCommentLikesBigData(boolean likesStatus) {
            HashMap<String, String> map = new HashMap<>();
            map.put("ArticleId", id);
            map.put("Classify", AppSession.selectedNewsCategory);
            map.put("UserIdP", plContet.getUsername());
            map.put("ContentP", plContet.getContent());
            String subtitle;
            if (likesStatus) {
                subtitle = "Likes";
                BigDataReporter.reportAction(new String[]{"BrowseComment", subtitle}, map);
            } else {
                subtitle = "CancelLikes";
                BigDataReporter.reportAction(new String[]{"BrowseComment", subtitle}, map);
            }

        }

        /**
         * Reports Likes or CancelLikes under ReadArticle with only the article id and the selected
         * category.
         */
        private void sendArticleLikesBigData(boolean likesStatus) {
            HashMap<String, String> map = new HashMap<>();
            map.put("ArticleId", id);
            map.put("Classify", AppSession.selectedNewsCategory);
            String title = "ReadArticle";
            String subtitle;
            if (likesStatus) {
                subtitle = "Likes";
                BigDataReporter.reportAction(new String[]{title, subtitle}, map);
            } else {
                subtitle = "CancelLikes";
                BigDataReporter.reportAction(new String[]{title, subtitle}, map);
            }
        }

    }

    /**
     * Fills one inflated reply row with "nickname ：content". An anonymous label replaces the
     * nickname when it is empty or contains the text "null", and both the avatar and the time view
     * are hidden. The hidden avatar is still sized from screen height. For a height of 1920 it is
     * 137 px tall, (int)(137.14 + 80) = 217 px wide and padded by 40 px on each side.
     */
    private void findViewByID(View inflate, NewsPLBean.CommentsBean.ReplyCommentsBean data, final int position, int index) {
        SimpleDraweeView weixin = (SimpleDraweeView) inflate.findViewById(R.id.iv_guanli);
        final TextView t1 = (TextView) inflate.findViewById(R.id.tv_hf);
        TextView tiem = (TextView) inflate.findViewById(R.id.tv_time);
        weixin.setVisibility(View.GONE);
        if (TextUtils.isEmpty(data.getNickname()) || (data.getNickname().contains("null"))) {
            t1.setText("匿名" + " ：" + data.getContent());
        } else {
            t1.setText(data.getNickname() + " ：" + data.getContent());
        }

        tiem.setTextSize(ScreenMetrics.scaledUnit65());
        tiem.setVisibility(View.GONE);
        t1.setTextSize(ScreenMetrics.scaledUnit50());
        weixin.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 14.0f);
        weixin.getLayoutParams().width = (int) (ScreenMetrics.screenHeight / 14.0f + (int) (ScreenMetrics.screenHeight / 24.0f));
        weixin.setPadding((int) (ScreenMetrics.screenHeight / 48.0f), 0, (int) (ScreenMetrics.screenHeight / 48.0f), 0);
    }

    /**
     * Per-position overrides in zanStates and zanCounts take precedence over the bean values when
     * binding. This keeps a like the user changed locally from being undone when the row is
     * recycled and rebound.
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
        private SparseBooleanArray zanStates = new SparseBooleanArray();
        private SparseArray zanCounts = new SparseArray();
        private HashMap<Integer, Integer> replyCounts = new HashMap<>();
        private List<NewsPLBean.CommentsBean> comments;

        public CommentAdapter(List<NewsPLBean.CommentsBean> comments) {
            this.comments = comments;
        }

        @Override
        public int getItemCount() {
            // Returns the list size, and 0 when the list is null or empty.
            return comments == null || comments.size() == 0 ? 0 : comments.size();
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            bindItemView(holder, position);
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * All sizing is done once per holder in the constructor from ScreenMetrics, so recycled
         * holders keep their dimensions without recomputing them on bind.
         */
        class CommentViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            ImageView avatarImage;
            Spinner replySpinner;
            ImageView commentIcon;
            TextView usernameText;
            TextView zanRouseText, pTextView;
            TextView timeText;
            TextView zanCountText;
            CheckBox zanCheckBox;
            LinearLayout itemLayout;
            LinearLayout replyLayout;

            public CommentViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Worked example: on a 1080x1920 screen, the side margins are 1080 / 40 = 27 px
                // and the top margin is 1920 / 60 = 32 px.
                lp.setMargins(((int) ScreenMetrics.screenWidth / 40), ((int) ScreenMetrics.screenHeight / 60), ((int) ScreenMetrics.screenWidth / 40), 0);
                itemView.setLayoutParams(lp);
                avatarImage = (ImageView) itemView.findViewById(R.id.iv_head);
                avatarImage.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 12.0f);
                avatarImage.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 12.0f);
                pTextView = (TextView) itemView.findViewById(R.id.tv_p);
                pTextView.setTextSize(ScreenMetrics.scaledUnit40());
                pTextView.setPadding(0, 0, 0, (int) ScreenMetrics.screenHeight / 50);
                commentIcon = (ImageView) itemView.findViewById(R.id.iv_cmment);
                commentIcon.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 20.0f);
                usernameText = (TextView) itemView.findViewById(R.id.tv_username);
                usernameText.setTextSize(ScreenMetrics.iconUnit55());
                zanRouseText = (TextView) itemView.findViewById(R.id.tv_zan_rouse);
                zanRouseText.setTextSize(ScreenMetrics.scaledUnit40());
                ((LinearLayout.LayoutParams) zanRouseText.getLayoutParams()).setMargins(0, 0, (int) ScreenMetrics.screenWidth / 15, 0);

                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                timeText.setTextSize(ScreenMetrics.scaledUnit65());
                timeText.setPadding((int) (ScreenMetrics.screenWidth / 12.0f), 0, 0, 0);
                zanCountText = (TextView) itemView.findViewById(R.id.zan_tv_count);
                zanCountText.setTextSize(ScreenMetrics.scaledUnit45());
                zanCheckBox = (CheckBox) itemView.findViewById(R.id.rb_zan);
                zanCheckBox.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 20.0f);
                zanCheckBox.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 20.0f);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_pl);

                replyLayout = (LinearLayout) itemView.findViewById(R.id.fl_rp);
                ((LinearLayout.LayoutParams) replyLayout.getLayoutParams()).setMargins((int) (ScreenMetrics.screenWidth / 10.0f), 0, (int) ScreenMetrics.screenWidth / 15, 0);
                replySpinner = (Spinner) itemView.findViewById(R.id.spr_news_pl);
                ((LinearLayout.LayoutParams) replySpinner.getLayoutParams()).setMargins(0, 0, ((int) (ScreenMetrics.screenWidth / 100.0f)), 0);
                replySpinner.setSelection(0);
                replySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String[] select = getResources().getStringArray(R.array.select);
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }

        /**
         * Inflates item_news_pl without a parent. The holder constructor then supplies its
         * LinearLayout params.
         */
        public CommentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(ReadDetailActivity.this, R.layout.item_news_pl, null);
            CommentViewHolder holder = new CommentViewHolder(view);
            return holder;
        }

        public void bindItemView(final CommentViewHolder holder, final int position) {
            // Only row 0 shows ll_item_pl. Because holders are recycled, both branches must set
            // the visibility explicitly.
            if (position == 0) {
                holder.itemLayout.setVisibility(View.VISIBLE);
            } else {
                holder.itemLayout.setVisibility(View.GONE);
            }
            // The spinner's height is known only after layout, so the drop-down offset is set in a
            // one-shot layout listener that removes itself after it runs. Despite its name, width
            // holds the height. For a height of 60 and a screen width of 1080, the offset is
            // (int)(60 - 21.6) = 38.
            if (position == 0) {
                holder.replySpinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = holder.replySpinner.getHeight();
                        holder.replySpinner.setDropDownVerticalOffset((int) (width - ScreenMetrics.screenWidth / 50.0f));
                        holder.replySpinner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }
            if (TextUtils.isEmpty(comments.get(position).getNickname()) || (comments.get(position).getNickname().contains("null"))) {
                holder.usernameText.setText("匿名");
            } else {
                holder.usernameText.setText(comments.get(position).getNickname());
            }
            // The timestamp must be a numeric string, because parsing otherwise throws. When there
            // are replies, the last five characters are coloured. For a reply count of 12 that
            // covers "12" and the three-character suffix; for a single-digit count it also takes
            // one of the separating spaces.
            String message = DateUtils.gettime(Long.parseLong(comments.get(position).getTimestamp()));
            String msggf = message + "      " + comments.get(position).getReply_count() + "回复>";
            if (comments.get(position).getReply_count() == 0) {
                holder.timeText.setText(msggf);
            } else {
                UiUtils.setTextForegroundColor(msggf, "#438eff", holder.timeText, msggf.length() - 5, msggf.length());
            }
            UiUtils.expandViewTouchDelegate(holder.timeText);
            // With no replies, the link opens the reply editor. With replies, it opens
            // NewsPLActivity with the comment, its shown like count and its like state, and
            // records inde so that onZanResult can write the outcome back to this row.
            holder.timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comments.get(position).getReply_count() == 0) {
                        ReadDetailActivity.this.showEditDialog(comments.get(position).getId());
                        // comId is read only later, when the handler receives the posted reply, so
                        // setting it after the dialog opens is still in time.
                        comId = position;
                    } else {
                        inde = position;
                        Intent intent = new Intent(ReadDetailActivity.this, NewsPLActivity.class);
                        intent.putExtra("newid", getIntent().getStringExtra("id"));
                        intent.putExtra("id", comments.get(position).getId());
                        intent.putExtra("data", (Serializable) comments.get(position));
                        intent.putExtra("count", holder.zanCountText.getText().toString());
                        intent.putExtra("zanStaus", holder.zanCheckBox.isChecked());
                        startActivity(intent);
                        ReadDetailActivity.this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                        sendAllCommentBigData(comments.get(position));
                    }

                }
            });
            holder.zanRouseText.setText(comments.get(position).getContent());
            getUserPic(comments.get(position), holder.avatarImage);
            // The tags record the bound position, and the checkbox listener reads the row index
            // back from this tag.
            holder.zanCheckBox.setTag(position);
            holder.zanCountText.setTag(position);
            // The old listener is cleared before setChecked. Otherwise restoring the state of a
            // recycled holder would fire the previous row's listener and send a like request.
            holder.zanCheckBox.setOnCheckedChangeListener(null);
            // Uses the local override when one exists, otherwise the server's likes_status.
            holder.zanCheckBox.setChecked(zanStates.get(position, comments.get(position).isLikes_status()));
            holder.zanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int tagPosition = (int) buttonView.getTag();
                    // plContet is set before the request so that the code 8 report names this
                    // comment.
                    plContet = comments.get(position);
                    loadAnimal(holder.zanCheckBox);
                    if (isChecked) {
                        // When offline, the check is reverted and a failure toast is shown, and no
                        // request is sent.
                        if (!CheckNetwork.isConnectedToNet(ReadDetailActivity.this)) {
                            ToastUtils.showToast(ReadDetailActivity.this, "点赞失败");
                            holder.zanCheckBox.setChecked(!isChecked);
                        } else {
                            zanStates.put(tagPosition, true);
                            sendZanData(true, comments.get(tagPosition).getId(), getIntent().getStringExtra("id"));
                            // The bean keeps the count as loaded from the server. If the bean was
                            // already liked, that count already includes this user's like. Example
                            // with likes_count 7: a bean that was not liked shows 8 when checked
                            // and 7 when unchecked; a bean that was liked shows 6 when unchecked
                            // and 7 again when rechecked.
                            int count = comments.get(tagPosition).getLikes_count() + 1;
                            if (comments.get(position).isLikes_status()) {
                                holder.zanCountText.setText(String.valueOf(comments.get(tagPosition).getLikes_count()));
                                zanCounts.put(tagPosition, comments.get(tagPosition).getLikes_count());
                            } else {
                                holder.zanCountText.setText(String.valueOf(count));
                                zanCounts.put(tagPosition, comments.get(tagPosition).getLikes_count() + 1);
                            }
                        }
                    } else {
                        if (!CheckNetwork.isConnectedToNet(ReadDetailActivity.this)) {
                            holder.zanCheckBox.setChecked(!isChecked);
                            ToastUtils.showToast(ReadDetailActivity.this, "取消点赞失败");
                        } else {
                            zanStates.put(tagPosition, false);
                            sendZanData(false, comments.get(tagPosition).getId(), getIntent().getStringExtra("id"));
                            if (comments.get(position).isLikes_status()) {
                                holder.zanCountText.setText(String.valueOf(comments.get(tagPosition).getLikes_count() - 1));
                                zanCounts.put(tagPosition, comments.get(tagPosition).getLikes_count() - 1);
                            } else {
                                holder.zanCountText.setText(String.valueOf(comments.get(tagPosition).getLikes_count()));
                                zanCounts.put(tagPosition, comments.get(tagPosition).getLikes_count());
                            }
                        }
                    }
                }
            });
            // Shows the overridden count when this position has one, otherwise the bean's
            // likes_count.
            Object like_count = zanCounts.get(position, comments.get(position).getLikes_count());
            holder.zanCountText.setText(String.valueOf(like_count));
            // Reply rows are rebuilt on every bind: existing children are removed first, then one
            // item_pinglun view is inflated for each reply. This stops a recycled holder from
            // showing another comment's replies.
            List<NewsPLBean.CommentsBean.ReplyCommentsBean> bgs = comments.get(position).getReply_comments();
            if (bgs != null && bgs.size() > 0) {
                if (holder.replyLayout.getChildCount() > 0)
                    holder.replyLayout.removeAllViews();
                for (int i = 0; i < bgs.size(); i++) {
                    if (holder.replyLayout.getChildCount() < bgs.size()) {
                        LayoutInflater inflater = LayoutInflater.from(ReadDetailActivity.this);
                        View inflate = inflater.inflate(R.layout.item_pinglun, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        findViewByID(inflate, bgs.get(i), position, i);
                        // Worked example: with a screen height of 1920, the vertical margin is
                        // 1920 / 700 = 2 px.
                        layoutParams.setMargins(0, (int) ScreenMetrics.screenHeight / 700, 0, (int) ScreenMetrics.screenHeight / 700);
                        holder.replyLayout.addView(inflate, layoutParams);
                    }

                }
            } else {
                if (holder.replyLayout.getChildCount() > 0)
                    holder.replyLayout.removeAllViews();
            }
            // The comment icon always opens the reply editor for this comment, whatever its reply
            // count.
            holder.commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReadDetailActivity.this.showEditDialog(comments.get(position).getId());
                    comId = position;
                }
            });
        }
    }


    /**
     * Plays a 500 ms pulse that scales the checkbox from 1 to 1.2 and back to 1 on both axes
     * together.
     */
    private void loadAnimal(
            CheckBox view) {
        AnimatorSet animatorSet = new AnimatorSet();    //组合动画
        animatorSet.setDuration(500);
        ObjectAnimator scaleFirst = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1.0f);
        ObjectAnimator scaleSecond = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1.0f);
        animatorSet.playTogether(scaleFirst, scaleSecond);     //设置动画
        animatorSet.start();
    }

    public class JsBridge {
        @JavascriptInterface
        public void getData(String p, String urls) {
            webGo(Integer.parseInt(p), urls);
        }

        @JavascriptInterface
        public void ldOk() {
            Log.e("TAG", "-----.");
        }
    }

    /**
     * Enables JavaScript and mixed content, registers the bridge, starts loading and shows a
     * progress dialog. onPageFinished then decides whether to build the comment list. The progress
     * dialog is dismissed by the comment fetch or by one of the error callbacks.
     */
    private void setWebView(String url) {
        WebSettings webSettings = aboutWeb.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        imv.setOnClickListener(this);
        JsBridge jsBridge = new JsBridge();
        aboutWeb.addJavascriptInterface(jsBridge, "AndroidJs");
        aboutWeb.loadUrl(url);
        ProgressDialogUtils.displayProgressDialog(ReadDetailActivity.this, "加载中");
        aboutWeb.setWebChromeClient(new WebChromeClient());

        aboutWeb.setWebViewClient(new WebViewClient() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // isfirstGetWeb starts false, so the first finished load takes the else branch,
                // which adds the header, creates the adapter and fetches. The retry on the empty
                // state sets the flag true, so a reloaded page fetches again without adding the
                // header a second time.
                if (isfirstGetWeb) {
                    isfirstGetWeb = false;
                    getDataFromServer();
                } else {
                    try {
                        aboutWeb.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        aboutWeb.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        recyclerView.addHeaderView(layout);
                        myadapter = new CommentAdapter(datas);
                        recyclerView.setAdapter(myadapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(ReadDetailActivity.this, LinearLayoutManager.VERTICAL, false));
                        // onPageFinished already runs on the main thread, so runOnUiThread runs
                        // the fetch immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getDataFromServer();
                            }
                        });
                    } catch (Exception e) {
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.showToast(ReadDetailActivity.this, "加载失败");
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error cancels the load, dismisses the dialog and shows a failure toast.
                handler.cancel();
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(ReadDetailActivity.this, "加载失败");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(ReadDetailActivity.this, "加载失败");
            }
        });
    }

    /**
     * POSTs the JSON {"username": ...} to url, with the same user name also appended as the
     * access_token query. It returns the body decoded as UTF-8 on HTTP 200 and null for any other
     * status. Network errors propagate to the caller, and the connection is disconnected in every
     * case.
     */
    private String sendData2Server(String url) throws Exception {
        URL realUrl = new URL(url + "?access_token=" + UserInfoUtil.getUserName(MyApplication.getContext()));
        HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
        try {
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(10000);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

        // 获取输出流
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        // 拼接参数字符串
        HashMap params = new HashMap();
        params.put("username", UserInfoUtil.getUserName(MyApplication.getContext()));
        String str = new Gson().toJson(params);
        dos.write(str.getBytes());//提交数据
        System.out.println(conn.getResponseCode());//获取响应码
        dos.flush();
        dos.close();

        if (conn.getResponseCode() == 200) {
            String result;
            ByteArrayOutputStream baos = null;
            InputStream is = null;
            try {
                // Copies the response in 1 KB chunks until read returns -1. The streams are closed
                // in nested finally blocks so that the second close still runs if the first one
                // throws.
                byte[] data = new byte[1024];
                int len = 0;
                baos = new ByteArrayOutputStream();
                is = conn.getInputStream();
                while (-1 != (len = is.read(data))) {
                    baos.write(data, 0, len);
                }
                result = new String(baos.toByteArray(), "UTF-8");
            } finally {
                try {
                    if (is != null)
                        is.close();
                } finally {
                    if (baos != null)
                        baos.close();
                }
            }
            return result;
        } else return null;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The URL is built as base + articleId + "/" + commentId + "/likes", with the base picked by
     * like or cancel. On a worker thread, a parsed map goes to the handler as code 8. A null map
     * or a network exception goes as code 5, with arg1 1 for a like and 2 for a cancel. A parse
     * exception is only printed.
     */
    private void sendZanData(final boolean isPostive, final String commentsId, String id) {
        final String sendUrl;
        if (isPostive) {
            sendUrl = ApiUrls.likesBaseUrl + id + "/" + commentsId + "/likes";
        } else {
            sendUrl = ApiUrls.cancelLikesBaseUrl + id + "/" + commentsId + "/likes";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = sendData2Server(sendUrl);
                    HashMap map;
                    try {
                        map = (HashMap) DataUtils.parseJson(result, new TypeToken<HashMap<String, Object>>() {
                        }.getType(), null);
                        if (map != null) {
                            Message message1 = Message.obtain();
                            message1.obj = map;
                            message1.what = 8;
                            pinglunHandler.sendMessage(message1);
                        } else {
                            Message message1 = Message.obtain();
                            if (!isPostive) {
                                message1.arg1 = 2;
                            } else {
                                message1.arg1 = 1;
                            }
                            message1.what = 5;
                            pinglunHandler.sendMessage(message1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message1 = Message.obtain();
                    message1.arg1 = isPostive ? 1 : 2;
                    message1.what = 5;
                    pinglunHandler.sendMessage(message1);
                }
            }
        }).start();
    }

    /**
     * Pull-to-refresh only ends the refresh indicator, while load-more fetches the next comment
     * page.
     */
    private void refreshData() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                getDataFromServer();
            }
        });
    }

    /**
     * Stamps endTime and reports the reading interval that began at the last onResume.
     */
    @Override
    protected void onPause() {
        AppSession.startIdleTimer();
        endTime = DateUtils.getTimeString();
        sendNewsReadBigData();
        super.onPause();
    }

    /**
     * Reports BrowseComment/AllComment with the opened comment's author and content.
     */
    private void sendAllCommentBigData(NewsPLBean.CommentsBean bean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Classify", AppSession.selectedNewsCategory);
        map.put("ArticleId", id);
        map.put("UserIdP", bean.getUsername());
        map.put("ContentP", bean.getContent());
        String title = "BrowseComment";
        String subtitle = "AllComment";
        BigDataReporter.reportAction(new String[]{title, subtitle}, map);
    }

    /**
     * startTime is reset in every onResume and endTime in every onPause. Because they are static,
     * they are shared with the handler's StayTime calculations.
     */
    private static String startTime, endTime;

    /**
     * StayTime is (endTime - startTime) in whole seconds, with negative values sent as "0".
     * Example: a resume at 09:15:00 and a pause at 09:16:05 give 65. The raw start and end strings
     * are also sent.
     */
    private void sendNewsReadBigData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ArticleId", id);
        map.put("Classify", AppSession.selectedNewsCategory);
        //读文章时长
        int readTime = (int) ((DateUtils.getlongTime(endTime) - DateUtils.getlongTime(startTime)) / 1000);
        if (readTime < 0)
            map.put("StayTime", "0");
        else
            map.put("StayTime", readTime + "");
        map.put("StartTime", startTime);
        map.put("EndTime", endTime);
        String title = "Monitor";
        String subtitle = "Article";
        BigDataReporter.reportAction(new String[]{title, subtitle}, map);
    }

    /**
     * Each resume starts a new reading interval for the pause report and for the posting reports.
     */
    @Override
    protected void onResume() {
        AppSession.reportLoginSuccess();
        startTime = DateUtils.getTimeString();
        super.onResume();
    }

    /**
     * Clears the static listener on NewsPLActivity so that it stops referring to this activity.
     */
    @Override
    protected void onDestroy() {
        NewsPLActivity.setLisener(null);
        super.onDestroy();
    }

    /**
     * An empty replyId (sent from the comment bar) posts a top-level comment, while a comment id
     * posts a reply. The popup receives pinglunHandler and is anchored at the bottom of
     * ll_read_detail.
     */
    private void showEditDialog(String replyId) {
        popWin = new CommentPopupWindow(this, getIntent().getStringExtra("id"), replyId, pinglunHandler);
        popWin.showAtLocation((View) ReadDetailActivity.this.findViewById(R.id.ll_read_detail), Gravity.BOTTOM, 0, 0);
    }

    String url;

    /**
     * The first call requests commentsBaseUrl + id + "/comments". Later calls follow data's
     * next_cursor, and an empty cursor ends load-more without a request. If the first page fails,
     * an EmptyStateAdapter is shown whose retry reloads the WebView with isfirstGetWeb set, so
     * onPageFinished fetches again.
     */
    private void getDataFromServer() {

        if (data != null) {
            url = data.getNext_cursor();   //返回下一页的Url，如果next_cursor为空，则表示没有更多内容
            if (TextUtils.isEmpty(url)) {
                recyclerView.loadMoreComplete();
                return;
            }
        } else {
            url = ApiUrls.commentsBaseUrl + getIntent().getStringExtra("id") + "/comments";
        }
        HttpUtls.getResultData(url, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                if (ReadDetailActivity.this.isFinishing()) {
                    return;
                }
                if (data != null) {
                    if (url == null) {
                        ToastUtils.showToast(ReadDetailActivity.this, "已经全部加载完毕");
                    } else {
                        ToastUtils.showToast(ReadDetailActivity.this, "加载失败");
                    }
                } else {
                    try {
                        if (data == null) {
                            EmptyStateAdapter emptyStateAdapter = new EmptyStateAdapter(ReadDetailActivity.this);
                            EmptyStateAdapter.setRetryCallback(new EmptyStateAdapter.RetryCallback() {
                                @Override
                                public void onRetry() {
                                    isfirstGetWeb = true;
                                    ProgressDialogUtils.displayProgressDialog(ReadDetailActivity.this, "加载中");
                                    aboutWeb.reload();
                                }
                            });
                            recyclerView.setAdapter(emptyStateAdapter);

                            recyclerView.setLayoutManager(new LinearLayoutManager(ReadDetailActivity.this, LinearLayoutManager.VERTICAL, false));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(String json) {
                try {
                    // Waits one second before parsing each successful response.
                    SystemClock.sleep(1000);
                    data = (NewsPLBean) DataUtils.parseJson(json, new TypeToken<NewsPLBean>() {
                    }.getType(), ReadDetailActivity.this);
                    // The comment editor is enabled even when the parse yields null.
                    isComment = true;
                    if (data == null) {
                        ProgressDialogUtils.dismissProgressDialog();
                        return;
                    }
                    if (ReadDetailActivity.this.isFinishing()) {
                        return;
                    }
                    // Appends this page's comments. A null comment list throws here and is handled
                    // as a load failure.
                    datas.addAll(data.getComments());
                    inflate.setVisibility(View.VISIBLE);
                    ProgressDialogUtils.dismissProgressDialog();
                    // Relies on myadapter already existing; onPageFinished creates it before the
                    // first fetch.
                    Log.e("onSuccess: ", myadapter.getItemCount() + "");
                    // After a failed first load, the recycler holds the empty-state adapter, so a
                    // later success puts a fresh CommentAdapter back over the same list.
                    if (recyclerView.getAdapter() instanceof EmptyStateAdapter) {
                        try {
                            myadapter = new CommentAdapter(datas);
                            recyclerView.setAdapter(myadapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(ReadDetailActivity.this, LinearLayoutManager.VERTICAL, false));
                        } catch (Exception v) {
                        }
                    }
                    if (datas != null && datas.size() > 0) {
                        myadapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogUtils.dismissProgressDialog();
                    ToastUtils.showToast(ReadDetailActivity.this, "加载失败");
                }
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Likes or unlikes the article itself, with no comment id in the URL. A parsed map is sent as
     * code 3, and failures are sent as code 5 with arg1 1 or 2, using the same pattern as
     * sendZanData.
     */
    private void sendNewsZanData(final boolean isPostive) {
        final String sendUrl;
        if (isPostive) {
            sendUrl = ApiUrls.likesBaseUrl + getIntent().getStringExtra("id") + "/likes";

        } else {
            sendUrl = ApiUrls.cancelLikesBaseUrl + getIntent().getStringExtra("id") + "/likes";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = null;
                try {
                    json = sendData2Server(sendUrl);
                    HashMap map;
                    try {
                        map = (HashMap) DataUtils.parseJson(json, new TypeToken<HashMap<String, Object>>() {
                        }.getType(), null);
                        if (map != null) {
                            Message message = Message.obtain();
                            message.obj = map;
                            message.what = 3;
                            pinglunHandler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            if (!isPostive) {
                                message.arg1 = 2;
                            } else {
                                message.arg1 = 1;
                            }
                            message.what = 5;
                            pinglunHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.arg1 = isPostive ? 1 : 2;
                    message.what = 5;
                    pinglunHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Order matters here: id must be set before initView, which reads the AppSession maps by id.
     * setWebView needs the views and the header that initView builds, and refreshData attaches
     * load-more to the recycler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_detail);
        AppSession.lastSyncMillis = System.currentTimeMillis();
        // Takes the like result from the comment detail screen. It writes both the bean values and
        // the adapter overrides for row inde, then rebinds that row at offset 2. It is skipped
        // while no adapter exists.
        NewsPLActivity.setLisener(new NewsPLActivity.OnDianZanListener() {
            @Override
            public void onZanResult(int zanCount, Boolean zanFlag) {

                if (myadapter != null) {
                    try {
                        datas.get(inde).setLikes_count(zanCount);
                        datas.get(inde).setLikes_status(zanFlag);
                        myadapter.zanStates.put(inde, zanFlag);
                        myadapter.zanCounts.put(inde, zanCount);
                        myadapter.notifyItemChanged(inde + 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        id = getIntent().getStringExtra("id");
        initView();

        setWebView(getIntent().getStringExtra("url") + "?access_token=" + UserInfoUtil.getUserName(MyApplication.getContext()));
        refreshData();
    }

    /**
     * List index of the comment being replied to. It is set by the time link or the comment icon,
     * and read by the handler for arg1 1.
     */
    private static int comId;

    /**
     * true only while a retry from the empty state is reloading the page. onPageFinished clears
     * it.
     */
    boolean isfirstGetWeb = false;

    /**
     * Builds the header (WebView plus like bar) and wires the bottom bar: comment count badge,
     * share and favorite.
     */
    private void initView() {
        imv = (ImageView) this.findViewById(R.id.about_im1);
        TextView renet = (TextView) this.findViewById(R.id.renet);
        renet.setTextSize(ScreenMetrics.scaledUnit40());
        TextView aboutTitlte = (TextView) findViewById(R.id.about_title);
        // Worked example: for a screen height of 1920 and density 3, the size is (int)(54.86 / 3)
        // = 18.
        aboutTitlte.setTextSize((int) ((ScreenMetrics.screenHeight / 35.0f) / ScreenMetrics.density));
        aboutTitlte.setText("新闻详情");
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setPullRefreshEnabled(false);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        inflate = View.inflate(this, R.layout.head_news, null);
        inflate.setVisibility(View.INVISIBLE);
        TextView tvLikes = (TextView) inflate.findViewById(R.id.tv_likes);
        final CheckBox likeCheck = (CheckBox) inflate.findViewById(R.id.news_like);
        tvLikes.setTextSize(ScreenMetrics.scaledUnit45());
        likeCheck.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 20.0f);
        likeCheck.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 20.0f);
        // The checked state is restored before the listener is attached, so restoring it sends no
        // request.
        if (AppSession.newsLikedMap.containsKey(id)) {
            likeCheck.setChecked(AppSession.newsLikedMap.get(id));
        } else {
            likeCheck.setChecked(getIntent().getBooleanExtra("likestatus", false));
        }
        likeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loadAnimal(likeCheck);
                if (!CheckNetwork.isConnectedToNet(ReadDetailActivity.this)) {
                    likeCheck.setChecked(!isChecked);
                    ToastUtils.showToast(ReadDetailActivity.this, "网络连接失败");
                } else {
                    sendNewsZanData(isChecked);
                }
            }
        });
        aboutWeb = new WebView(this);
        layout.addView(aboutWeb);
        layout.addView(inflate);
        inflate.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        inflate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        inflate.setPadding((int) ScreenMetrics.screenWidth / 20, (int) ScreenMetrics.screenHeight / 150, (int) ScreenMetrics.screenWidth / 20, (int) ScreenMetrics.screenHeight / 150);
        TextView tvP = (TextView) findViewById(R.id.tv_pinglun);
        tvP.setTextSize(ScreenMetrics.scaledUnit45());
        tvP.setOnClickListener(this);
        tvP.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 20.0f);
        RelativeLayout rlPl = (RelativeLayout) findViewById(R.id.rl_pl);
        rlPl.setOnClickListener(this);
        tvPlCount = (TextView) findViewById(R.id.tv_pl_count);
        tvPlCount.setTextSize(ScreenMetrics.scaledUnit65() * 10 / 15);
        comment_count = getIntent().getIntExtra("comment_count", 0);
        // A cached count takes priority over the intent extra. In both branches, a count of 0 or
        // -1 hides the badge, although its text is still set.
        if (AppSession.newsCommentCounts.containsKey(id)) {
            comment_count = AppSession.newsCommentCounts.get(id);
            if (comment_count == 0 || comment_count == -1) {
                tvPlCount.setVisibility(View.INVISIBLE);
            } else {
                tvPlCount.setVisibility(View.VISIBLE);
            }
            tvPlCount.setText(comment_count + "");
        } else {
            if (comment_count == 0 || comment_count == -1) {
                tvPlCount.setVisibility(View.INVISIBLE);
            } else {
                tvPlCount.setVisibility(View.VISIBLE);
            }
            tvPlCount.setText(getIntent().getIntExtra("comment_count", 0) + "");
        }
        ImageView ivShare = (ImageView) findViewById(R.id.iv_share);
        // Shares the intent's url, title, imageUrl and desc through the share panel. A thumbnail
        // that cannot be built is skipped, and a null desc becomes an empty string.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(getIntent().getStringExtra("url"));
                web.setTitle(getIntent().getStringExtra("title"));//标题
                try {
                    UMImage thumb = new UMImage(ReadDetailActivity.this, getIntent().getStringExtra("imageUrl"));
                    thumb.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                    web.setThumb(thumb);//缩略图
                } catch (Exception q) {
                }
                web.setDescription(getIntent().getStringExtra("desc") == null ? "" : getIntent().getStringExtra("desc"));//描述
                new ShareAction(ReadDetailActivity.this)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .open();
            }
        });
        final ImageView ivCollect = (ImageView) findViewById(R.id.iv_collect);
        // The cached favorite state takes priority over the intent's collectStatus, and both the
        // icon and ischeck are set from it.
        if (AppSession.newsFavoritedMap.containsKey(id)) {
            //存在
            if (AppSession.newsFavoritedMap.get(id)) {
                ivCollect.setImageResource(R.drawable.collected);
                ischeck = true;
            } else {
                ivCollect.setImageResource(R.drawable.collect);
                ischeck = false;
            }
        } else {
            boolean collect = getIntent().getBooleanExtra("collectStatus", false);
            if (collect) {
                ivCollect.setImageResource(R.drawable.collected);
                ischeck = true;
            } else {
                ivCollect.setImageResource(R.drawable.collect);
                ischeck = false;
            }
        }
        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user name counts as not logged in and opens the login screen. Otherwise
                // the same favor URL is requested whether favoriting or unfavoriting. On success,
                // ischeck, the icon and the cache flip to the opposite state.
                if (TextUtils.isEmpty(UserInfoUtil.getUserName(MyApplication.getContext()))) {
                    Toast.makeText(ReadDetailActivity.this, "未登录用户无法收藏,请先登录!", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ReadDetailActivity.this, LoginActivity.class));
                } else
                    HttpUtls.getResultData(ApiUrls.favorBaseUrl + getIntent().getStringExtra("id") + "/favor", new HttpUtls.ResultListener() {
                        @Override
                        public void onFailure() {
                            if (!ischeck) {
                                ToastUtils.showToast(ReadDetailActivity.this, "收藏失败");
                            } else {
                                ToastUtils.showToast(ReadDetailActivity.this, "取消收藏失败");
                            }

                        }

                        @Override
                        public void onSuccess(String json) {
                            // 请求服务器成功
                            if (!ischeck) {
                                ivCollect.setImageResource(R.drawable.collected);
                                ischeck = true;
                                ToastUtils.showToast(ReadDetailActivity.this, "收藏成功");
                                AppSession.newsFavoritedMap.put(id, true);
                                sendCollectNewsBigdata(true);
                            } else {
                                ivCollect.setImageResource(R.drawable.collect);
                                ischeck = false;
                                ToastUtils.showToast(ReadDetailActivity.this, "取消收藏成功");
                                AppSession.newsFavoritedMap.put(id, false);
                                sendCollectNewsBigdata(false);
                            }

                        }
                    });
            }
        });
    }

    /**
     * Reports FavoriteArticle or CancelFavoriteArticle under ReadArticle for this article.
     */
    private void sendCollectNewsBigdata(boolean isTure) {
        HashMap map = new HashMap();
        map.put("ArticleId", id);
        map.put("Classify", AppSession.selectedNewsCategory);
        String title = "ReadArticle";
        String subtitle;
        if (isTure) {
            subtitle = "FavoriteArticle";
            //收藏
            BigDataReporter.reportAction(new String[]{title, subtitle}, map);
        } else {
            subtitle = "CancelFavoriteArticle";
            //取消收藏
            BigDataReporter.reportAction(new String[]{title, subtitle}, map);
        }

    }

    /**
     * shareWay is the share platform's enum name, and shareReslut is "Y" or "N".
     */
    private void sendShareBigData(String shareWay, String shareReslut) {
        HashMap map = new HashMap();
        map.put("ArticleId", id);
        map.put("Classify", AppSession.selectedNewsCategory);
        String title = "ReadArticle";
        String subtitle = "ShareArticle";
        map.put("ShareWay", shareWay);
        map.put("ShareResult", shareReslut);
        BigDataReporter.reportAction(new String[]{title, subtitle}, map);
    }

    /**
     * Loads the commenter's avatar_url as a circular image.
     */
    private void getUserPic(NewsPLBean.CommentsBean o, ImageView aImage) {
        GlideUtils.LoadCircleImage(this, o.getAvatar_url(), aImage);
    }

    /**
     * Opens SelectPicActivity with the image index and URL string passed in from the page script.
     */
    private void webGo(int p, String urls) {
        Intent intent = new Intent(ReadDetailActivity.this, SelectPicActivity.class);
        intent.putExtra("index", p);
        intent.putExtra("urls", urls);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pinglun:
                // -1 marks an article closed to comments. Otherwise the editor opens only after
                // the first page has loaded and isComment is set.
                if (comment_count == -1) {
                    ToastUtils.showToast(ReadDetailActivity.this, "该文章禁止评论");
                } else {
                    if (isComment)
                        showEditDialog("");
                }
                break;
            case R.id.about_im1:
                finish();
                break;
            case R.id.rl_pl:
                // Position 2 is the first comment row, after the two leading rows.
                recyclerView.smoothScrollToPosition(2);
                break;
        }
    }
}
