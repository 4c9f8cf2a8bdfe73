/*
 * Shows the user's favorited news as a vertical list that loads further pages when the user
 * scrolls to the end. onActivityCreated shows a progress dialog and calls loadNews(false) for the
 * first page at ApiUrls.BASE_URL + "favorites". Later pages follow the next cursor of the last
 * parsed response, which is kept in newsData. The first page builds NewsAdapter around its bean
 * and keeps that bean's news list in newsList, and later pages are appended to newsList. The
 * destroyed flag, set in onDestroy, makes network callbacks that arrive late return once the
 * dialog is dismissed.
 */
package com.quarevex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.domain.newsBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ReadDetailActivity;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.AppSession;
import com.google.gson.reflect.TypeToken;
import com.api.ApiUrls;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;

import java.util.List;

public class MyCollectNewsFragment extends Fragment {
    /**
     * Inflated once in onCreateView and reused, so the fields below keep pointing into the same
     * view tree when the view is created again.
     */
    View rootView;
    XRecyclerView recyclerView;
    NewsAdapter adapter;
    TextView emptyView;
    /**
     * Starts true and is cleared only when a later page fails to parse, after which onLoadMore
     * stops requesting.
     */
    boolean hasMore = true;
    /**
     * Read by both network callbacks so they do not touch views after onDestroy.
     */
    boolean destroyed = false;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is set in onCreateView, which runs before this callback, so the lookups here
        // cannot miss it.
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        // Pull-to-refresh is off, which is why onRefresh below is left empty.
        recyclerView.setPullRefreshEnabled(false);
        emptyView = (TextView) rootView.findViewById(R.id.tv_learning_record);
        // Left padding is screenWidth/20 and top padding is screenHeight/50. For example, 1920 ×
        // 1080 gives 96 px left and 21 px top (21.6 truncated).
        emptyView.setPadding((int) ScreenMetrics.screenWidth/20,(int)(ScreenMetrics.screenHeight/50f),0,0);
        // The empty view's text size comes from the shared ScreenMetrics scale, the same scale
        // used for item titles.
        emptyView.setTextSize(ScreenMetrics.scaledUnit40());
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }
            @Override
            public void onLoadMore() {
                // While more pages may exist, this requests the page at the stored cursor;
                // otherwise it ends the footer's loading state and only shows a toast.
                if (hasMore) {
                    loadNews(true);
                }else {
                    recyclerView.loadMoreComplete();
                    ToastUtils.showToast(getContext(), "已经全部加载完毕");
                }
            }
        });
        // newsList is reset to null so that the first successful response builds the adapter and a
        // failure shows the retry text.
        ProgressDialogUtils.displayProgressDialog(getContext(), "加载中");
        newsList = null;
        loadNews(false);
    }
    /**
     * Passes the item's URL, id, headline, like status and counts to ReadDetailActivity as extras
     * under fixed keys.
     */
    private void openDetail(newsBean.NewsBean news){
        Intent intent = new Intent(getActivity(),ReadDetailActivity.class);
        intent.putExtra("url", news.getNews_url());
        intent.putExtra("id", news.getId());
        intent.putExtra("title", news.getHeadline());
        intent.putExtra("likestatus", news.isLikes_status());
        intent.putExtra("likes_count", news.getLikes_count());
        intent.putExtra("comment_count", news.getComment_count());
        startActivity(intent);
    }
    /**
     * The most recent parsed response; loadNews(true) reads its next cursor, so a load-more needs
     * at least one earlier successful response.
     */
    newsBean newsData;
    List<newsBean.NewsBean> newsList;
    /**
     * Builds a new adapter around the given bean and attaches it with a vertical layout manager;
     * it is called only for the first page.
     */
    private void showNewsList(newsBean data) {
        adapter = new NewsAdapter(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }
    /**
     * hasCursor false requests the fixed favorites URL; true uses the stored cursor string
     * directly as the request URL.
     */
    private void loadNews(boolean hasCursor) {
        String url;
        if (!hasCursor) {
            url = ApiUrls.BASE_URL+"favorites";
        } else {
            url = newsData.getNext_cursor();
            // An empty or null cursor means no page remains, so the footer is closed and no
            // request is sent.
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showToast(getContext(), "数据全部加载完成");
                recyclerView.loadMoreComplete();
                return;
            }
        }
        HttpUtls.getResultData(url, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                // The dialog is dismissed before the destroyed check, so it closes even when the
                // fragment is already gone.
                ProgressDialogUtils.dismissProgressDialog();
                if (destroyed) {
                    return;
                }
                recyclerView.loadMoreComplete();
                // The retry text appears only when nothing has loaded yet; when a later page
                // fails, the rows already shown stay on screen.
                if (newsList == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("网络连接失败,点击空白处重新加载");
                    emptyView.setGravity(Gravity.CENTER);
                    emptyView.setTextColor(Color.parseColor("#3e8bff"));
                    emptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the text repeats the first-page request with a new progress
                            // dialog and hides the text until the next result.
                            ProgressDialogUtils.displayProgressDialog(getContext(), "加载中");
                            loadNews(false);
                            emptyView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String response) {
                ProgressDialogUtils.dismissProgressDialog();
                if (destroyed) {
                    return;
                }
                // A null parse result is handled below as "no data", not as an error.
                newsData = (newsBean) DataUtils.parseJson(response, new TypeToken<newsBean>() {
                }.getType(), null);
                if (newsData != null) {
                    // A null or empty newsList means this is the first page, so the adapter is
                    // created from it.
                    if (newsList == null || newsList.size() <= 0) {
                        showNewsList(newsData);
                        // newsList is taken after the adapter exists, so it is the list held by
                        // the first page's bean that the adapter reads.
                        newsList = newsData.getNews();
                    }
                    else {
                        // Appends this page and then puts the merged list on the new bean, so
                        // newsData keeps both the full list and the new cursor.
                        newsList.addAll(newsData.getNews());
                        newsData.setNews(newsList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // With no adapter yet, a null result means there are no favorites; otherwise
                    // it marks paging as finished.
                    if (adapter == null) {
                        emptyView.setText("你还没有收藏");
                        emptyView.setGravity(Gravity.LEFT|Gravity.TOP);
                        emptyView.setTextColor(Color.parseColor("#000000"));
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        hasMore = false;
                        ToastUtils.showToast(getContext(), "已经全部加载完毕");
                    }
                }
                // Runs on each success path so the footer can trigger the next load.
                recyclerView.loadMoreComplete();
            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once with no parent; later calls return the same instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_kecheng, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The flag is set before super.onDestroy so pending callbacks see it.
        destroyed = true;
        logPageEvents();
        super.onDestroy();
    }
    /**
     * Removes three named entries from AppSession's history when the fragment is destroyed.
     */
    private void logPageEvents() {
        AppSession.removeHistory("我的收藏");
        AppSession.removeHistory("收藏列表");
        AppSession.removeHistory("视频播放");
    }
    /**
     * Reads every row from the newsBean it was built with; pages appended later reach it through
     * that bean's news list.
     */
    class NewsAdapter extends RecyclerView.Adapter {
        private newsBean news;

        public NewsAdapter(newsBean news) {
            this.news = news;
        }

        /**
         * Chooses a view type from the image count: 1 gives -1, 3 gives -2, 2 gives -3 and 0 gives
         * -4. Any other count, for example 5, falls back to the default type of
         * RecyclerView.Adapter.
         */
        @Override
        public int getItemViewType(int position) {
            List<?> images = news.getNews().get(position).getImages();
            if (images.size() == 1){
                return -1;
            }else if (images.size() == 3){
                return -2;
            }else if (images.size() == 2) {
                return -3;
            }else if (images.size() == 0){
                return -4;
            }
            else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((NewsViewHolder) holder, position);
        }
        /**
         * -2, -3 and -4 each have their own layout; -1 and any other type share
         * fragment_readitem3.
         */
        public NewsViewHolder createItemView(ViewGroup parent, final int viewType) {
            View view;
            if (viewType==-2) {
                view = View.inflate(getContext(), R.layout.fragment_readitem1, null);
            }
            else if (viewType==-3){
                view = View.inflate(getContext(), R.layout.fragment_readitem2, null);
            }
            else if (viewType==-4){
                view = View.inflate(getContext(),R.layout.fragment_readitem4,null);
            }else {
                view = View.inflate(getContext(),R.layout.fragment_readitem3,null);
            }
            return new NewsViewHolder(view);
        }
        public void bindItem(NewsViewHolder holder, final int position) {
            // The author line is the author, the page view count and the formatted timestamp
            // joined by spaces; the timestamp string must parse as a long.
            holder.titleView.setText(news.getNews().get(position).getHeadline());
            holder.authorView.setText(news.getNews().get(position).getAuthor()+"   "+
                    news.getNews().get(position).getPage_view()+"人阅读   "+
                    DateUtils.gettime1(Long.parseLong(news.getNews().get(position).getTimestamp())));
            List<?> imagesList = news.getNews().get(position).getImages();
            // The listener captures the position at bind time and opens that item's detail page.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail(news.getNews().get(position));
                }
            });
            // Each image load has its own try block, so if an image is missing for one view, only
            // that view goes without a picture and the others still load.
            try {
                if (holder.imageView1 != null) {
                    Glide.with(MyCollectNewsFragment.this)
                            .load(imagesList.get(0))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .placeholder(R.drawable.ad_01)
                            .error(R.drawable.ad_01)
                            .into(holder.imageView1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (holder.imageView2 != null) {
                    Glide.with(MyCollectNewsFragment.this)
                            .load(imagesList.get(1))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .placeholder(R.drawable.ad_01)
                            .error(R.drawable.ad_01)
                            .into(holder.imageView2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (holder.imageView3 != null) {
                    Glide.with(MyCollectNewsFragment.this)
                            .load(imagesList.get(2))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .placeholder(R.drawable.ad_01)
                            .error(R.drawable.ad_01)
                            .into(holder.imageView3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // With no bean the list is empty; otherwise the count is the size of the bean's news
            // list.
            return news == null ? 0 : news.getNews().size();
        }

        /**
         * Views that a given layout lacks stay null, which is why bindItem checks each image view
         * before loading it.
         */
        class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            private ImageView imageView1;
            private ImageView imageView2;
            private ImageView imageView3;
            private TextView titleView;
            private TextView authorView;
            private RelativeLayout itemLayout;
            private View rootView;

            public NewsViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                // Resolves the theme's selectableItemBackground, so every row gets the standard
                // touch feedback.
                TypedValue typedValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                itemView.setBackgroundResource(typedValue.resourceId);
                titleView = (TextView) itemView.findViewById(R.id.read_tv_title);
                // Title and author sizes use different ScreenMetrics scales.
                titleView.setTextSize(ScreenMetrics.scaledUnit40());
                imageView1 = (ImageView) itemView.findViewById(R.id.iv_res);
                authorView = (TextView) itemView.findViewById(R.id.tv_autor);
                authorView.setTextSize(ScreenMetrics.scaledUnit65());
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item3);
                if(itemLayout != null){
                    // Height is (screenWidth - 14) / 4.4444. For example, 1920 gives 1906 /
                    // 4.4444 ≈ 428 px. The same value is applied to the item layout and to each
                    // image view the layout contains.
                    itemLayout.getLayoutParams().height = (int)((ScreenMetrics.screenWidth-14.0f)/ 4.4444);
                }
                if(imageView1 != null){
                    imageView1.getLayoutParams().height = (int)((ScreenMetrics.screenWidth-14.0f)/ 4.4444);
                }
                imageView2 = (ImageView) itemView.findViewById(R.id.iv_res1_2);
                if(imageView2 != null){
                    imageView2.getLayoutParams().height = (int)((ScreenMetrics.screenWidth-14.0f)/ 4.4444);
                }
                imageView3 = (ImageView) itemView.findViewById(R.id.iv_res1_3);
                if(imageView3 != null){
                    imageView3.getLayoutParams().height = (int)((ScreenMetrics.screenWidth-14.0f)/ 4.4444);
                }

            }

            @Override
            public void onClick(View view) {
                // Reads the item one before the adapter position; position 1 maps to list index 0.
                openDetail(news.getNews().get(getAdapterPosition() - 1));
            }
        }
    }
}
