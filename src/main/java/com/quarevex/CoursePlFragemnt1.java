/*
 * Shows a paged list of comments for the item in AppSession.currentTj inside a fragment hosted by
 * Kecheng_playcontent, and lets the user like or unlike comments and add comments or replies.
 * loadComments requests the first page from a URL built from the item's global id, then follows
 * the next_cursor of the last parsed NewsPLBean on each load-more. Each parsed page is appended to
 * the shared comments list that CommentAdapter renders. A like toggle updates the adapter's
 * position-keyed arrays at once and posts to the server on a background thread through postLike
 * and requestWithToken, which report back to the UI thread as messages 5 or 8 on CommentHandler.
 * The same handler, given to the host activity in onAttach and to each CommentPopupWindow, handles
 * message 6, which puts a new comment or reply at the head of its list; the destroyed flag set in
 * onDestroy makes late callbacks skip UI work.
 */
package com.quarevex;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.domain.NewsPLBean;
import com.example.foxconniqdemo.NewsPLActivity;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ReadDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.AppSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.telnolio.glycuresis.customviewgroup.BaseFragment;
import com.utils.CheckNetwork;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.GlideUtils;
import com.utils.HttpUtls;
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Fragment that loads, shows and updates the comment list; its fields are shared by the network
 * callbacks, the adapter and the handler, all of which touch the views on the UI thread.
 */
public class CoursePlFragemnt1 extends BaseFragment {

    XRecyclerView recyclerView;
    /**
     * Created when the field is initialised, so it already exists when onAttach hands it to the
     * host activity, which happens before initViews runs.
     */
    private Handler handler = new CommentHandler(this);

    /**
     * Set in onDestroy and checked by the HTTP callbacks and the handler, so results that arrive
     * after the fragment is gone do not touch its views.
     */
    boolean destroyed = false;
    CommentAdapter adapter;
    TextView hintText;
    /**
     * URL of the most recent page request: the built first-page URL, then each page's next_cursor.
     */
    String nextCursor;
    CommentPopupWindow popup;
    /**
     * Index of the comment whose reply screen was last opened; the NewsPLActivity like listener
     * writes its result back to this row.
     */
    private int clickedPosition;

    /**
     * Static, so it is shared by every instance: the index of the comment the last popup was
     * opened for, read by the handler when a reply arrives.
     */
    private static int commentPosition;
    private static NewsPLBean.CommentsBean currentComment;

    /**
     * Last parsed page; null means nothing has loaded yet, which makes loadComments build the
     * first-page URL instead of following a cursor.
     */
    NewsPLBean newsData;

    /**
     * The same list object is handed to CommentAdapter, so appending here and calling
     * notifyDataSetChanged is how new rows appear.
     */
    List<NewsPLBean.CommentsBean> comments = new ArrayList<>();

    public CoursePlFragemnt1() {
        this.fragmentName = "MainFragment4";
    }

    @Override
    protected void initViews(View view) {

        // Static listener on NewsPLActivity: when a like changes on the reply screen, the result
        // is written into both the bean and the adapter's override arrays at clickedPosition, so
        // the row shows it on return; the catch absorbs failures such as an out-of-range index.
        NewsPLActivity.setLisener(new NewsPLActivity.OnDianZanListener() {
            @Override
            public void onZanResult(int likeCount, Boolean likedStatus) {
                if (adapter != null) {
                    try {
                        comments.get(clickedPosition).setLikes_count(likeCount);
                        comments.get(clickedPosition).setLikes_status(likedStatus);
                        adapter.likedState.put(clickedPosition, likedStatus);
                        adapter.likeCounts.put(clickedPosition, likeCount);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        recyclerView = (XRecyclerView) view.findViewById(R.id.rv_list);
        // Padding is a fraction of the screen: on a 1080x1920 screen that is 21 px left and right
        // and 19 px on top.
        recyclerView.setPadding((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenHeight / 100, (int) ScreenMetrics.screenWidth / 50, 0);
        // Only paging is used; pulling to refresh is switched off, so onRefresh stays empty.
        recyclerView.setPullRefreshEnabled(false);
        hintText = (TextView) view.findViewById(R.id.tv_learning_record);
        hintText.setTextSize(ScreenMetrics.scaledUnit45());

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Each scroll to the end fetches the next page through the cursor kept in
                // newsData.
                loadComments();
            }
        });
        // The loading hint stays visible until the first callback hides it or replaces it.
        hintText.setVisibility(View.VISIBLE);
        hintText.setText("加载中...");
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextColor(0xff33b7fe);


        loadComments();
    }

    /**
     * Chooses the URL for the next request and starts it; the callbacks parse, append, show hints
     * and always try to close the load-more footer.
     */
    private void loadComments() {

        if (newsData != null) {
            nextCursor = newsData.getNext_cursor();
            // An empty next_cursor means the last page has been read: the footer is closed and no
            // request is sent.
            if (TextUtils.isEmpty(nextCursor)) {
                recyclerView.loadMoreComplete();
                return;
            }
        } else {
            // First page: commentListUrl, then the global id, then "/comments".
            nextCursor = ApiUrls.commentListUrl + AppSession.currentTj.getGlobal_id() + "/comments";
        }
        HttpUtls.getResultData(nextCursor, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {

                // The hint is hidden first; when nothing has loaded yet it is shown again below as
                // a retry message.
                hintText.setVisibility(View.INVISIBLE);
                if (!destroyed) {
                    // With pages already on screen the list is kept and only a toast appears; with
                    // nothing loaded the hint turns into a tap-to-retry button.
                    if (newsData != null) {
                        if (nextCursor == null) {
                            ToastUtils.showToast(getActivity(), "已经全部加载完毕");
                        } else {
                            ToastUtils.showToast(getActivity(), "加载失败");
                        }
                    } else {
                        try {
                            if (newsData == null) {
                                hintText.setVisibility(View.VISIBLE);
                                hintText.setText("网络连接失败,请重新连接");
                                hintText.setGravity(Gravity.CENTER);
                                hintText.setTextColor(0xff33b7fe);
                                // Tapping retry restores the loading text and turns off clicks so
                                // repeated taps do not start parallel requests; newsData is still
                                // null, so loadComments asks for the first page again.
                                hintText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hintText.setVisibility(View.VISIBLE);
                                        hintText.setText("加载中...");
                                        hintText.setTextColor(0xff33b7fe);
                                        hintText.setClickable(false);
                                        loadComments();
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onSuccess(String json) {
                try {
                    // Each page replaces newsData, so its next_cursor is the one the next
                    // load-more follows.
                    newsData = (NewsPLBean) DataUtils.parseJson(json, new TypeToken<NewsPLBean>() {
                    }.getType(), getActivity());

                    // A page that cannot be parsed leaves the list as it is and only hides the
                    // hint.
                    if (newsData == null) {
                        hintText.setVisibility(View.INVISIBLE);
                        return;
                    }
                    if (destroyed) {
                        return;
                    }
                    // The adapter and layout manager are created only on the first non-empty
                    // result; later pages just notify the existing adapter.
                    comments.addAll(newsData.getComments());
                    hintText.setVisibility(View.INVISIBLE);
                    if (comments != null && comments.size() > 0) {
                        if (adapter == null) {
                            adapter = new CommentAdapter(comments);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty first page shows the no-comments text in black at the top left,
                        // not clickable.
                        hintText.setVisibility(View.VISIBLE);
                        hintText.setText("本课程暂无评论~!");
                        hintText.setGravity(Gravity.LEFT | Gravity.TOP);
                        hintText.setTextColor(0xff000000);
                        hintText.setClickable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!destroyed) {
                        hintText.setVisibility(View.INVISIBLE);
                        ToastUtils.showToast(getActivity(), "加载失败");
                    }
                }
                // Closes the load-more footer after a parsed page and after a caught exception.
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    protected void initListeners() {


    }

    @Override
    protected void initData() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kecheng;
    }

    /**
     * The host must be a Kecheng_playcontent; the cast throws otherwise. It receives the handler
     * so it can post comment results to this fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        ((Kecheng_playcontent) activity).setPinglunHandler(handler);
        super.onAttach(activity);


    }

    @Override
    public void onDestroy() {
        // Set before the super call, so any callback that runs after this point skips its UI work.
        destroyed = true;
        super.onDestroy();
    }


    /**
     * Each call builds a new popup for the current item's global id and the given comment id, with
     * the handler for its results, and shows it at the bottom of the activity's
     * fragment_comment_frame_dv_layout view.
     */
    public void showPopup(String id) {
        popup = new CommentPopupWindow(getActivity(), AppSession.currentTj.getGlobal_id(), id, handler);
        popup.showAtLocation((View) getActivity().findViewById(R.id.fragment_comment_frame_dv_layout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Renders each comment row. likedState and likeCounts, both keyed by position, override the
     * bean's like status and count once the user toggles a like, so recycled rows show the toggled
     * values.
     */
    class CommentAdapter extends RecyclerView.Adapter {

        private List<NewsPLBean.CommentsBean> comments;
        private SparseBooleanArray likedState = new SparseBooleanArray();
        /**
         * Raw SparseArray holding Integer like counts; read back as Object and shown through
         * String.valueOf.
         */
        private SparseArray likeCounts = new SparseArray();
        private HashMap<Integer, Integer> pendingCounts = new HashMap<>();

        public CommentAdapter(List<NewsPLBean.CommentsBean> comments) {
            this.comments = comments;
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero rows.
            if (comments != null && comments.size() != 0) {
                return comments.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the stable id.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindHolder((CommentViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public CommentViewHolder createHolder(ViewGroup parent, int viewType) {

            // Inflated with no parent; the holder constructor sets its own LinearLayout
            // parameters.
            View view = View.inflate(getActivity(), R.layout.item_news_pl, null);
            CommentViewHolder holder = new CommentViewHolder(view);
            return holder;
        }

        public void bindHolder(final CommentViewHolder holder, final int position) {
            // The row's ll_item_pl section is hidden on every bind.
            holder.itemLayout.setVisibility(View.GONE);
            // A nickname that is empty or contains the text "null" is shown as the anonymous
            // label.
            if (!TextUtils.isEmpty(comments.get(position).getNickname()) && !comments.get(position).getNickname().contains("null")) {
                holder.usernameText.setText(comments.get(position).getNickname());
            } else {
                holder.usernameText.setText("匿名");     //佚名
            }

            // Time, six spaces, then the reply count and a reply suffix. When there are replies
            // the last five characters are coloured; with 12 replies those are exactly "12回复>",
            // while with 3 the span also takes the space before the digit.
            String str = DateUtils.gettime(Long.parseLong(comments.get(position).getTimestamp())) + "      " + comments.get(position).getReply_count() + "回复>";
            if (comments.get(position).getReply_count() == 0) {
                holder.timeText.setText(str);
            } else {
                UiUtils.setTextForegroundColor(str, "#438eff", holder.timeText, str.length() - 5, str.length());
            }
            //扩大TextView回复的点击范围
            UiUtils.expandViewTouchDelegate(holder.timeText);
            // With no replies, a tap opens the reply popup and records commentPosition for the
            // handler. Otherwise it opens NewsPLActivity with the comment, its displayed like
            // count and checked state, and stores clickedPosition for the like listener.
            holder.timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (comments.get(position).getReply_count() == 0) {
                        showPopup(comments.get(position).getId());
                        commentPosition = position;
                    } else {
                        clickedPosition = position;
                        Intent intent = new Intent(getActivity(), NewsPLActivity.class);
                        intent.putExtra("newid", AppSession.currentTj.getGlobal_id());
                        intent.putExtra("id", comments.get(position).getId());
                        intent.putExtra("data", (Serializable) comments.get(position));
                        intent.putExtra("count", holder.likeCountText.getText().toString());
                        intent.putExtra("zanStaus", holder.likeCheck.isChecked());
                        startActivity(intent);
                    }
                }
            });

            //评论内容
            holder.likeLabel.setText(comments.get(position).getContent());
            //头像
            loadAvatar(comments.get(position), holder.avatar);

            //点赞
            holder.likeCheck.setTag(position);
            // Both the box and the count view carry the row position in their tag.
            holder.likeCountText.setTag(position);
            // The old listener is removed before setChecked, so restoring state on a recycled
            // holder does not fire the previous row's listener and send a like request.
            holder.likeCheck.setOnCheckedChangeListener(null);
            // The stored override wins; the bean's likes_status is used only for rows the user has
            // not toggled.
            holder.likeCheck.setChecked(likedState.get(position, comments.get(position).isLikes_status()));
            holder.likeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The position is read back from the tag set on this bind.
                    int tagPosition = (int) compoundButton.getTag();
                    currentComment = comments.get(position);

                    playLikeAnimation(holder.likeCheck);

                    // Counts are worked out from the bean's original status. Liking: if the bean
                    // was already liked with 5, the count stays 5 (the user unliked then liked
                    // again); if not, it shows 6. Unliking: a liked bean with 5 shows 4, an
                    // unliked one with 5 shows 5.
                    if (b) {
                        if (!CheckNetwork.isConnectedToNet(getActivity())) {
                            ToastUtils.showToast(getActivity(), "点赞失败");
                            // Without a connection the box goes back to its previous state and no
                            // request is sent.
                            holder.likeCheck.setChecked(!b);
                        } else {
                            likedState.put(tagPosition, true);
                            postLike(true, comments.get(tagPosition).getId(), AppSession.currentTj.getGlobal_id());
                            int count = comments.get(tagPosition).getLikes_count() + 1;
                            if (comments.get(position).isLikes_status()) {
                                holder.likeCountText.setText(String.valueOf(comments.get(tagPosition).getLikes_count()));
                                likeCounts.put(tagPosition, comments.get(tagPosition).getLikes_count());
                            } else {
                                holder.likeCountText.setText(String.valueOf(count));
                                likeCounts.put(tagPosition, comments.get(tagPosition).getLikes_count() + 1);
                            }
                        }
                    }else {
                        if (!CheckNetwork.isConnectedToNet(getActivity())){
                            holder.likeCheck.setChecked(b?false:true);
                            ToastUtils.showToast(getActivity(),"取消点赞失败");
                        }else {
                            // The state is recorded and the request sent before the count is
                            // changed; the count shown comes from the bean, which is not changed
                            // here.
                            likedState.put(tagPosition,false);
                            postLike(false,comments.get(tagPosition).getId(),AppSession.currentTj.getGlobal_id());
                            if (comments.get(position).isLikes_status()){
                                holder.likeCountText.setText(String.valueOf(comments.get(tagPosition).getLikes_count() - 1));
                                likeCounts.put(tagPosition,comments.get(tagPosition).getLikes_count()-1);
                            }else{
                                holder.likeCountText.setText(String.valueOf(comments.get(tagPosition).getLikes_count()));
                                likeCounts.put(tagPosition,comments.get(tagPosition).getLikes_count());
                            }
                        }
                    }
                }
            });
            //初始化点赞数
            Object likeCount = likeCounts.get(position, comments.get(position).getLikes_count());
            // Falls back to the bean's likes_count when no override was stored for this position.
            holder.likeCountText.setText(String.valueOf(likeCount));

            //回复内容
            List<NewsPLBean.CommentsBean.ReplyCommentsBean> replyComments = comments.get(position).getReply_comments();

            //添加动态布局评论
            if (replyComments != null && replyComments.size() > 0) {

                // Holders are reused, so the previous row's reply views are removed before this
                // row's replies are added.
                if (holder.replyLayout.getChildCount() > 0) {
                    holder.replyLayout.removeAllViews();
                }
                for (int i = 0; i < replyComments.size(); i++) {
                    // Adding stops once the container holds as many views as there are replies.
                    if (holder.replyLayout.getChildCount() >= replyComments.size()) {
                        // 如果已经添加过了，就不再添加了。
                    } else {
                        View innerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pinglun, null);
                        bindReplyView(innerView, replyComments.get(i), position, i);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Vertical margin is screen height over 700, e.g. 2 px on a
                        // 1920-pixel-tall screen.
                        params.setMargins(0, (int) ScreenMetrics.screenHeight / 700, 0, (int) ScreenMetrics.screenHeight / 700);
                        holder.replyLayout.addView(innerView, params);
                    }
                }
            } else {
                if (holder.replyLayout.getChildCount() > 0) {
                    holder.replyLayout.removeAllViews();

                }
            }

            // The comment icon always opens the popup, even when replies exist, and records which
            // row it is for.
            holder.commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(comments.get(position).getId());
                    commentPosition = position;
                }
            });


        }

        /**
         * Holds one row's views and sizes them once, at creation, as fractions of the screen.
         */
        class CommentViewHolder extends RecyclerView.ViewHolder {

            //主视图
            View rootView;
            //头像
            ImageView avatar;
            TextView contentText;
            //评论按钮
            ImageView commentIcon;
            //用户名
            TextView usernameText;
            //评论内容
            TextView likeLabel;
            //时间
            TextView timeText;
            //点赞人数
            TextView likeCountText;
            //点赞按钮
            CheckBox likeCheck;
            //隐藏
            LinearLayout itemLayout;

            // 评论内容存放的布局
            LinearLayout replyLayout;
            //Spinner
            Spinner replySpinner;

            public CommentViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // On a 1080x1920 screen the row gets 27 px side margins and a 38 px top margin.
                params.setMargins((int) ScreenMetrics.screenWidth / 40, (int) ScreenMetrics.screenHeight / 50, (int) ScreenMetrics.screenWidth / 40, 0);
                rootView.setLayoutParams(params);
                avatar = (ImageView) itemView.findViewById(R.id.iv_head);
                // Square avatar of width over 12, e.g. 90 px on a 1080-pixel-wide screen.
                avatar.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 12f);
                avatar.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 12f);
                contentText = (TextView) itemView.findViewById(R.id.tv_p);
                contentText.setTextSize(ScreenMetrics.scaledUnit40());
                contentText.setPadding(0, 0, 0, (int) ScreenMetrics.screenHeight / 50);
                commentIcon = (ImageView) itemView.findViewById(R.id.iv_cmment);
                commentIcon.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 20f);
                usernameText = (TextView) itemView.findViewById(R.id.tv_username);
                usernameText.setTextSize(ScreenMetrics.iconUnit55());
                likeLabel = (TextView) itemView.findViewById(R.id.tv_zan_rouse);
                likeLabel.setTextSize(ScreenMetrics.scaledUnit40());
                (((LinearLayout.LayoutParams) likeLabel.getLayoutParams())).setMargins(0, 0, (int) ScreenMetrics.screenWidth / 15, 0);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                timeText.setTextSize(ScreenMetrics.scaledUnit65());
                timeText.setPadding((int) (ScreenMetrics.screenWidth / 12f), 0, 0, 0);
                likeCountText = (TextView) itemView.findViewById(R.id.zan_tv_count);
                likeCountText.setTextSize(ScreenMetrics.scaledUnit45());
                likeCheck = (CheckBox) itemView.findViewById(R.id.rb_zan);
                likeCheck.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 20f);
                likeCheck.getLayoutParams().height = (int) (ScreenMetrics.screenWidth / 20f);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_pl);
                replyLayout = (LinearLayout) itemView.findViewById(R.id.fl_rp);
                (((LinearLayout.LayoutParams) replyLayout.getLayoutParams())).setMargins((int) (ScreenMetrics.screenWidth / 10f), 0, (int) ScreenMetrics.screenWidth / 15, 0);
                replySpinner = (Spinner) itemView.findViewById(R.id.spr_news_pl);
                (((LinearLayout.LayoutParams) replySpinner.getLayoutParams())).setMargins(0, 0, (int) (ScreenMetrics.screenWidth / 100f), 0);
                replySpinner.setSelection(0);
                replySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String[] select = CoursePlFragemnt1.this.getResources().getStringArray(R.array.select);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
        }

    }

    /**
     * Fills one inflated reply row as "nickname ：content", using the anonymous label under the
     * same nickname rule as the comment rows. The icon and time views are hidden, though their
     * sizes are still set. The parent and child indexes are passed but not read.
     */
    private void bindReplyView(View rootView, NewsPLBean.CommentsBean.ReplyCommentsBean data, int parentPosition, int childPosition) {

        SimpleDraweeView icon = (SimpleDraweeView) rootView.findViewById(R.id.iv_guanli);
        TextView replyText = (TextView) rootView.findViewById(R.id.tv_hf);
        TextView timeText = (TextView) rootView.findViewById(R.id.tv_time);
        icon.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(data.getNickname()) && !data.getNickname().contains("null")) {
            replyText.setText(data.getNickname() + " ：" + data.getContent());
        } else {
            replyText.setText("匿名 ：" + data.getContent());

        }
        timeText.setTextSize(ScreenMetrics.scaledUnit65());
        timeText.setVisibility(View.GONE);
        replyText.setTextSize(ScreenMetrics.scaledUnit50());
        icon.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 14f);
        // Width is height/14 plus the whole part of height/24: on a 1920-pixel-tall screen, 137.14
        // + 80 gives 217 px wide and 137 px high, with 40 px side padding.
        icon.getLayoutParams().width = (int) (ScreenMetrics.screenHeight / 14f + (int) (ScreenMetrics.screenHeight / 24f));
        icon.setPadding((int) (ScreenMetrics.screenHeight / 48f), 0, (int) (ScreenMetrics.screenHeight / 48f), 0);

    }

    /**
     * Pulses the box from scale 1 to 1.2 and back on both axes at once over 500 ms; it runs on
     * every toggle, including offline ones.
     */
    private void playLikeAnimation(CheckBox checkBox) {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        Animator[] animators = new Animator[]{
                ObjectAnimator.ofFloat(checkBox, "scaleY", 1, 1.2f, 1),
                ObjectAnimator.ofFloat(checkBox, "scaleX", 1, 1.2f, 1),
        };
        set.playTogether(animators);
        set.start();
    }

    private void loadAvatar(NewsPLBean.CommentsBean comments, ImageView avatarView) {
        // Loads the comment's avatar URL as a circular image.
        GlideUtils.LoadCircleImage(getActivity(), comments.getAvatar_url(), avatarView);
    }


    /*主界面的处理消息机制*/
    public class CommentHandler extends Handler{
        /**
         * Weak reference, so pending messages do not keep the fragment alive; messages are dropped
         * once it is collected or marked destroyed.
         */
        private WeakReference<CoursePlFragemnt1> fragmentRef;

        public  CommentHandler(CoursePlFragemnt1 fragment){
            this.fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CoursePlFragemnt1 fragment = fragmentRef.get();
            if (fragment == null || fragment.destroyed) {
                return;
            }
            //根据不同的界面传数据进行回复
            if (msg.what == 6){
                // Message 6: arg1 0 carries a new top-level comment and arg1 1 a reply to the
                // comment at commentPosition.
                UiUtils.hideSoftInput(fragment.getActivity());
                if (msg.arg1 == 0){
                    NewsPLBean.CommentsBean reply = (NewsPLBean.CommentsBean)msg.obj;
                    // New comments go to the top. If the list was empty there is no adapter yet,
                    // so one is created and the empty-list hint is hidden.
                    fragment.comments.add(0,reply);
                    if (fragment.adapter == null){
                        hintText.setVisibility(View.INVISIBLE);
                        fragment.adapter = new CommentAdapter(fragment.comments);
                        fragment.recyclerView.setAdapter(fragment.adapter);
                        fragment.recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(),LinearLayout.VERTICAL,false));
                    }else{
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
                if (msg.arg1 ==1){
                    NewsPLBean.CommentsBean.ReplyCommentsBean reply = (NewsPLBean.CommentsBean.ReplyCommentsBean)msg.obj;
                    // The reply takes its reply-to name and its nickname from the comment being
                    // answered.
                    reply.setReply_to_name(fragment.comments.get(commentPosition).getUsername());
                    reply.setReply_to_name(fragment.comments.get(commentPosition).getUsername());
                    reply.setNickname(fragment.comments.get(commentPosition).getNickname());
                    // Comments without replies may have a null reply list, which is created here
                    // before the insert.
                    if (fragment.comments.get(commentPosition).getReply_comments() == null) {
                        fragment.comments.get(commentPosition).setReply_comments(new ArrayList<NewsPLBean.CommentsBean.ReplyCommentsBean>());
                    }
                    fragment.comments.get(commentPosition).getReply_comments().add(0,reply);
                    // Raising reply_count changes the row: its reply link is coloured, and a tap
                    // now opens NewsPLActivity instead of the popup.
                    fragment.comments.get(commentPosition).setReply_count(fragment.comments.get(commentPosition).getReply_count()+1);
                    fragment.adapter.notifyDataSetChanged();
                    ReadDetailActivity.endTime1 = DateUtils.getTimeString();
                }
                // Makes the host's pinglun view visible again; any exception, such as another host
                // type, is ignored.
                try{
                ((Kecheng_playcontent)fragment.getActivity()).pinglun.setVisibility(View.VISIBLE);}
               catch (Exception e){}
            }

            //点赞或取消点赞失败处理
            if (msg.what == 5){
                // Message 5 means the like request failed or its reply could not be parsed: arg1 1
                // is a like, 2 an unlike. Only a toast is shown.
                if (msg.arg1 ==1){
                    ToastUtils.showToast(fragment.getActivity(),"点赞失败");
                }
                else if (msg.arg1 == 2){
                    ToastUtils.showToast(fragment.getActivity(),"取消点赞失败");
                }
            }
            if (msg.what == 8){
                // Message 8 carries the server's parsed map. likes_status is turned into text and
                // parsed, so only "true" (any case) counts as liked; every other value shows the
                // unlike-success toast.
                HashMap<String,Object> map = (HashMap)msg.obj;
                Boolean s = Boolean.parseBoolean(map.get("likes_status").toString());
                if (s){
                    ToastUtils.showToast(fragment.getActivity(),"点赞成功");
                }else{
                    ToastUtils.showToast(fragment.getActivity(),"取消点赞成功");
                }
            }
        }
    }


    /*上传点赞或取消点赞*/
    private void postLike(final boolean flag, final String commentId, final String globalId) {

        // Like and unlike use different base URLs but the same path: base, global id, "/", comment
        // id, "/likes".
        final String url = flag ? ApiUrls.likeUrl + globalId + "/" + commentId + "/likes" : ApiUrls.unlikeUrl + globalId + "/" + commentId + "/likes";
        // The request runs on its own thread; its result reaches the UI only as a handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String content = requestWithToken(url);
                    // A parsed map sends message 8; a null result sends message 5 with arg1 2 for
                    // an unlike and 1 for a like.
                    HashMap<String,Object> data = (HashMap<String, Object>) DataUtils.parseJson(content, new TypeToken<HashMap<String, Object>>() {}.getType(), null);
                    if (data != null){
                        Message msg = Message.obtain();
                        msg.obj = data;
                        msg.what = 8;
                        handler.sendMessage(msg);
                    }else{
                        Message msg = Message.obtain();
                        if (flag == false){
                            msg.arg1 = 2;
                        }else{
                            msg.arg1 = 1;
                        }
                        msg.what = 5;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including connection timeouts, is reported with the same
                    // failure codes.
                    Message msg = Message.obtain();
                    msg.arg1 = flag ? 1 : 2;
                    msg.what = 5;
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }


    /**
     * Passes each HTTPS host check to the platform's default hostname verifier.
     */
    private static final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Sends a POST with access_token added as a query parameter and a JSON body holding the
     * username, with a 10-second connect timeout. Returns the body as UTF-8 text for status 200
     * and null for any other status; exceptions reach postLike.
     */
    private String requestWithToken(String urlStr) throws Exception {
        String infoUrl = urlStr + "?access_token=" + UserInfoUtil.getUserName(MyApplication.getContext());
        URL url = new URL(infoUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // HTTPS 请求时校验服务器地址是否与证书上注册的地址相符
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
        }
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(10 * 1000);  // 限定链接超时的时间, 超时将会抛出一个异常.
        connection.setDoOutput(true); //使用 URL 连接进行输出
        connection.setDoInput(true); //默认就是true, //使用 URL 连接进行输入
        connection.setRequestProperty("connection", "keep-alive");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        DataOutputStream out = null;
        InputStream ins = null;
        try {
        out = new DataOutputStream(connection.getOutputStream()); //获取 URLConnection 对象对应的输出流
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", UserInfoUtil.getUserName(MyApplication.getContext()));
        Gson gson = new Gson();
        // The body is the map turned into JSON, e.g. {"username":"..."}.
        out.write(gson.toJson(params).getBytes());
        System.out.println(connection.getResponseCode());
        out.flush();
        out.close();
        // Only 200 counts as success.
        int coderesponse = connection.getResponseCode();
        if (coderesponse == 200) // 正常响应
        {
            // 从流中读取响应信息
            byte[] buffer = new byte[1024];
            int length = 0;
            String content;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ins = connection.getInputStream();
            // Reads the response in 1024-byte chunks until read returns -1, then decodes the
            // collected bytes as UTF-8.
            while ((length = ins.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            content = new String(baos.toByteArray(), "UTF-8");
            ins.close();
            baos.close();
            return content;
        } else {
            return null;
        }
        } finally {
            // Runs on every exit path; closing streams that were already closed is caught and
            // ignored.
            if (out != null) {
                try { out.close(); } catch (Exception ignored) { }
            }
            if (ins != null) {
                try { ins.close(); } catch (Exception ignored) { }
            }
            // The connection is released even when reading or writing throws.
            connection.disconnect();
        }
    }

}
