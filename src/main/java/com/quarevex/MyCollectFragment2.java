/*
 * Shows the signed-in user's collected topics as a paged list, loaded from the same collect URL as
 * the course list but with the user name under the "Project" key. onActivityCreated sets up the
 * load-more listener and requests the first page. loadNextPage either creates the adapter with
 * that page or appends later pages to the shared topics list. A failure before anything loads
 * shows a tap-to-retry message. Tapping a row opens the series activity with that topic.
 */
package com.quarevex;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.ApiUrls;
import com.api.AppConfig;
import com.domain.CommentCourseBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.Second_class.Kecheng_series;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment--我的收藏 专题收藏
 */

public class MyCollectFragment2 extends Fragment {

    XRecyclerView recyclerView ;
    private TextView emptyView;
    View rootView;
    boolean hasMore = true;
    /**
     * Starts at -1 because loadNextPage increments before each request, so the first page sent is
     * 0.
     */
    int page = -1;
    /**
     * Null until the first non-empty page; after that it is the same list the adapter holds, so
     * appends here grow the adapter's data.
     */
    List<CommentCourseBean> topics;
    CollectTopicAdapter adapter;
    /**
     * Set in onDestroy so late network callbacks skip view updates.
     */
    boolean destroyed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and returned again if the view is recreated.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_kecheng,null);
        }
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**
         * recyclerView通过Id找到
         * */
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        emptyView = (TextView) rootView.findViewById(R.id.tv_learning_record);
        emptyView.setPadding((int)ScreenMetrics.screenWidth/20, (int) (ScreenMetrics.screenHeight / 50f),0,0);
        emptyView.setTextSize(ScreenMetrics.scaledUnit40());
        /**不设置下拉刷新*/
        recyclerView.setPullRefreshEnabled(false);
        /**通过setLoadingListener()方法测试是否到达RecyclerView最后一个item(滑动到底)*/
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }
            @Override
            public void onLoadMore() {
                // Once the last page was seen, the footer is still ended so it stops spinning, and
                // no request is sent.
                if (!hasMore) { //防止重复加载
                    recyclerView.loadMoreComplete();
                    ToastUtils.showToast(getContext(), "已经全部加载完毕");
                    return;
                }
                loadNextPage();
            }
        });

        ProgressDialogUtils.displayProgressDialog(getContext(),"加载中");
        loadNextPage();

    }
    private void loadNextPage() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Project", UserInfoUtil.getUserName(getContext()));
        // The counter advances before sending, e.g. the first call sends Page=0 and the next sends
        // Page=1.
        page++;
        params.put("Page", page+"");
        HttpUtls.getResult(getContext(), ApiUrls.collectUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                // When the fragment is destroyed, this returns before rolling back page, so the
                // counter stays advanced.
                if(destroyed){return;}
                // Rolling back makes the next onLoadMore retry the same page.
                page--;
                recyclerView.loadMoreComplete();
                // The retry prompt only appears when no topics have loaded yet; otherwise a
                // failure only ends the footer.
                if(topics == null){
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("网络连接失败,点击空白处重新加载");
                    emptyView.setGravity(Gravity.CENTER);
                    emptyView.setTextColor(Color.parseColor("#3e8bff"));
                    emptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retrying resets the counter so the request goes out as page 0.
                            page = -1;
                            ProgressDialogUtils.displayProgressDialog(getContext(),"加载中");
                            loadNextPage();
                            emptyView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String json) {
                ProgressDialogUtils.dismissProgressDialog();
                if(destroyed){return;}
                Type type = new TypeToken<List<CommentCourseBean>>() {}.getType();
                List<CommentCourseBean> topicList = (List<CommentCourseBean>) DataUtils.parseJson(json, type, getContext());
                if(topicList !=null&&topicList.size()>0){
                    if (topics != null&&topics.size()>0) {
                        topics.addAll(topicList);
                        // The range is computed after addAll: with 10 rows loaded and 5 new ones,
                        // size is 15 and the insert starts at 15 - 5 = 10 with a count of 5.
                        adapter.notifyItemRangeInserted(topics.size() - topicList.size(), topicList.size());
                    } else {
                        // The adapter gets this same list, so later appends through topics reach
                        // it.
                        topics = topicList;
                        setupAdapter(topics);
                    }

                } else{
                    // With no adapter, an empty page means the user has no collected topics; with
                    // one, it means the last page was passed and hasMore=false stops further
                    // requests.
                    if(adapter == null){
                        emptyView.setText("你还没有收藏");
                        emptyView.setGravity(Gravity.LEFT | Gravity.TOP);
                        emptyView.setTextColor(Color.parseColor("#000000"));
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        hasMore = false;
                        ToastUtils.showToast(getContext(), "已经全部加载完毕");
                    }
                }
                // The footer is ended on every success path.
                recyclerView.loadMoreComplete();
            }
        });
    }
    private void setupAdapter(List<CommentCourseBean> topicList) {
        adapter = new CollectTopicAdapter(topicList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onDestroy() {
        destroyed = true;

        super.onDestroy();
    }

    /**
     * Binds topic rows from the list it shares with the fragment; each row shows a name and an
     * image, and a tap opens the series activity.
     */
    class CollectTopicAdapter extends RecyclerView.Adapter<CollectTopicAdapter.CollectTopicHolder> {
        private List<CommentCourseBean> topics;

        public CollectTopicAdapter(List<CommentCourseBean> topics) {
            super();
            this.topics = topics;
        }

        @Override
        public CollectTopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTopicHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(CollectTopicHolder holder, int position) {
            bindTopic(holder, position);
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        public CollectTopicHolder createTopicHolder(ViewGroup parent, int viewType) {
            // Uses the topic row layout, inflated without a parent.
            View view = View.inflate(getContext(), R.layout.item_collect_zhuanti, null);
            return new CollectTopicHolder(view);
        }

        public void bindTopic(CollectTopicHolder holder, final int position) {
            // In this holder, emptyView is the row's topic-name text, not the fragment's
            // empty-state view.
            holder.emptyView.setText(topics.get(position).getName());
            // The image address is the large project photo base URL with the topic's photo name
            // appended.
            String icon = AppConfig.projectLargePhotoUrl + topics.get(position).getPhoto();
            holder.thumbnail.setImageURI(Uri.parse(icon));
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The topic bean is passed as a Serializable extra under "data1".
                    Intent intent = new Intent(getContext(), Kecheng_series.class);
                    intent.putExtra("data1", (Serializable) topics.get(position));
                    startActivity(intent);
                }
            });
        }

        class CollectTopicHolder extends RecyclerView.ViewHolder {
            View itemView;
            SimpleDraweeView thumbnail;
            TextView emptyView;

            public CollectTopicHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.iv_topic);
                // The thumbnail height is a quarter of the screen height, e.g. 1080 gives 270.
                thumbnail.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 4f);
                // On a 1920 by 1080 screen the side padding is 38.4, truncated to 38, and the top
                // padding is 10.8, truncated to 10.
                thumbnail.setPadding((int)(ScreenMetrics.screenWidth/50f), (int) (ScreenMetrics.screenHeight / 100f),(int)(ScreenMetrics.screenWidth/50f),0);

                emptyView = (TextView) itemView.findViewById(R.id.tv_topic);
                emptyView.setTextSize(ScreenMetrics.scaledUnit40());
                // The margins below change this params object in place, the same object the view
                // already holds, so no setLayoutParams call follows.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                emptyView.setPadding((int) (ScreenMetrics.screenWidth / 15), (int) ScreenMetrics.screenHeight / 100, (int) (ScreenMetrics.screenWidth / 15), (int) (ScreenMetrics.screenHeight / 80));
                params.setMargins((int) (ScreenMetrics.screenWidth / 15), 0, (int) (ScreenMetrics.screenWidth / 15), 0);
            }
        }
    }
}
