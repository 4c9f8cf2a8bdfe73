/*
 * Shows paged news search results for one keyword inside a fragment, and falls back to tappable
 * hot-word suggestions when the first page finds nothing. The first request waits until both
 * onViewCreated and a visible setUserVisibleHint have happened, which loadIfReady checks through
 * the viewCreated and userVisible flags. Later pages come from the list's load-more callback.
 * loadNews keeps the page counter, sends the URL-encoded keyword, and either creates the adapter
 * or appends to the shared newsList. Tapping a row opens ReadDetailActivity, and tapping a hot
 * word starts SearchActivity with that word.
 */
package com.quarevex;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.domain.newsBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ReadDetailActivity;
import com.example.foxconniqdemo.SearchActivity;
import com.pelvalix.ScreenMetrics;
import com.google.gson.reflect.TypeToken;
import com.api.ApiUrls;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;
import com.view.FlowLayout;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SearchNewsFragment extends Fragment {

    /**
     * Read in onCreate() from the arguments set by newInstance(), so each instance keeps its own
     * keyword and hot words.
     */
    private String keyword;
    /**
     * Hot words shown under the no-result message. When they are null or empty, loadKeywords
     * fetches words from the server instead.
     */
    private String[] hotWords;
    LinearLayout suggestLayout;
    TextView hotSearchView;
    /**
     * Company id sent with the hot-word request. loadKeywords fills it and uses "1" when the
     * stored value is empty.
     */
    String companyId;
    private View rootView;
    private XRecyclerView recyclerView;
    /**
     * Created by showNewsList on the first non-empty page and null until then. onSuccess uses that
     * to tell an empty first page from an exhausted later page.
     */
    private NewsAdapter adapter;
    private TextView learningRecordView;
    /**
     * Holds the same list object the adapter reads, so addAll on it followed by
     * notifyDataSetChanged grows the visible list.
     */
    private List<newsBean.NewsBean> newsList;
    /**
     * URL-encoded keyword from the latest loadNews call. If encoding throws, the previous value is
     * sent, which is null before the first success.
     */
    private String encodedKey;
    /**
     * Rebuilt by every showKeywords call, and callers add it to searchFrame right after.
     */
    private FlowLayout flowLayout;
    private FrameLayout searchFrame;
    /**
     * Starts at -1 so the first loadNews() sends page 0. Each call adds one before the request,
     * and a failed request rolls it back.
     */
    private int page = -1;
    /**
     * Cleared when a page after the first returns no items. onLoadMore then only ends the loading
     * state and shows the "all loaded" toast.
     */
    private boolean hasMore = true;
    /**
     * Set in onDestroy. Network callbacks check it before updating views once the fragment is
     * gone.
     */
    private boolean destroyed = false;
    /**
     * userVisible and viewCreated must both be true for loadIfReady to fire. The view can become
     * ready and the page can become visible in either order.
     */
    private boolean userVisible = false;
    private boolean viewCreated = false;

    public SearchNewsFragment() {
    }

    /**
     * Passes arguments through a Bundle.
     */
    public static SearchNewsFragment newInstance(String keyword, String[] hotWord) {
        SearchNewsFragment fragment = new SearchNewsFragment();
        // The keys "keyword" and "hotWords" must match the ones onCreate reads.
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putStringArray("hotWords", hotWord);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, keyword and hotWords stay null.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            hotWords = getArguments().getStringArray("hotWords");
        }
    }

    private void openDetail(newsBean.NewsBean bean) {
        // Forwards the url, id, title, like status, like count and comment count from the bean as
        // extras.
        Intent it = new Intent(getActivity(), ReadDetailActivity.class);
        it.putExtra("url", bean.getNews_url());
        it.putExtra("id", bean.getId());
        it.putExtra("title", bean.getHeadline());
        it.putExtra("likestatus", bean.isLikes_status());
        it.putExtra("likes_count", bean.getLikes_count());
        it.putExtra("comment_count", bean.getComment_count());
        startActivity(it);
    }

    //输入搜索内容之后显示列表
    private void showNewsList(List<newsBean.NewsBean> list) {
        // The adapter keeps a reference to list, and onSuccess then stores the same object in
        // newsList. Later pages appended there therefore show up in this adapter.
        adapter = new NewsAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    //关键字推荐显示
    private void showKeywords(String[] words) {
        // Creates a new FlowLayout on every call. It is not attached here, so the caller must add
        // flowLayout to a parent.
        flowLayout = new FlowLayout(getActivity());
        // Sizes come from the screen: with height 1080 and width 1920 the top padding is 18,
        // horizontal spacing 38 and vertical spacing 10.
        flowLayout.setPadding(0, (int) (ScreenMetrics.screenHeight / 60f), 0, 0);
        flowLayout.setHorizontalSpacing((int) (ScreenMetrics.screenWidth / 50f));
        flowLayout.setVerticalSpacing((int) (ScreenMetrics.screenHeight / 100f));
        for (int i = 0; i < words.length; i++) {
            final TextView textView = new TextView(getActivity());
            textView.setTextSize(ScreenMetrics.scaledUnit50());
            textView.setTextColor(Color.parseColor("#ff000000"));
            // Each word gets padding of width/80 by height/200, for example 24 by 5 on a 1920 by
            // 1080 screen.
            textView.setPadding((int) (ScreenMetrics.screenWidth / 80f), (int) (ScreenMetrics.screenHeight / 200f), (int) (ScreenMetrics.screenWidth / 80f), (int) (ScreenMetrics.screenHeight / 200f));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the keyboard can throw, for example when getCurrentFocus returns
                    // null. The empty catch lets the search still start.
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // The tapped word becomes the "key" extra, with an empty string as fallback.
                    intent.putExtra("key", textView.getText() != null ? textView.getText().toString() : "");
                    startActivity(intent);

                }
            });
            textView.setBackgroundResource(R.drawable.border_theme_tx);
            textView.setGravity(Gravity.CENTER);
            textView.setText(words[i]);
            flowLayout.addView(textView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The inflated view is kept and returned again on later calls, so it outlives a
        // destroy/recreate cycle of the view. Inflating with a null parent ignores the layout
        // root's own layout parameters.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_searchr, null);
        }

        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here rather than in onViewCreated. loadNews reads recyclerView
        // and the other views only inside its network callbacks.
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        // Only loading more at the bottom is used. Pulling down does nothing, and onRefresh is
        // left empty.
        recyclerView.setPullRefreshEnabled(false);
        suggestLayout = (LinearLayout) rootView.findViewById(R.id.ll_s);
        searchFrame = (FrameLayout) rootView.findViewById(R.id.fl_search);
        learningRecordView = (TextView) rootView.findViewById(R.id.tv_learning_record);
        hotSearchView = (TextView) rootView.findViewById(R.id.tv_hotserach);
        learningRecordView.setTextSize(ScreenMetrics.scaledUnit45());
        hotSearchView.setTextSize(ScreenMetrics.scaledUnit45());
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Once hasMore is false, no request is made. loadMoreComplete is still called to
                // end the footer's loading state.
                if (!hasMore) {
                    recyclerView.loadMoreComplete();
                    ToastUtils.showToast(getContext(), "已经全部加载完毕");
                } else {
                    loadNews();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Set before the super call, so any callback arriving afterwards sees it.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view as ready and tries the first load, which runs now only if the page is
        // already visible.
        viewCreated = true;
        loadIfReady();
    }

    private void loadNews() {
        // Incremented before the request. From the initial -1, the first call asks for page 0 and
        // the next for page 1, and onFailure undoes the step so a retry asks for the same page.
        page++;
        try {
            encodedKey = URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = ApiUrls.searchUrl;
        HashMap<String, String> map = new HashMap<>();
        // Query parameters are type "N", the zero-based page and the encoded keyword.
        map.put("type", "N");
        map.put("page", page + "");
        map.put("key", encodedKey);
        HttpUtls.getOkGoData(getActivity(), url, map, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                // Example: page 1 fails, so page goes back to 0 and the next load-more requests
                // page 1 again.
                page--;
                ProgressDialogUtils.dismissProgressDialog();
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }

                // The dialog and keyboard steps run even after destroy. The toast and list update
                // are skipped once destroyed.
                if (destroyed)
                    return;
                ToastUtils.showToast(getContext(), "网络连接失败");
                recyclerView.loadMoreComplete();

            }

            @Override
            public void onSuccess(String response) {
                ProgressDialogUtils.dismissProgressDialog();
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
                if (destroyed)
                    return;
                // The response is parsed as a JSON list of NewsBean, and a null result is handled
                // like an empty one.
                List<newsBean.NewsBean> list = (List<newsBean.NewsBean>) DataUtils.parseJson(response, new TypeToken<List<newsBean.NewsBean>>() {
                }.getType(), getContext());
                if (list != null && list.size() > 0) {
                    // An existing non-empty list means this is a later page, so items are appended
                    // to the shared list. Otherwise the parsed list becomes both the adapter data
                    // and newsList.
                    if (newsList != null && newsList.size() > 0) {
                        //通知列表数据有变化
                        newsList.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        showNewsList(list);
                        newsList = list;
                    }

                } else {
                    // No adapter yet means the very first page was empty. The message is shown
                    // with the part from index 12 to its end scaled to 0.8, and the suggestion
                    // area is made visible.
                    if (adapter == null) {
                        UiUtils.setTextRelativeSizeSpan1("抱歉,没有找到相关内容\n\n.请检查你的输入是否正确\n\n.缩短关键词或更换关键词", 0.8f, learningRecordView, 12, "抱歉,没有找到相关内容\n\n.请检查你的输入是否正确\n\n.缩短关键词或更换关键词".length());
                        suggestLayout.setVisibility(View.VISIBLE);
                        // Hot words passed in are used directly, and the server is asked only when
                        // there are none.
                        if (hotWords != null && hotWords.length > 0) {
                            showKeywords(hotWords);
                            searchFrame.addView(flowLayout);
                        } else {
                            loadKeywords();
                        }
                    } else {
                        // An empty page after results means the end was reached, so further
                        // load-more calls stop requesting.
                        hasMore = false;
                        ToastUtils.showToast(getContext(), "已经全部加载完毕");

                    }

                }

                // Runs on every success path after the destroyed check, so the load-more footer
                // resets.
                recyclerView.loadMoreComplete();

            }
        });

    }


    private void loadIfReady() {
        // Both flags are cleared after firing, so another load from here needs both events again.
        // The progress dialog shown here is dismissed in either callback of loadNews.
        if (viewCreated && userVisible) {
            ProgressDialogUtils.displayProgressDialog(getContext(), "加载中");
            loadNews();
            viewCreated = false;
            userVisible = false;
        }
    }

    //热词
    private void loadKeywords() {

        companyId = UserInfoUtil.getCompanyId(getActivity());
        HashMap<String, String> params1 = new HashMap<>();
        if (TextUtils.isEmpty(companyId)) {
            companyId = "1";
        }
        params1.put("CompanyId", companyId);


        // The request uses the application context rather than the activity. On failure nothing is
        // shown, and the suggestion area stays without words.
        HttpUtls.getResult(MyApplication.getContext(), ApiUrls.hotWordsUrl, params1, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                if (destroyed)
                    return;
            }

            @Override
            public void onSuccess(String response) {
                if (destroyed)
                    return;
                if (TextUtils.isEmpty(response))
                    return;
                // The response is treated as comma-separated, so "a,b,c" yields three word views.
                String[] split = response.split(",");
                showKeywords(split);

                // showKeywords leaves the new FlowLayout in the field, and it is attached to
                // searchFrame here.
                searchFrame.addView(flowLayout);
            }

        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before or after onViewCreated, so becoming visible only raises the
        // flag and tries to load. Becoming hidden just clears the flag.
        if (isVisibleToUser) {
            userVisible = true;
            loadIfReady();
        } else {
            userVisible = false;
        }
    }

    /**
     * A raw adapter whose typed work is done in createHolder and bindHolder. onCreateViewHolder
     * and onBindViewHolder delegate to them with a cast, and each row's layout is chosen from how
     * many images its item has.
     */
    class NewsAdapter extends RecyclerView.Adapter {
        private List<newsBean.NewsBean> newsList;

        public NewsAdapter(List<newsBean.NewsBean> list) {
            newsList = list;
        }

        class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView titleView, authorView;
            private ImageView coverImage, coverImage2, coverImage3;
            private View itemRoot;
            private RelativeLayout itemLayout;

            public NewsViewHolder(View itemView) {
                super(itemView);
                itemRoot = itemView;
                // Resolves the theme's selectableItemBackground so a tapped row shows the standard
                // touch feedback.
                TypedValue typedValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                itemRoot.setBackgroundResource(typedValue.resourceId);
                titleView = (TextView) itemView.findViewById(R.id.read_tv_title);
                titleView.setTextSize(ScreenMetrics.scaledUnit40());
                coverImage = (ImageView) itemView.findViewById(R.id.iv_res);
                authorView = (TextView) itemView.findViewById(R.id.tv_autor);
                authorView.setTextSize(ScreenMetrics.scaledUnit65());
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item3);
                // Layouts differ in which of these views they hold, so each lookup is null-checked
                // before its height is set.
                if (itemLayout != null) {
                    // Row and image height: with screen width 1920, (1920 - 14) / 4.4444 ≈
                    // 428.86, which becomes 428.
                    itemLayout.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - 14f) / 4.4444);
                }
                if (coverImage != null) {
                    coverImage.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - 14f) / 4.4444);
                }
                coverImage2 = (ImageView) itemView.findViewById(R.id.iv_res1_2);
                if (coverImage2 != null) {
                    coverImage2.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - 14f) / 4.4444);
                }
                coverImage3 = (ImageView) itemView.findViewById(R.id.iv_res1_3);
                if (coverImage3 != null) {
                    coverImage3.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - 14f) / 4.4444);
                }

            }

            @Override
            public void onClick(View v) {
                openDetail(newsList.get(getAdapterPosition() - 1));
            }
        }


        public NewsViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView;
            // The view types come from getItemViewType. -2 (three images) uses readitem1, -3 (two)
            // uses readitem2 and -4 (none) uses readitem4. -1 (one image) and any other count fall
            // to readitem3.
            if (viewType == -2) {
                itemView = View.inflate(getContext(), R.layout.fragment_readitem1, null);
            } else if (viewType == -3) {
                itemView = View.inflate(getContext(), R.layout.fragment_readitem2, null);

            } else if (viewType == -4) {
                itemView = View.inflate(getContext(), R.layout.fragment_readitem4, null);

            } else {
                itemView = View.inflate(getContext(), R.layout.fragment_readitem3, null);
            }
            final NewsViewHolder holder = new NewsViewHolder(itemView);
            return holder;
        }

        public void bindHolder(NewsViewHolder holder, final int position) {
            holder.titleView.setText(newsList.get(position).getHeadline());
            holder.authorView.setText(newsList.get(position).getAuthor() + "   " + DateUtils.gettime(Long.parseLong(newsList.get(position).getTimestamp())));
            // Shows the author, view count and formatted time. The timestamp string is parsed with
            // Long.parseLong outside any try, so a non-numeric value throws from binding.
            holder.authorView.setText(newsList.get(position).getAuthor() + "   " + newsList.get(position).getPage_view() + "人阅读   " + DateUtils.gettime1(Long.parseLong(newsList.get(position).getTimestamp())));
            List<?> images = newsList.get(position).getImages();
            // The click captures this bind's position and opens the detail screen for that item.
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(newsList.get(position));
                }
            });

            // Each image load has its own try. An item with fewer images than the layout has
            // views, where images.get throws, still gets its other images, and the failing view
            // gets no new request.
            try {
                if (holder.coverImage != null) {
                    // Glide shows ad_01 while loading and on error, crops to fill, and caches the
                    // source data on disk.
                    Glide.with(SearchNewsFragment.this).load(images.get(0)).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.ad_01).error(R.drawable.ad_01).into(holder.coverImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (holder.coverImage2 != null) {
                    Glide.with(SearchNewsFragment.this).load(images.get(1)).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.ad_01).error(R.drawable.ad_01).into(holder.coverImage2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (holder.coverImage3 != null) {
                    Glide.with(SearchNewsFragment.this).load(images.get(2)).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.ad_01).error(R.drawable.ad_01).into(holder.coverImage3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // Returns zero before any list is set.
            return newsList == null ? 0 : newsList.size();

        }

        @Override
        public int getItemViewType(int position) {

            List<?> images = newsList.get(position).getImages();
            // Example: three images return -2, so createHolder inflates readitem1. Four images
            // fall through to the default type 0.
            if (images.size() == 1)
                return -1;
            else if (images.size() == 3)
                return -2;
            else if (images.size() == 2)
                return -3;
            else if (images.size() == 0)
                return -4;

            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((NewsViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

    }

}
