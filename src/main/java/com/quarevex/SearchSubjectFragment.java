/*
 * Shows the subject results for a search keyword in a paged list. The first page loads only once
 * the view exists and the fragment is visible to the user. loadIfReady joins the two lifecycle
 * signals, onViewCreated and setUserVisibleHint, shows a progress dialog and calls loadSubjects,
 * which sends the URL-encoded keyword with a page number and appends each returned page to the
 * adapter. If nothing is found before any page has been shown, an empty message appears with
 * clickable tags, and each tag opens SearchActivity with its text as the key. Tapping a result
 * opens Kecheng_series for that subject and records the search path and the selection in
 * AppSession.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.MyApplication;
import com.domain.SerchRelativeBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.SearchActivity;
import com.example.foxconniqdemo.Second_class.Kecheng_series;
import com.facebook.drawee.view.SimpleDraweeView;
import com.api.ApiUrls;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.AppSession;
import com.google.gson.reflect.TypeToken;
import com.api.AppConfig;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;
import com.view.FlowLayout;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SearchSubjectFragment extends Fragment {
    View rootView;
    private TextView learningRecordTitle;
    private FlowLayout tagLayout;
    TextView hotSearchTitle;
    SubjectAdapter adapter;

    XRecyclerView recyclerView;
    /**
     * Set in onDestroy. The network callbacks check it and return early, so they touch no views
     * and no context after the fragment is gone.
     */
    boolean destroyed = false;
    /**
     * Together with viewCreated, this must be true for loadIfReady to start a load; loadIfReady
     * then clears both.
     */
    boolean userVisible = false;
    /**
     * Per instance, read from the arguments that newInstance stores, so each instance keeps its
     * own keyword and recommend words.
     */
    private String searchKeyword;

    private FrameLayout searchContainer;
    private String[] recommendWords;
    private boolean viewCreated = false;

    /**
     * Stores the arguments in a Bundle, so each instance keeps its own and they are saved with
     * fragment state.
     */
    public static SearchSubjectFragment newInstance(String text, String[] labels) {
        SearchSubjectFragment fragment = new SearchSubjectFragment();
        Bundle args = new Bundle();
        args.putString("keyword", text);
        args.putStringArray("labels", labels);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by loadSubjects from searchKeyword. If encoding throws, it keeps its previous value,
     * which is null before the first successful encode.
     */
    String encodedKeyword;
    /**
     * The same list object that the adapter was built with on the first non-empty page, so adding
     * later pages to it and notifying the adapter is enough to show them.
     */
    List<SerchRelativeBean.subjectBean> subjects;
    LinearLayout emptyLayout;

    /**
     * Starts at -1 so the first loadSubjects call advances it to 0 and requests page 0.
     */
    int pageIndex = -1;

    /**
     * Cleared when a page after the first comes back empty. onLoadMore then stops sending requests
     * and only shows the all-loaded toast.
     */
    boolean hasMore = true;
    String companyId;

    /**
     * Copied into AppSession.selectedTypeIndex when a subject is chosen; nothing in this class
     * changes it from 2.
     */
    private int searchType = 2;

    /**
     * Records which search path led here: one of the three source labels, if searchSource matches, and
     * then "专题", before reporting the keyword and the chosen subject name.
     */
    private void reportSubjectSelected(SerchRelativeBean.subjectBean subject) {
        // 统计选中的专题
        AppSession.selectedTypeIndex = searchType;

        AppSession.selectedLabel = subject.getName();
        HashMap<String, String> maps1 = new HashMap<>();
        maps1.put("KeyWord", searchKeyword);
        maps1.put("Selected", subject.getName());
        if ("HistorySearch".equals(AppSession.searchSource)) {
            AppSession.addHistory("历史搜索");
        }
        if ("HotSearch".equals(AppSession.searchSource)) {
            AppSession.addHistory("热门搜索");
        }
        if ("InputSearch".equals(AppSession.searchSource)) {
            AppSession.addHistory("输入搜索");
        }
        AppSession.addHistory("专题");
        BigDataReporter.reportAction(new String[]{"Search", "PanelSelected"}, maps1);
    }

    /**
     * Builds a new adapter backed by the given list itself and attaches it with a vertical,
     * non-reversed layout manager.
     */
    private void setupAdapter(List<SerchRelativeBean.subjectBean> list) {
        adapter = new SubjectAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Builds a fresh FlowLayout into tagLayout with one clickable chip per tag, in array order;
     * the caller must add tagLayout to searchContainer. An empty array gives an empty layout.
     */
    private void buildTagLayout(String[] tags) {
        tagLayout = new FlowLayout(getActivity());
        // Spacing is scaled by screen size. For example, on 1920x1080 the top padding is 18 px,
        // horizontal spacing 38 px and vertical spacing 10 px.
        tagLayout.setPadding(0, (int) (ScreenMetrics.screenHeight / 60f), 0, 0);
        tagLayout.setHorizontalSpacing((int) (ScreenMetrics.screenWidth / 50f));
        tagLayout.setVerticalSpacing((int) (ScreenMetrics.screenHeight / 100f));

        for (int i = 0; i < tags.length; i++) {
            final TextView tx = new TextView(getActivity());
            tx.setTextSize(ScreenMetrics.scaledUnit50());
            tx.setTextColor(Color.parseColor("#ff000000"));
            tx.setPadding((int) (ScreenMetrics.screenWidth / 80f), (int) (ScreenMetrics.screenHeight / 200f), (int) (ScreenMetrics.screenWidth / 80f), (int) (ScreenMetrics.screenHeight / 200f));
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding the keyboard can throw, for instance when getCurrentFocus returns
                    // null because no view has focus. The exception is ignored so that the search
                    // still opens.
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception ex) {
                    }
                    // Starts a new search for the tapped chip's text, or for an empty string if
                    // the text is null.
                    Intent i = new Intent(getActivity(), SearchActivity.class);
                    i.putExtra("key", tx.getText() != null ? tx.getText().toString() : "");
                    startActivity(i);
                }
            });
            tx.setBackgroundResource(R.drawable.border_theme_tx);
            tx.setGravity(Gravity.CENTER);
            tx.setText(tags[i]);
            tagLayout.addView(tx);
        }
    }

    /**
     * Requests the next page of subjects with type "P". A non-empty page is appended to the list,
     * or becomes the list if none is shown yet. An empty page shows the empty state when no
     * adapter exists, and otherwise marks the end of the data.
     */
    private void loadSubjects() {
        // pageIndex is advanced before the request is sent, and onFailure steps it back.
        pageIndex++;

        try {
            // URLEncoder with UTF-8 turns reserved characters and spaces into form-encoded text;
            // for example, "a b" becomes "a+b".
            encodedKeyword = URLEncoder.encode(searchKeyword, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String url = ApiUrls.searchUrl;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "P");
        params.put("key", encodedKeyword);
        params.put("page", pageIndex + "");
        // Both callbacks dismiss the progress dialog, which only loadIfReady shows, and both hide
        // the keyboard before checking destroyed.
        HttpUtls.getOkGoData(getActivity(), url, params, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String data) {
                ProgressDialogUtils.dismissProgressDialog();
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception ex) {
                }
                if (destroyed) {
                    return;
                }
                // 解析数据 设置适配器
                Type type = new TypeToken<List<SerchRelativeBean.subjectBean>>() {
                }.getType();
                List<SerchRelativeBean.subjectBean> subjectBeenList = (List<SerchRelativeBean.subjectBean>) DataUtils.parseJson(data, type, getContext());
                // Example: page 0 with 10 items builds the adapter, page 1 with 10 more brings the
                // list to 20, and an empty page 2 clears hasMore.
                if (subjectBeenList != null && subjectBeenList.size() > 0) {
                    if (subjects != null && subjects.size() > 0) {
                        subjects.addAll(subjectBeenList);
                        adapter.notifyDataSetChanged();
                    } else {
                        setupAdapter(subjectBeenList);
                        subjects = subjectBeenList;
                    }
                } else {
                    // The adapter stays null until some page has returned items, so an empty
                    // answer here means the keyword has matched no subjects at all.
                    if (adapter == null) {
                        String text = "抱歉,没有找到相关内容\n\n.请检查你的输入是否正确\n\n.缩短关键词或更换关键词";
                        UiUtils.setTextRelativeSizeSpan1(text, 0.8f, learningRecordTitle, 12, text.length());
                        emptyLayout.setVisibility(View.VISIBLE);
                        // Recommend words passed to newInstance take priority; hot words are
                        // fetched from the server only when none were given.
                        if (recommendWords != null && recommendWords.length > 0) {
                            buildTagLayout(recommendWords);
                            searchContainer.addView(tagLayout);
                        } else {
                            loadRecommendTags();
                        }
                    } else {
                        hasMore = false;
                        ToastUtils.showToast(getContext(), "已经全部加载完毕");
                    }
                }
                // Reached for every non-destroyed result, so XRecyclerView always leaves its
                // loading-more state.
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception ex) {
                }
                // Example: if the request for page 3 fails, pageIndex drops back to 2, and the
                // next load-more asks for page 3 again. This happens before the destroyed check,
                // so the counter is restored in every case.
                pageIndex--;
                if (destroyed) {
                    return;
                }
                ToastUtils.showToast(getContext(), "网络连接失败");
                recyclerView.loadMoreComplete();
            }
        });
    }

    // 结束这些页面的统计
    private void endStatPages() {
        // Drops the three search-source labels and 专题, which reportSubjectSelected adds, along
        // with 专区 and 视频播放. The click handler calls this before reportSubjectSelected, so only the
        // newest selection's path remains.
        AppSession.removeHistory("专区");
        AppSession.removeHistory("视频播放");
        AppSession.removeHistory("输入搜索");
        AppSession.removeHistory("热门搜索");
        AppSession.removeHistory("历史搜索");
        AppSession.removeHistory("专题");
    }

    /**
     * Looks up views in rootView, which onCreateView has already set, scales the two titles and
     * routes load-more to loadSubjects. Pull-to-refresh is disabled, so onRefresh is left empty.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_s);
        searchContainer = (FrameLayout) rootView.findViewById(R.id.fl_search);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        recyclerView.setPullRefreshEnabled(false);
        learningRecordTitle = (TextView) rootView.findViewById(R.id.tv_learning_record);
        hotSearchTitle = (TextView) rootView.findViewById(R.id.tv_hotserach);
        learningRecordTitle.setTextSize(ScreenMetrics.scaledUnit45());
        hotSearchTitle.setTextSize(ScreenMetrics.scaledUnit45());
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // No request is sent here, but loadMoreComplete must still be called to reset the
                // list's loading footer.
                if (!hasMore) {
                    recyclerView.loadMoreComplete();
                    ToastUtils.showToast(getContext(), "已经全部加载完毕");
                } else {
                    loadSubjects();
                }
            }
        });
    }

    /**
     * Inflates the layout only on the first call; later calls return the same rootView, so its
     * views and loaded list are kept.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_searchr, null);
        }
        return rootView;
    }

    /**
     * Reads the keyword and recommend words stored by newInstance. Without arguments, both stay
     * null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            searchKeyword = args.getString("keyword");
            recommendWords = args.getStringArray("labels");
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;
        loadIfReady();
    }

    /**
     * The hint can arrive before or after onViewCreated; both paths call loadIfReady, so whichever
     * comes second starts the first load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            loadIfReady();
        } else {
            userVisible = false;
        }
    }

    /**
     * Because both flags are reset after loading, the first page is requested at most once per
     * pairing of the two signals. Later pages come only from load-more.
     */
    private void loadIfReady() {
        if (viewCreated && userVisible) {
            ProgressDialogUtils.displayProgressDialog(getContext(), "加载中");
            loadSubjects();
            viewCreated = false;
            userVisible = false;
        }
    }

    /**
     * Fetches hot words for the user's company, using "1" when the id is empty. The reply is split
     * on commas; for example, "java,android" gives two tags.
     */
    private void loadRecommendTags() {
        companyId = UserInfoUtil.getCompanyId(getActivity());

        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(companyId)) {
            companyId = "1";
        }
        params.put("CompanyId", companyId);
        HttpUtls.getResult(MyApplication.getContext(), ApiUrls.hotWordsUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String data) {
                if (destroyed) {
                    return;
                }
                if (!TextUtils.isEmpty(data)) {
                    String[] tags = data.split(",");
                    buildTagLayout(tags);
                    searchContainer.addView(tagLayout);
                }
            }

            @Override
            public void onFailure() {
                // On failure no tags are added, and the empty message stays on its own.
                if (destroyed) {
                    return;
                }
            }
        });
    }

    /**
     * 搜索结果中专题列表的adapter
     */
    class SubjectAdapter extends RecyclerView.Adapter {
        /**
         * The list given at construction; the fragment appends later pages to this same object.
         */
        private List<SerchRelativeBean.subjectBean> items;

        public SubjectAdapter(List<SerchRelativeBean.subjectBean> items) {
            this.items = items;
        }

        public SubjectViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.item_collect_zhuanti, null);
            return new SubjectViewHolder(view);
        }

        /**
         * Fills one row from the subject at position. The cover URL is
         * AppConfig.projectLargePhotoUrl followed by the subject's photo path.
         */
        public void bindHolder(SubjectViewHolder holder, final int position) {

            holder.titleView.setText(items.get(position).getName());
            String url = AppConfig.projectLargePhotoUrl + items.get(position).getPhoto();

            holder.coverImage.setImageURI(Uri.parse(url));

            // The listener captures the bound position. It clears the stat labels, opens the
            // subject, then records the new selection, in that order.
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    endStatPages();
                    Intent i = new Intent(getContext(), Kecheng_series.class);
                    // Passing the bean as an extra requires its type to be Parcelable or
                    // Serializable.
                    i.putExtra("data2", items.get(position));
                    getContext().startActivity(i);
                    reportSubjectSelected(items.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((SubjectViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        /**
         * Sizes and paddings are set once, when the holder is created, scaled to the screen, so
         * binding only changes text and image.
         */
        class SubjectViewHolder extends RecyclerView.ViewHolder {
            View itemRoot;
            SimpleDraweeView coverImage;
            TextView titleView;

            public SubjectViewHolder(View itemView) {
                super(itemView);
                itemRoot = itemView;
                coverImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_topic);
                ViewGroup.LayoutParams pa1 = coverImage.getLayoutParams();
                // Cover height is a quarter of the screen height, for example 270 px on a 1080-tall
                // screen.
                pa1.height = (int) (ScreenMetrics.screenHeight / 4f);
                coverImage.setPadding((int) (ScreenMetrics.screenWidth / 50f), (int) (ScreenMetrics.screenHeight / 80f), (int) (ScreenMetrics.screenWidth / 50f), 0);
                titleView = (TextView) itemView.findViewById(R.id.tv_topic);
                titleView.setTextSize(ScreenMetrics.scaledUnit40());
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                // The cast applies before the division, so this is integer division. For example,
                // a width of 1920 gives 128 px side padding.
                titleView.setPadding((int) ScreenMetrics.screenWidth / 15, (int) ScreenMetrics.screenHeight / 100, (int) ScreenMetrics.screenWidth / 15, (int) ScreenMetrics.screenHeight / 80);

                // The margins use float division, unlike the padding above; for example, a width
                // of 1920 gives 128 px margins.
                param.setMargins((int) (ScreenMetrics.screenWidth / 15f), 0, (int) (ScreenMetrics.screenWidth / 15f), 0);
            }
        }
    }
}
