/*
 * Shows one tab of search results for a keyword, loaded page by page from the search endpoint with
 * type "G" and listed in an XRecyclerView. The first request runs only once the view exists and
 * the tab is visible; each later page comes from the list's load-more callback, and the page
 * counter is shared across these calls. When the first response is empty, a notice is shown with
 * clickable keyword tags, taken from the arguments or fetched from a hot-keywords endpoint, and
 * each tag opens a new search. Tapping a result updates the session's search-source history, opens
 * the detail screen and reports the selection.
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
import com.api.ApiUrls;
import com.domain.SerchRelativeBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.SearchActivity;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist_project;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;
import com.view.FlowLayout;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SearchCommentFragment extends Fragment{
    View rootView;
    SearchResultAdapter adapter;
    XRecyclerView recyclerView;
    private String keyword;
    private String[] keywordArray;
    String encodedKeyword;
    LinearLayout emptyLayout;
    /**
     * After the first non-empty page, this is the same list object the adapter holds, so adding
     * later pages here also updates what the adapter shows.
     */
    List<SerchRelativeBean.commentBean> results;
    private TextView learningRecordView;
    /**
     * Starts at -1 so that the first loadData call requests page 0.
     */
    int page = -1;
    /**
     * Cleared when a later page comes back empty. From then on, load-more only shows the "all
     * loaded" toast and sends no request.
     */
    boolean hasMore = true;
    /**
     * Set in onDestroy. Network callbacks check it before they touch views or show toasts.
     */
    boolean destroyed = false;
    /**
     * Together with viewCreated, this gates the first load in loadIfReady. Both are reset once
     * that load starts.
     */
    boolean visible = false;
    private boolean viewCreated = false;
    private int searchType = 1;
    private FrameLayout searchContainer;
    private FlowLayout keywordLayout;
    TextView hotSearchView;
    String companyId;

    public static SearchCommentFragment newInstance(String keyword, String[] keywordArray) {
        // Both values are put in the fragment's arguments, so each instance keeps its own values
        // and they survive recreation by the system.
        SearchCommentFragment fragment = new SearchCommentFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putStringArray("keywordArray", keywordArray);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was not built through newInstance, there are no arguments, and keyword
        // and keywordArray stay null.
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("keyword");
            keywordArray = args.getStringArray("keywordArray");
        }
    }

    /**
     * Keeps the list reference it is given rather than a copy, which is why appending to results
     * followed by notifyDataSetChanged shows the new rows.
     */
    class SearchResultAdapter extends RecyclerView.Adapter{
        private List<SerchRelativeBean.commentBean> items;
        public SearchResultAdapter(List<SerchRelativeBean.commentBean> items) {
            this.items = items;
        }

        /**
         * 初始化显示的布局
         */
        public ResultViewHolder inflateItem(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item uses only the sizes set in the holder
            // constructor.
            View view = View.inflate(getContext(), R.layout.item_collect_zhuanti,null);
            ResultViewHolder holder = new ResultViewHolder(view);
            return holder;
        }

        /**
         * 绑定数据
         */
        public void bindItem(ResultViewHolder holder, final int position) {
            holder.titleText.setText(items.get(position).getName());
            // The image URL is the image base URL followed directly by the item's photo path.
            holder.coverImage.setImageURI(Uri.parse(ApiUrls.imageBaseUrl+items.get(position).getPhoto()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old source entries are cleared before the detail screen opens, and
                    // recordSelection then adds back the current source and "专区". The order
                    // matters: clearing after recording would wipe the new entries.
                    clearSearchSources();
                    Intent intent = new Intent(getContext(),Theme_kechenglist_project.class);//跳转到详情页
                    intent.putExtra("data1", items.get(position));
                    getContext().startActivity(intent);
                    recordSelection(items.get(position));
                }
            });
        }
        @Override
        public int getItemCount() {
            return items.size();
        }

        //继承VH
        class ResultViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            SimpleDraweeView coverImage;
            TextView titleText;
            public ResultViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                coverImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_topic);
                // The cover height is a quarter of the screen height, for example 1080 / 4 = 270
                // px. The side padding is screenWidth / 50, for example 1920 / 50 = 38 px.
                coverImage.getLayoutParams().height=(int) (ScreenMetrics.screenHeight / 4f);
                coverImage.setPadding((int) (ScreenMetrics.screenWidth / 50f),(int)(ScreenMetrics.screenHeight / 80f),(int) (ScreenMetrics.screenWidth / 50f),0);
                titleText = (TextView) itemView.findViewById(R.id.tv_topic);
                titleText.setTextSize(ScreenMetrics.scaledUnit40());
                RelativeLayout.LayoutParams params_tv = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                // The title gets side padding and margins of screenWidth / 15 each, for example
                // 1920 / 15 = 128 px.
                titleText.setPadding((int) ScreenMetrics.screenWidth /15, (int) ScreenMetrics.screenHeight /100, (int) ScreenMetrics.screenWidth /15, (int) ScreenMetrics.screenHeight /80);
                params_tv.setMargins((int) (ScreenMetrics.screenWidth / 15f), 0, (int) (ScreenMetrics.screenWidth / 15f), 0);
            }
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a ResultViewHolder.
            ResultViewHolder viewHolder = (ResultViewHolder) holder;
            bindItem(viewHolder, position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ResultViewHolder holder = inflateItem(parent, viewType);
            return holder;
        }
    }

    /**
     * Stores the chosen item in AppSession, pushes history labels that depend on how the search
     * was started, and reports a Search/ProjectSelected event with the keyword and the chosen
     * name.
     */
    private void recordSelection(SerchRelativeBean.commentBean bean){
        // searchType is never changed from 1 in this class.
        AppSession.selectedTypeIndex = searchType;
        AppSession.selectedLabel = bean.getName();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("KeyWord", keyword);
        params.put("Selected", bean.getName());
        // At most one of these sources matches searchSource. If none does, only "专区" is added.
        if ("HistorySearch".equals(AppSession.searchSource)){
            AppSession.addHistory("历史搜索");
        }
        if ("HotSearch".equals(AppSession.searchSource)){
            AppSession.addHistory("热门搜索");
        }
        if ("InputSearch".equals(AppSession.searchSource)){
            AppSession.addHistory("输入搜索");
        }
        AppSession.addHistory("专区");
        BigDataReporter.reportAction(new String[]{"Search", "ProjectSelected"},params);
    }

    /**
     * Called only for the first non-empty page. It builds a fresh adapter around that list and
     * sets a vertical layout.
     */
    private void setupRecycler(List<SerchRelativeBean.commentBean> items){
        adapter = new SearchResultAdapter(items);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    private void showKeywords(final String[] wordArray){
        // Removes any earlier tag layout from the container so that repeated calls do not stack
        // tag rows. The caller must add the new keywordLayout itself.
        if (keywordLayout != null) {
            searchContainer.removeView(keywordLayout);
        }
        keywordLayout = new FlowLayout(getActivity());
        keywordLayout.setPadding(0,(int)(ScreenMetrics.screenHeight/60f),0,0);
        keywordLayout.setHorizontalSpacing((int)(ScreenMetrics.screenWidth/50f));
        keywordLayout.setVerticalSpacing((int)(ScreenMetrics.screenHeight/100f));
        // One tag per array entry. An empty array yields an empty layout.
        for (int i = 0;i<wordArray.length;i++){
            final TextView textView = new TextView(getActivity());
            textView.setTextSize(ScreenMetrics.scaledUnit50());
            textView.setTextColor(Color.parseColor("#ff000000"));
            textView.setPadding((int)(ScreenMetrics.screenWidth/80f),(int)(ScreenMetrics.screenHeight/200f),(int)(ScreenMetrics.screenWidth/80f),(int)(ScreenMetrics.screenHeight/200f));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏软键盘
                    try{
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }catch (Exception e){

                    }
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // The tag's own text becomes the new search key, so tapping a tag "java"
                    // starts SearchActivity with key "java".
                    String name = textView.getText()!=null?textView.getText().toString():"";
                    intent.putExtra("key",name);
                    startActivity(intent);
                }
            });
            textView.setBackgroundResource(R.drawable.border_theme_tx);
            textView.setGravity(Gravity.CENTER);
            textView.setText(wordArray[i]);
            keywordLayout.addView(textView);
        }
    }
    /**
     * Requests the next page and either fills or extends the list, shows the empty state, or marks
     * the end of the results.
     */
    private void loadData(){
        // The page advances here and is stepped back if the request fails, so a retry asks for
        // the same page.
        page++;
        try {
            // URL-encodes the keyword, for example "a b" becomes "a+b". If encoding throws,
            // encodedKeyword keeps its previous value.
            encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        String url = ApiUrls.searchUrl;
        HashMap<String,String> map = new HashMap<>();
        map.put("type","G");
        map.put("key",encodedKeyword);
        map.put("page",""+page);
        HttpUtls.getOkGoData(getActivity(),url,map, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                // The page rollback and dialog dismissal run before the destroyed check, so they
                // happen even after the fragment is gone.
                page--;
                ProgressDialogUtils.dismissProgressDialog();
                //隐藏软键盘
                try{
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }catch (Exception e){
                }
                if(destroyed){
                    return;
                }
                ToastUtils.showToast(getContext(),"网络连接失败");
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtils.dismissProgressDialog();
                //隐藏软键盘
                try{
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }catch (Exception e){
                }
                if(destroyed){
                    return;
                }
                // Parses the response into comment beans. The branches below treat both null and
                // an empty list as no results.
                List<SerchRelativeBean.commentBean> list = (List<SerchRelativeBean.commentBean>) DataUtils.parseJson(result, new TypeToken<List<SerchRelativeBean.commentBean>>() {}.getType(),getContext());
                if(list!=null&&list.size()>0){
                    // Later pages are appended to the shared list. The first page instead creates
                    // the adapter, and results is then pointed at that same list.
                    if (results != null&&results.size()>0) {
                        results.addAll(list);
                        adapter.notifyDataSetChanged();
                    }else {
                        setupRecycler(list);
                        results = list;
                    }
                }else{
                    // A null adapter means no page has ever produced results, so the empty-state
                    // notice is shown. Otherwise the results have simply run out.
                    if (adapter == null){
                        UiUtils.setTextRelativeSizeSpan1("抱歉,没有找到相关内容\n\n.请检查你的输入是否正确\n\n.缩短关键词或更换关键词",0.8f,learningRecordView,12,"抱歉,没有找到相关内容\n\n.请检查你的输入是否正确\n\n.缩短关键词或更换关键词".length());
                        emptyLayout.setVisibility(View.VISIBLE);
                        // Keywords passed in the arguments take priority. Only when there are none
                        // is the server asked for hot keywords.
                        if (keywordArray!=null&&keywordArray.length>0){
                            showKeywords(keywordArray);
                            searchContainer.addView(keywordLayout);
                        } else {
                            loadFallbackKeywords();
                        }
                    }else{
                        hasMore = false;
                        ToastUtils.showToast(getContext(),"已经全部加载完毕");
                    }
                }
                // Ends the load-more footer on every success path that gets past the destroyed
                // check, including the empty cases.
                recyclerView.loadMoreComplete();
            }
        });
    }

    //清除会话中的专区、专题、视频播放、搜索来源
    private void clearSearchSources() {
        // Removes all six source and section labels. recordSelection then re-adds only the ones
        // that apply to the new selection.
        AppSession.removeHistory("专区");
        AppSession.removeHistory("视频播放");
        AppSession.removeHistory("输入搜索");
        AppSession.removeHistory("热门搜索");
        AppSession.removeHistory("历史搜索");
        AppSession.removeHistory("专题");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on rootView having been set in onCreateView, which always runs before this
        // callback.
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        // Pull-to-refresh is off, which is why onRefresh below has no body.
        recyclerView.setPullRefreshEnabled(false);
        learningRecordView = (TextView) rootView.findViewById(R.id.tv_learning_record);
        emptyLayout = (LinearLayout)rootView.findViewById(R.id.ll_s);
        searchContainer = (FrameLayout)rootView.findViewById(R.id.fl_search);
        hotSearchView = (TextView)rootView.findViewById(R.id.tv_hotserach);
        learningRecordView.setTextSize(ScreenMetrics.scaledUnit45());
        hotSearchView.setTextSize(ScreenMetrics.scaledUnit45());
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Stops the footer right away once the end is known, so no request is sent for a
                // page past the last one.
                if(!hasMore){
                    recyclerView.loadMoreComplete();
                    ToastUtils.showToast(getContext(),"已经全部加载完毕");
                    return;
                }
                loadData();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated, so the list and
        // the empty state keep their earlier contents.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_searchr, null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Set before the superclass call so that any callback arriving later sees the fragment as
        // destroyed.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Either this or setUserVisibleHint may come first, so both mark their flag and then try
        // loadIfReady.
        viewCreated = true;
        loadIfReady();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            visible = true;
            loadIfReady();
        }else{
            visible = false;
        }
    }

    /**
     * Loads only when both flags are true. For example, visible arrives first with no view,
     * nothing happens, and the load starts once onViewCreated sets viewCreated.
     */
    private void loadIfReady(){
        if(viewCreated && visible){
            ProgressDialogUtils.displayProgressDialog(getContext(),"加载中");
            loadData();
            // Resetting both flags stops a later visibility change from reloading. A new load
            // needs a fresh onViewCreated as well as visibility.
            viewCreated = false;
            visible = false;
        }
    }

    private void loadFallbackKeywords(){
        // When no company id is stored, "1" is sent instead.
        companyId = UserInfoUtil.getCompanyId(getActivity());
        HashMap<String,String> params = new HashMap<>();
        if (TextUtils.isEmpty(companyId)){
            companyId = "1";
        }
        params.put("CompanyId",companyId);
        HttpUtls.getResult(MyApplication.getContext(), ApiUrls.hotKeywordsUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                if(destroyed){
                    return;
                }            }

            @Override
            public void onSuccess(String info) {
                if (destroyed){
                    return;
                }
                if (!TextUtils.isEmpty(info)){
                    // The response is read as comma-separated words, so "a,b,c" becomes three
                    // tags. An empty response shows no tags.
                    String[] infos = info.split(",");
                    showKeywords(infos);
                    searchContainer.addView(keywordLayout);
                }
            }
        });
    }



}
