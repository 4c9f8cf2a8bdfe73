/*
 * Shows one news category at a time in a pull-to-refresh XRecyclerView, with subclasses supplying
 * the screen setup through initView. selectCategory records the chosen position and, unless that
 * position is already in the shared loadedCategories set, clears the current rows and calls
 * loadCategory. loadCategory shows any cached JSON for the user and category, then always fetches
 * fresh data, rebuilds the adapter and writes the response back to the cache. Pull-down and
 * load-more go through loadNews, which merges each new page into the same newsData object the
 * adapter holds. A tapped row opens ReadDetailActivity and reports the click.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.domain.NewsListBean;
import com.domain.newsBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ReadDetailActivity;
import com.example.foxconniqdemo.Read_Activity;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.google.gson.reflect.TypeToken;
import com.api.ApiUrls;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ReadBaseFragment extends Fragment {
    /**
     * Static, so every subclass instance shares it. A position is removed again when the fragment
     * that last selected it is destroyed, and selectCategory skips any position already in the set,
     * so a category is fetched at most once per fragment unless its load came back empty.
     */
    public static Set<Integer> loadedCategories = new HashSet<>();
    boolean destroyed = false;
    /**
     * Replaced with a new instance on every setupList call; loadNews only notifies whichever
     * instance is current.
     */
    NewsAdapter adapter;
    /**
     * The bean being displayed. NewsAdapter keeps this same reference, so clearing or appending to
     * newsData.getNews() changes the adapter's rows directly, and notifyDataSetChanged is all that
     * is needed afterwards.
     */
    newsBean newsData;
    View rootView;
    private int categoryIndex;       //当前分类 NewsListBean的位置
    XRecyclerView recyclerView;
    /**
     * Full URL of the next request. Refresh sets it to the category's first-page URL; load-more
     * takes it from the cursor returned by the previous response.
     */
    String nextCursor = null;//下次加载的链接，由上次加载获得

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused if onCreateView runs again, while the
        // padding and the recyclerView lookup are repeated on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_re, null);
        }
        // Left and right padding come from the width, top from the height, and bottom is 0. Screen
        // 1920x1080: sides 38 px, top 21 px.
        rootView.setPadding((int) (ScreenMetrics.screenWidth / 50f), (int) (ScreenMetrics.screenHeight / 50f), (int) (ScreenMetrics.screenWidth / 50f), 0);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        return rootView;
    }

    //加载不同分类的新闻
    private void loadCategory(final int index, NewsListBean newsList) {
        // The cache key is the user name followed by the category id. The id is read from
        // ReadHotFragment.newsListBean at categoryIndex, not from the index argument, so it
        // matches only because selectCategory sets categoryIndex before calling here.
        String json = Read_Activity.lruJsonCache.getAsString(UserInfoUtil.getUserName(MyApplication.getContext()) + ReadHotFragment.newsListBean.getCategories().get(categoryIndex).getId());//以读取的目录为key 查找对应新闻内容
        if (json != null) {

            /*解析新闻json*/
            newsData = (newsBean) DataUtils.parseJson(json, new TypeToken<newsBean>() {
            }.getType(), getActivity());

            // A cached list is shown at once and the position is marked loaded; the network
            // request below is still sent and may replace it.
            if (newsData != null && newsData.getNews() != null && newsData.getNews().size() > 0) {
                loadedCategories.add(index);
                setupList(newsData);
            }
        } else {//对应内容新闻内容找不到
            // With no cache, a progress dialog is shown for every category except position 0.
            if (!(index == 0)) {
                ProgressDialogUtils.displayProgressDialog(getContext(), "加载中");//显示进度条

            }
        }


        // Sent whether or not a cache entry was found, so cached content is always refreshed from
        // the server.
        HttpUtls.getResultData(ApiUrls.categoryNewsUrl + newsList.getCategories().get(index).getId(), new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String Jason) {
                // Drops the response if the user has switched to another category while the
                // request was in flight, so an old answer never overwrites the newer list.
                if (index != categoryIndex) {
                    return;
                }
                ProgressDialogUtils.dismissProgressDialog();//隐藏进度条

                newsData = (newsBean) DataUtils.parseJson(Jason, new TypeToken<newsBean>() {
                }.getType(), null);

                // An empty or unparsable response leaves the position out of loadedCategories, so
                // selecting it again retries the load.
                if (newsData != null && newsData.getNews() != null && newsData.getNews().size() > 0) {
                    loadedCategories.add(index);
                    setupList(newsData);

                   /*保存json数据*/
                    Read_Activity.lruJsonCache.put(UserInfoUtil.getUserName(MyApplication.getContext()) + ReadHotFragment.newsListBean.getCategories().get(categoryIndex).getId(), Jason);

                }
            }

            @Override
            public void onFailure() {
                // On failure the list already shown, whether cached or empty, stays as it is.
                ToastUtils.showToast(getActivity(), "网络连接失败,请检查网络");
                ProgressDialogUtils.dismissProgressDialog();//隐藏进度条
            }
        });

    }

    //打开新闻详情
    private void openNewsDetail(newsBean.NewsBean newsBean) {
        // Passes the article's fields to ReadDetailActivity as extras under fixed keys, which the
        // detail screen reads.
        Intent intent = new Intent(getActivity(), ReadDetailActivity.class);
        intent.putExtra("url", newsBean.getNews_url());
        intent.putExtra("id", newsBean.getId());
        intent.putExtra("title", newsBean.getHeadline());
        intent.putExtra("likestatus", newsBean.isLikes_status());
        intent.putExtra("likes_count", newsBean.getLikes_count());

        intent.putExtra("comment_count", newsBean.getComment_count());
        intent.putExtra("collectStatus", newsBean.isFavorite_status());
        intent.putExtra("desc", newsBean.getDescription());

        // imageUrl is added only when the article has at least one image, and then only the first
        // one.
        if (newsBean.getImages() != null && newsBean.getImages().size() > 0) {
            intent.putExtra("imageUrl", newsBean.getImages().get(0).toString());
        }
        startActivity(intent);
        // The click is reported after the detail screen has been started.
        reportArticleView(newsBean.getId());
    }

    /**
     * 加载列表信息
     */
    private void setupList(newsBean newsData) {
        //新闻适配器
        adapter = new NewsAdapter(newsData);
        //接到新闻适配器里去
        recyclerView.setAdapter(adapter);
        //设置新闻的布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Called whenever a category is chosen. It may run before onCreateView, which is why
     * recyclerView and adapter are null-checked.
     */
    public void selectCategory(NewsListBean newsList, int position) {
        categoryIndex = position;
        // For an already loaded position only categoryIndex changes, and the rows currently shown
        // are left untouched.
        if (loadedCategories.contains(position)) {
            //已经选中的就不在处理
        } else {
            // The two branches do the same thing here. The only difference between position 0 and
            // the others is inside loadCategory, where no progress dialog is shown for 0.
            if (position == 0) {
                // Clearing newsData's list also empties the adapter, because both hold the same
                // list. The notify call then blanks the screen until the new category arrives.
                if (recyclerView != null && adapter != null && newsData != null) {//如果已经被设置了适配器 因为只要打开一次适配器就设置了 所以需要清空
                    recyclerView.removeAllViews();
                    newsData.getNews().clear();
                    adapter.notifyDataSetChanged();
                }
                loadCategory(position, newsList);
            } else {
                if (recyclerView != null && adapter != null && newsData != null) {
                    recyclerView.removeAllViews();
                    newsData.getNews().clear();
                    adapter.notifyDataSetChanged();
                }

                loadCategory(position, newsList);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subclass hook runs before the loading listener is attached.
        initView();
        /*设置下拉刷新和加载更多新闻*/
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadNews(newsData, true);//设置下拉刷新
            }

            @Override
            public void onLoadMore() {
                loadNews(newsData, false);
            }
        });
        // If data was loaded before this view existed, or kept across a view rebuild, a fresh
        // adapter is attached to the new recyclerView.
        if (newsData != null) {
            setupList(newsData);
        }

    }

    //刷新或加载更多新闻
    private void loadNews(newsBean current, final boolean refresh) {
        // A refresh always starts again from the first page of the current category.
        if (refresh) {
            nextCursor = ApiUrls.categoryNewsUrl + ReadHotFragment.newsListBean.getCategories().get(categoryIndex).getId();
        } else {
            nextCursor = current.getNext_cursor();
            // A null or empty cursor means there are no more pages. loadMoreComplete must be
            // called even then, or the footer spinner keeps running.
            if (TextUtils.isEmpty(nextCursor)) {
                ToastUtils.showToast(getActivity(), "已经全部加载完毕");
                recyclerView.loadMoreComplete();
                return;
            }
        }

        HttpUtls.getResultData(nextCursor, new HttpUtls.ResultListener() {

            @Override
            public void onSuccess(String Jason) {
                // Dismissed here as well, in case a category load left the dialog open.
                ProgressDialogUtils.dismissProgressDialog();//隐藏进度条
                newsBean loaded = (newsBean) DataUtils.parseJson(Jason, new TypeToken<newsBean>() {
                }.getType(), null);

                //将获取到的新加载的新闻添加到集合中
                if (newsData != null && loaded != null && loaded.getNews() != null) {
                    if (refresh) {
                        newsData.getNews().clear();
                        // Clearing and then inserting at index 0 replaces the whole list with the
                        // first page, so a refresh after several load-mores drops the older pages.
                        newsData.getNews().addAll(0, loaded.getNews());//将新刷新的新闻放到列表开头
                        newsData.setNext_cursor(loaded.getNext_cursor());
                        newsData.setPrevious_cursor(loaded.getPrevious_cursor());
                        ToastUtils.showToast(getActivity(), "刷新完成");//当有新的内容被刷新出来时 在列表刷新之前提示刷新完成
                    } else {
                        newsData.getNews().addAll(loaded.getNews());// 将新加载的新闻加到已经获取的新闻的集合中去
                        // Both cursors are taken from the latest page, so the next load-more
                        // continues from where this one ended.
                        newsData.setNext_cursor(loaded.getNext_cursor());
                        newsData.setPrevious_cursor(loaded.getPrevious_cursor());
                    }

                    adapter.notifyDataSetChanged();//刷新事件添加进列表
                }
                //刷新新闻列表完毕 在刷新之后再关闭加载动画
                recyclerView.refreshComplete();//刷新完毕
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onFailure() {
                // Failure messages depend on whether this was a refresh or a load-more; the list
                // is not changed.
                if (refresh) {
                    ToastUtils.showToast(getActivity(), "刷新失败");
                } else {
                    if (nextCursor == null) {
                        ToastUtils.showToast(getActivity(), "已经全部加载完毕");

                    } else {
                        ToastUtils.showToast(getActivity(), "加载失败");
                    }
                }
                recyclerView.refreshComplete();//刷新完毕
                recyclerView.loadMoreComplete();
            }
        });

    }

    /*由子类实现的初始化*/
    public abstract void initView();

    //上报新闻点击事件
    private void reportArticleView(String id) {
        // Event payload: the article id and the news category currently stored in AppSession.
        HashMap<String, String> map = new HashMap<>();
        map.put("ArticleId", id);
        map.put("Classify", AppSession.selectedNewsCategory);
        BigDataReporter.reportAction(new String[]{"ReadArticle", "SelectedArticle"}, map);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Only the position this fragment last selected is removed from the static set; positions
        // it loaded earlier stay marked as loaded.
        loadedCategories.remove(categoryIndex);
        super.onDestroy();
    }

    /**
     * 新闻数据适配类
     */
    class NewsAdapter extends RecyclerView.Adapter {

        /**
         * Same object as the fragment's newsData when the adapter was built, so changes made by
         * loadNews show up here.
         */
        private newsBean news;

        public NewsAdapter(newsBean newsData) {
            super();
            news = newsData;
        }

        /**
         * 创建itemView
         */
        public NewsViewHolder inflateItemView(ViewGroup parent, int viewType) {
            // Row layouts are inflated without a parent, so layout params set in the holder
            // constructor apply to the view's own params.
            View view = null;
            // getItemViewType gives -2 for three images, -3 for two, -4 for none, -1 for one, and
            // 0 for any other count. -1 and 0 use fragment_readitem3.
            if (viewType == -2) {
                view = View.inflate(getContext(), R.layout.fragment_readitem1, null);
            } else if (viewType == -3) {
                view = View.inflate(getContext(), R.layout.fragment_readitem2, null);
            } else if (viewType == -4) {//当集合中的图片数为0时
                //就设置空布局
                view = View.inflate(getContext(), R.layout.fragment_readitem4, null);
            } else {
                view = View.inflate(getContext(), R.layout.fragment_readitem3, null);
            }
            //创建Holder对象 在Holder中进行控件的初始化，作用就是为了 省掉 view.findViewById()的步骤。
            return new NewsViewHolder(view);
        }

        /**
         * 绑定内容数据
         *
         * @param holder
         * @param position
         */
        public void bindItem(NewsViewHolder holder, final int position) {
            holder.titleView.setText(news.getNews().get(position).getHeadline());
            try {
                // Author line, for example "Name   120人阅读   " followed by the formatted timestamp.
                // If building it throws, the error is logged and the view keeps its earlier text.
                holder.authorView.setText(news.getNews().get(position).getAuthor() + "   " + news.getNews().get(position).getPage_view() + "人阅读" + "   " + DateUtils.getStandardDate(news.getNews().get(position).getTimestamp()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Read once per bind and indexed by the three image blocks below.
            final List<?> images = news.getNews().get(position).getImages();

            // A new listener is set on each bind, using the position it was bound at to pick the
            // article to open.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNewsDetail(news.getNews().get(position));
                }
            });


            try {
                // An image view is null when the inflated layout lacks that id, and the block is
                // skipped. If the article has fewer images than the layout has views, the
                // IndexOutOfBoundsException is caught and logged, and the view keeps its
                // placeholder.
                if (holder.imageView1 != null) {
                    Glide.with(ReadBaseFragment.this)
                            .load(images.get(0))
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
                    Glide.with(ReadBaseFragment.this)
                            .load(images.get(1))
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
                    Glide.with(ReadBaseFragment.this)
                            .load(images.get(2))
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
            // A null bean gives zero rows; otherwise the count is the live size of the shared
            // list.
            return news == null ? 0 : news.getNews().size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((NewsViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Picks the row layout from the image count. For example, 3 images give -2, which
            // selects fragment_readitem1, and 0 images give -4, which selects fragment_readitem4.
            final List<?> images = news.getNews().get(position).getImages();
            if (images.size() == 1) {
                return -1;
            } else if (images.size() == 3) {
                return -2;
            } else if (images.size() == 2) {
                return -3;
            } else if (images.size() == 0) {
                return -4;
            }
            // Counts other than 0 to 3 fall back to RecyclerView.Adapter's default type 0, which
            // gets the same fragment_readitem3 layout as a single image.
            return super.getItemViewType(position);
        }

        /**
         * 项目的ViewHolder
         */
        class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            /**
             * Each view field is null when the row's layout has no view with that id, and bindItem
             * checks for this.
             */
            private ImageView imageView1;
            private ImageView imageView2;
            private ImageView imageView3;
            private TextView titleView;
            private TextView authorView;

            private RelativeLayout container;
            private View rootView;

            public NewsViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                TypedValue outValue = new TypedValue();
                // Gives every row the theme's selectable-item background, so taps show the
                // standard pressed feedback.
                getActivity().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
                itemView.setBackgroundResource(outValue.resourceId);
                titleView = (TextView) itemView.findViewById(R.id.read_tv_title);
                // Text sizes come from ScreenMetrics, so they scale with the device screen.
                titleView.setTextSize(ScreenMetrics.scaledUnit40());
                imageView1 = (ImageView) itemView.findViewById(R.id.iv_res);
                authorView = (TextView) itemView.findViewById(R.id.tv_autor);
                authorView.setTextSize(ScreenMetrics.scaledUnit65());
                container = (RelativeLayout) itemView.findViewById(R.id.ll_item3);
                // Only some row layouts contain this container. When it is present, the row uses
                // the same computed height as the images.
                if (container != null) {
                    // Row and image height: for a screen width of 1920, (1920 - 14) / 4.4444
                    // gives 428 px.
                    container.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - 14f) / 4.4444);
                }
                if (imageView1 != null) {
                    imageView1.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - 14f) / 4.4444);
                }

                // The second and third image views are sized the same as the first, so the images
                // in a multi-image row line up.
                imageView2 = (ImageView) itemView.findViewById(R.id.iv_res1_2);
                if (imageView2 != null) {
                    imageView2.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - 14f) / 4.4444);
                }
                imageView3 = (ImageView) itemView.findViewById(R.id.iv_res1_3);
                if (imageView3 != null) {
                    imageView3.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - 14f) / 4.4444);
                }
            }

            @Override
            public void onClick(View v) {
                openNewsDetail(news.getNews().get(getAdapterPosition() - 1));

            }


        }
    }


}
