/*
 * Shows a search result page as a vertical list of sections, each built from one map in
 * AppSession.pageDataList that holds a "Style" number and one titled value. onActivityCreated
 * reads the keyword and entry source from the arguments, decides whether any section has content,
 * and hands the list to SectionAdapter. SectionAdapter picks a layout per style and gives each
 * section a nested ResultItemAdapter over the same value string. Item clicks open course, series
 * or project screens or pass a tag back through OnSearchItemSelectedListener, and each of these
 * paths pushes AppSession history labels and reports a BigDataReporter action. The fields restrict
 * and checked are shared by checkPermission, the item binder and the click handlers, so every
 * caller clears them before calling checkPermission.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.api.AppConfig;
import com.bean.User_Info;
import com.bumptech.glide.Glide;
import com.domain.SerchRelativeBean.commentBean;
import com.domain.SerchRelativeBean.subjectBean;
import com.domain.StudyTaskCourseBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.Second_class.Kecheng_series;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist_project;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.DataUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.FlowLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchRelativeFragment extends Fragment {
    /**
     * Static, so this one reference is shared by every instance of the fragment; onActivityCreated
     * points it at AppSession.pageDataList and points mData at the same list.
     */
    private static ArrayList<LinkedHashMap<Integer, HashMap<String, Object>>> mData2;
    View rootView;
    XRecyclerView rv_list;
    SectionAdapter sectionAdapter;
    /**
     * A click sets this to the clicked item's style (1 or 4) just before reportSearchState, which
     * reads it to choose credit or tag reporting and then resets it to 0.
     */
    int type;
    OnSearchItemSelectedListener onSearchItemSelectedListener;
    int pos2 = 0;
    boolean isChangging = true;
    private String key_word;
    private List<LinkedHashMap<Integer, HashMap<String, Object>>> mData;
    /**
     * entry is the action name sent by reportSearchEntry, while entry1 is the raw "from" argument;
     * entry only changes when entry1 is one of the three known sources, so otherwise it keeps its
     * previous value.
     */
    private String entry;
    private String entry1;
    /**
     * These values are written to AppSession.selectedTypeIndex by the report methods to record
     * which kind of result was picked.
     */
    private int TYPE_COURSE = 0;
    private int TYPE_PROJECT = 1;
    private int TYPE_SUBJECT = 2;
    private int TYPE_TAG = 3;
    boolean isDestroy = false;
    /**
     * Reports the search itself: KeyWord and the Result flag go in the properties, a history label
     * matching entry1 is pushed to AppSession, and the action path is {"Search", entry}.
     */
    private void reportSearchEntry() {
        java.util.HashMap<String,String> prop = new java.util.HashMap<>();
        prop.put("KeyWord",key_word);
        prop.put("Result", AppSession.searchResultFound);
        // The three checks are separate ifs, but entry1 can equal at most one of the strings, so
        // at most one label is added and entry is set at most once.
        if("HistorySearch".equals(entry1)){
            AppSession.addHistory("历史搜索");
            entry = "HistorySearch";
        }
        if("HotSearch".equals(entry1)){
            AppSession.addHistory("热门搜索");
            entry = "HotSearch";
        }
        if("InputSearch".equals(entry1)){
            AppSession.addHistory("输入搜索");
            entry = "InputSearch";
        }
        BigDataReporter.reportAction(new String[]{"Search",entry},prop);
    }
    /**
     * Shows an alert explaining why a course cannot be opened; callers pass 2 when restrict is set
     * and 1 when checked is false, and each gets its own message.
     */
    private void dialog(int  state)
    {
        AlertDialog.Builder bulider=new AlertDialog.Builder(getActivity());
        bulider.setIcon(R.drawable.ic_launcher);
        if(state == 2){
            bulider.setMessage("您当前浏览课程为专区内部机密课程,您尚无查看权限!\n如有需要,可联系专区管理员申请权限!");
        }else{
            bulider.setMessage("您当前浏览课程为专区内部课程,您尚无查看权限!\n如有需要,可联系专区管理员申请权限!");
        }
        bulider
                .setPositiveButton("关闭", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // With setCancelable(false), back presses and outside taps don't dismiss the alert, so
        // only the close button closes it.
        bulider.setCancelable(false);
        bulider.show();
    }
    /**
     * Records a project pick from a style 3 section: it sets the selected type and label in
     * AppSession, adds the entry-source label and a project label to history, and reports
     * ProjectSelected with the keyword and project name.
     */
    private void reportSearchProject(commentBean staskCourse) {
        AppSession.selectedTypeIndex = TYPE_PROJECT;
        AppSession.selectedLabel = staskCourse.getName();
        java.util.HashMap<String,String> prop = new java.util.HashMap<>();
        prop.put("KeyWord",key_word);
        prop.put("Selected", staskCourse.getName());
        if("HistorySearch".equals(entry1)){
            AppSession.addHistory("历史搜索");
        }
        if("HotSearch".equals(entry1)){
            AppSession.addHistory("热门搜索");
        }
        if("InputSearch".equals(entry1)){
            AppSession.addHistory("输入搜索");
        }
        AppSession.addHistory("专区");
        BigDataReporter.reportAction(new String[]{"Search","ProjectSelected"},prop);
    }

    /**
     * Follows the same pattern as the project report, but for a style 2 subject pick, which is
     * reported as PanelSelected with its own history label.
     */
    private void reportSearchSubject(subjectBean staskCourse) {
        AppSession.selectedTypeIndex = TYPE_SUBJECT;
        AppSession.selectedLabel = staskCourse.getName();
        java.util.HashMap<String,String> prop = new java.util.HashMap<>();
        prop.put("KeyWord",key_word);
        prop.put("Selected", staskCourse.getName());
        if("HistorySearch".equals(entry1)){
            AppSession.addHistory("历史搜索");
        }
        if("HotSearch".equals(entry1)){
            AppSession.addHistory("热门搜索");
        }
        if("InputSearch".equals(entry1)){
            AppSession.addHistory("输入搜索");
        }
        AppSession.addHistory("专题");
        BigDataReporter.reportAction(new String[]{"Search","PanelSelected"},prop);
    }

    /**
     * Records a course pick with CourseId and Available, where restrict true gives "NO". It runs
     * after every course click, whether the course opened or a permission dialog was shown.
     */
    private void reportSearchSelection(StudyTaskCourseBean staskCourse, boolean restrict) {
        AppSession.selectedTypeIndex = TYPE_COURSE;
        AppSession.selectedLabel = staskCourse.getName();
        java.util.HashMap<String,String> prop = new java.util.HashMap<>();
        prop.put("KeyWord",key_word);
        prop.put("CourseId",staskCourse.getCourseId()+"");
        prop.put("Available", restrict?"NO":"YES");
        if("HistorySearch".equals(entry1)){
            AppSession.addHistory("历史搜索");
        }
        if("HotSearch".equals(entry1)){
            AppSession.addHistory("热门搜索");
        }
        if("InputSearch".equals(entry1)){
            AppSession.addHistory("输入搜索");
        }
        AppSession.addHistory("视频播放");
        BigDataReporter.reportAction(new String[]{"Search", "CourseSelected"}, prop);
    }
    /**
     * Records a tag or credit pick from a style 1 or 4 section. Besides the report, it stores the
     * keyword and source in AppSession, clears pendingFlag, and sets isLocked true only for
     * credits. Example: clicking a style 4 item sets type to 4, so this reports CreditSelected and
     * then puts type back to 0.
     */
    private void reportSearchState(String title) {
        AppSession.selectedTypeIndex = TYPE_TAG;
        AppSession.selectedLabel = title;
        AppSession.searchKeyword = key_word;
        AppSession.searchSource = entry1;
        AppSession.pendingFlag = false;
        java.util.HashMap<String,String> prop = new java.util.HashMap<>();
        prop.put("KeyWord",key_word);
        prop.put("Selected", title);
        if("HistorySearch".equals(entry1)){
            AppSession.addHistory("历史搜索");
        }
        if("HotSearch".equals(entry1)){
            AppSession.addHistory("热门搜索");
        }
        if("InputSearch".equals(entry1)){
            AppSession.addHistory("输入搜索");
        }
        if(type == 4){
            AppSession.isLocked = true;
            AppSession.addHistory("学分");
            BigDataReporter.reportAction(new String[]{"Search", "CreditSelected"}, prop);
        }else{
            AppSession.isLocked = false;
            AppSession.addHistory("标签");
            BigDataReporter.reportAction(new String[]{"Search", "TabSelected"}, prop);
        }
        type = 0;
    }

    /**
     * Builds the outer adapter over the section list; it is called only when at least one section
     * has content.
     */
    private void setupRecyclerView(List<LinkedHashMap<Integer, HashMap<String, Object>>> mData) {
        sectionAdapter = new SectionAdapter(mData);
        rv_list.setAdapter(sectionAdapter);
        rv_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }
    /**
     * Removes six of the history labels the report methods add; the tag and credit labels pushed
     * by reportSearchState are not removed here.
     */
    private void clearSearchHistory() {
        AppSession.removeHistory("专区");
        AppSession.removeHistory("视频播放");
        AppSession.removeHistory("输入搜索");
        AppSession.removeHistory("热门搜索");
        AppSession.removeHistory("历史搜索");
        AppSession.removeHistory("专题");
    }
    private boolean checked = false;
    private boolean restrict = false;
    /**
     * Decides access for one course by writing the shared fields instead of returning a value.
     * restrict becomes true when isPermit is not "Y", and checked becomes true when the course's
     * companies overlap the allowed set. restrict is never cleared here, so callers reset both
     * fields first.
     */
    public void checkPermission(StudyTaskCourseBean mKechengB){
        // 查看课程权限
        if (mKechengB.getIsPermit().equalsIgnoreCase("Y")) {
            String[] uid;
            // Only reached when isPermit equals "Y" in any case. The course's companies are
            // belongCompanyIds plus companyId, comma separated; for example, belongCompanyIds
            // "5,7" and companyId 9 give ["5","7","9"].
            if (mKechengB.getBelongCompanyIds() != null) {
                String uid3 = mKechengB.getBelongCompanyIds() + ","
                        + mKechengB.getCompanyId();
                uid = uid3.split(",");
            } else {
                uid = new String[]{mKechengB.getCompanyId() + ""};
            }

            checked = false;
            try {
                // Without a logged-in user, only company id "1" grants access.
                if (User_Info.getUser()==null) {
                    checked = false;
                    for (int i = 0; i < uid.length; i++) {
                        if (uid[i].equals("1")) {
                            checked = true;
                        }
                    }
                } else {
                    // With a user, "1" is put in front of the user's company ids, so company 1 is
                    // allowed in this branch as well. Example: user ids "7,12" give
                    // ["1","7","12"], which matches "7" from the course and sets checked.
                    String uidd = UserInfoUtil.getCompanyIds2(
                            MyApplication.getContext());
                    String[] uid2 = ("1" + "," + uidd).split(",");

                    checked = false;
                    // Any single matching pair sets checked; the loops never stop early, and
                    // nothing in them clears checked again.
                    for (int i = 0; i < uid.length; i++) {
                        for (int ii = 0; ii < uid2.length; ii++) {
                            if (uid2[ii].equals(uid[i])) {
                                checked = true;
                            }
                        }
                    }
                }

            }catch(NullPointerException e){

            }catch(Exception e){

            }
        } else // 机密课程
        {
            restrict = true;
        }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned again if the view is created again,
        // so the layout is not inflated a second time.
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_search_re,null);
        }
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must carry "keywords" and "from"; the latter becomes entry1, which selects
        // the history label and the entry name.
        key_word = getArguments().getString("keywords");
        entry1 = getArguments().getString("from");
        // History is cleared here, before reportSearchEntry adds the label for this search.
        clearSearchHistory();
        mData2 = AppSession.pageDataList;
        mData = mData2;

        rv_list = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        rv_list.removeAllViews();
        rv_list.setPullRefreshEnabled(false);
        // Gets one item for each empty value found, so its size counts the empty sections.
        List<String> isNO_idData = new ArrayList<>();
        if (mData != null) {
            if (mData.size() > 0) {

                for(int i = 0;i<mData.size();i++){
                    LinkedHashMap<Integer, HashMap<String, Object>> pairIntegerHashMapLinkedHashMap = mData.get(i);
                    // Each outer map is keyed by its own list position, so section i is read with
                    // get(i); a map keyed any other way would give null here.
                    HashMap<String, Object> LinkedHashMap = pairIntegerHashMapLinkedHashMap.get(i);
                    Set<Map.Entry<String, Object>> entries = LinkedHashMap.entrySet();
                    for(Map.Entry<String, Object> item:entries){
                        if (!"Style".equals(item.getKey())) {
                            String k = item.getKey();
                            String v = item.getValue().toString();
                            // A value counts as empty when it is an empty string or the text "[]",
                            // an empty JSON array.
                            if(TextUtils.isEmpty(v)||v.equals("[]")){
                                isNO_idData.add(v);
                            }
                        }
                    }
                }
                // Results are hidden only when every section is empty. Example: three sections
                // with two empty give 2 != 3, so the list is shown and searchResultFound is "Y".
                // Nothing is reported when the list is null or has no sections.
                if(isNO_idData.size()==mData.size()){
                    ToastUtils.showToast(getContext(),"无搜索内容");
                    AppSession.searchResultFound = "N";
                }else{
                    setupRecyclerView(mData);
                    AppSession.searchResultFound = "Y";

                }
                // Runs after searchResultFound is set to "Y" or "N", because reportSearchEntry copies
                // AppSession.searchResultFound into the "Result" property.
                reportSearchEntry();
            }
        }
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }

    /**
     * The host implements this to run a new search for a tag, a credit or the full keyword; the
     * adapters call it only when a listener has been assigned.
     */
    public interface OnSearchItemSelectedListener {
        void onSearchItemSelected(String tag_name);
    }

    /**
     * Outer adapter with one row per section; each row shows a title, an optional more link and a
     * nested list whose layout depends on Style.
     */
    class SectionAdapter extends RecyclerView.Adapter {

        private List<LinkedHashMap<Integer, HashMap<String, Object>>> mData;
        /**
         * k and v hold the title and value of the section bound last; bindSection overwrites them
         * on every bind, so they only describe that section during its bind.
         */
        String v;
        String k;

        public SectionAdapter(List<LinkedHashMap<Integer, HashMap<String, Object>>> mData) {
            this.mData = mData;
        }

        private void reset(){
        }


        /**
         * @param holder section的viewholder
         * @param v      课程列表的JSON
         */
        private void setupCourseList(SectionViewHolder holder, String v) {
            // Vertical list of courses for a style 0 section; the nested ResultItemAdapter in mode
            // 0 parses v itself, and WRAP_CONTENT lets every course row show.
            holder.sectionList.setAdapter(new ResultItemAdapter(0, v));
            List<StudyTaskCourseBean> mKechengL = DataUtils.parseJson(SectionAdapter.this.v, new TypeToken<List<StudyTaskCourseBean>>() {
            }.getType(), getContext());
            holder.sectionList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.sectionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            reset();
        }


        /**
         * Horizontal strip for style 2 subjects or style 3 projects; cmt is passed through as the
         * item mode of the nested adapter.
         */
        private void setupHorizontalList(SectionViewHolder holder, String v, int cmt) {
            holder.sectionList.setAdapter(new ResultItemAdapter(cmt, v));
            // Horizontal strips are a quarter of the screen height tall, e.g. 1080 px high gives
            // 270 px.
            holder.sectionList.getLayoutParams().height = (int) ((ScreenMetrics.screenHeight) / (4));
            holder.sectionList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        }

        /**
         * Wrapping flow layout for the style 1 and 4 tag strings; the height wraps so every line
         * of tags is visible.
         */
        private void setupFlowList(SectionViewHolder holder, String v, int style) {
            holder.sectionList.setAdapter(new ResultItemAdapter(style, v));
            holder.sectionList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.sectionList.setLayoutManager(new FlowLayoutManager());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SectionViewHolder h = (SectionViewHolder) holder;
            bindSection(h, position);
        }

        /**
         * Reads the section at pos and takes Style and the last non-Style entry as title k and
         * value v. The section is shown only when v holds at least one item for its style;
         * otherwise the title and container are hidden. Styles outside 0 to 4 hide the whole row,
         * including its list.
         */
        public void bindSection(final SectionViewHolder h, final int pos) {
            LinkedHashMap<Integer, HashMap<String, Object>> pairIntegerHashMapLinkedHashMap = mData.get(pos);
            //单独的Section的实现
            HashMap<String, Object> hashMapLinkedHashMap = pairIntegerHashMapLinkedHashMap.get(pos);
            // Style must be present and numeric, because parseInt throws on anything else.
            int style = Integer.parseInt(hashMapLinkedHashMap.get("Style").toString());
            Set<Map.Entry<String, Object>> entries = hashMapLinkedHashMap.entrySet();
            for(Map.Entry<String, Object> item:entries){
                if (!"Style".equals(item.getKey())) {
                 k = item.getKey();
                 v = item.getValue().toString();
                }
            }

            // Visibility is reset first because rows are recycled, and an earlier bind may have
            // hidden the list or shown the more link.
            h.sectionList.setVisibility(View.VISIBLE);
            h.moreText.setVisibility(View.GONE);
            if (style == 1 || style == 4) {
                // Starts as an empty array, so an empty v counts as having no tags without calling
                // splitD.
                String[] split = new String[]{};
                if(!TextUtils.isEmpty(v)){
                     split = DataUtils.splitD(getContext(), v);
                }
                if(split!=null&&split.length>0){
                    h.container.setVisibility(View.VISIBLE);
                    h.titleText.setVisibility(View.VISIBLE);
                    h.titleText.setText(k);
                    setupFlowList(h, v, style);
                }else {
                    h.container.setVisibility(View.GONE);
                    h.titleText.setVisibility(View.GONE);
                    h.moreText.setVisibility(View.GONE);
                }

            } else if (style == 2) {
                List<subjectBean> mKechengX = null;
                if(!TextUtils.isEmpty(v)){
                     mKechengX = DataUtils.parseJson(v, new TypeToken<List<subjectBean>>() {
                    }.getType(), getContext());
                }
                if(mKechengX!=null&&mKechengX.size()>0) {
                    h.container.setVisibility(View.VISIBLE);
                    h.titleText.setVisibility(View.VISIBLE);
                    setupHorizontalList(h, v, style);
                    h.titleText.setText(k);
                }else {
                    h.container.setVisibility(View.GONE);
                    h.titleText.setVisibility(View.GONE);
                    h.moreText.setVisibility(View.GONE);
                }
            } else if (style == 3) {
                List<commentBean> mKechengZ = null;
                if(!TextUtils.isEmpty(v)){
                     mKechengZ = DataUtils.parseJson(v, new TypeToken<List<commentBean>>() {
                    }.getType(), getContext());
                }
                if(mKechengZ!=null&&mKechengZ.size()>0){
                    h.container.setVisibility(View.VISIBLE);
                    h.titleText.setVisibility(View.VISIBLE);
                    h.titleText.setText(k);
                    setupHorizontalList(h, v, style);
                }else {
                    h.container.setVisibility(View.GONE);
                    h.titleText.setVisibility(View.GONE);
                    h.moreText.setVisibility(View.GONE);
                }
            } else if (style == 0) {
                List<StudyTaskCourseBean> mKechengK = null;
                if(!TextUtils.isEmpty(v)){
                     mKechengK = DataUtils.parseJson(v, new TypeToken<List<StudyTaskCourseBean>>() {
                    }.getType(), getContext());
                }
                if(mKechengK!=null&&mKechengK.size()>0){
                    h.container.setVisibility(View.VISIBLE);
                    h.titleText.setVisibility(View.VISIBLE);
                    h.titleText.setText(k);
                    // Ten or more courses show the more link, which hands the whole keyword to the
                    // listener. Fewer courses make it INVISIBLE, which keeps its space in the row.
                    if (mKechengK.size() >= 10) {
                        h.moreText.setVisibility(View.VISIBLE);
                        h.moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(onSearchItemSelectedListener!= null){
                                    // Flags are set around the listener call, so whatever handles
                                    // the keyword sees isVisible already true. pendingFlag and
                                    // searchSource are only set after it returns.
                                    AppSession.isVisible = true;
                                    onSearchItemSelectedListener.onSearchItemSelected(key_word);
                                    AppSession.pendingFlag = true;
                                    AppSession.searchSource = entry1;
                                }
                            }
                        });
                    } else {
                        h.moreText.setVisibility(View.INVISIBLE);
                    }
                    setupCourseList(h, v);
                }else {
                    h.container.setVisibility(View.GONE);
                    h.titleText.setVisibility(View.GONE);
                    h.moreText.setVisibility(View.GONE);
                }
            } else {
                // Unknown styles also empty and hide the nested list, since no adapter is set for
                // them in this bind.
                h.container.setVisibility(View.GONE);
                h.titleText.setVisibility(View.GONE);
                h.sectionList.removeAllViews();
                h.sectionList.setVisibility(View.GONE);
                h.moreText.setVisibility(View.GONE);
            }
        }

        /**
         * 获取合成条目的个数
         */
        @Override
        public int getItemCount() {
            // One row per section in the list, empty sections included; those bind as hidden rows.
            return mData.size();
        }


        @Override
        public int getItemViewType(int position) {

            // Every row reports the default view type, so all rows share one holder layout.
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup root, int viewType) {
            // Inflated without a parent, so SectionViewHolder sets MATCH_PARENT width params on
            // the view itself.
            View view = View.inflate(getContext(), R.layout.item_collect_kecheng1, null);
            return new SectionViewHolder(view);
        }


        /**
         * Holds the views of one section row and sizes their text and padding from ScreenMetrics
         * once, when the holder is created.
         */
        class SectionViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView titleText;
            TextView moreText;
            RecyclerView sectionList;
            LinearLayout container;

            public SectionViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                titleText = (TextView) itemView.findViewById(R.id.tv_title_s);
                titleText.setTextSize(ScreenMetrics.scaledUnit40());
                // Left padding is screenWidth/50, e.g. 1920 gives 38 px. Top and bottom are
                // screenHeight/100, e.g. 1080 gives 10 px.
                titleText.setPadding((int) ((ScreenMetrics.screenWidth) / (50f)), (int) ((ScreenMetrics.screenHeight) / (100f)), 0, (int) ((ScreenMetrics.screenHeight) / (100f)));
                sectionList = (RecyclerView) itemView.findViewById(R.id.ll_search);
                moreText = (TextView) itemView.findViewById(R.id.tv_more_but);
                moreText.setTextSize(ScreenMetrics.scaledUnit40());
                container = (LinearLayout) itemView.findViewById(R.id.ll_titt);
                container.setLayoutParams(params);
            }
        }
    }

    /**
     * Inner adapter for one section. cmt selects the item kind (0 courses, 1 or 4 tags, 2
     * subjects, 3 projects) and v is the raw string. Both the item count and each bind parse v
     * again, so no parsed list is kept between calls.
     */
    private class ResultItemAdapter extends RecyclerView.Adapter {
        private int cmt;
        String v;

        public ResultItemAdapter(int cmt, String v) {
            this.cmt = cmt;
            this.v = v;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(getContext(), R.layout.item_resouce, null);
            return new ResultViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ResultViewHolder) holder, position);
        }

        /**
         * Binds item pos of the list parsed from v; pos stays below the count from getItemCount,
         * which parses the same v.
         */
        public void bindItem(ResultViewHolder h, final int pos) {
            if (cmt == 0) {

                // restrict and checked are fragment fields shared by all rows, so they are cleared
                // before checkPermission writes this course's values; they are then read below for
                // the tag and the text colour.
                restrict = false;
                checked = false;
                final List<StudyTaskCourseBean> mKechengK = DataUtils.parseJson(v, new TypeToken<List<StudyTaskCourseBean>>() {
                }.getType(), getContext());
                checkPermission(mKechengK.get(pos));
                h.titleText.setText(mKechengK.get(pos).getName());
                h.timeText.setText(mKechengK.get(pos).getPublishDate());
                // Only the tenth item (pos 9) leaves moreButton as inflated; every other item
                // hides it.
                if (pos != 9) {
                    h.moreButton.setVisibility(View.GONE);
                }
                h.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // restrict takes priority over checked. A restricted course gets the first tag
                // even if its companies match, an unrestricted course without a match gets the
                // second, and a permitted course shows no tag.
                if (restrict) {
                    h.tagText.setVisibility(View.VISIBLE);
                    h.tagText.setBackgroundResource(R.drawable.shape_course_index1);
                    h.tagText.setText("机密");
                } else if (checked == false) {
                    h.tagText.setVisibility(View.VISIBLE);
                    h.tagText.setBackgroundResource(R.drawable.shape_course_index);
                    h.tagText.setText("内部");
                } else {
                    h.tagText.setVisibility(View.GONE);
                }
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Permission is computed again on click because the shared fields hold
                        // whatever the most recently bound row left in them.
                        restrict = false;
                        checked = false;
                        checkPermission(mKechengK.get(pos));
                        try {
                            // Only a permitted, unrestricted course opens the player with the
                            // course and from "search"; a restricted course shows dialog 2, and an
                            // unmatched one shows dialog 1.
                            if (restrict) {
                               dialog(2);
                            } else if (checked == false) {
                                dialog(1);
                            } else {
                                clearSearchHistory();
                                Intent intent = new Intent(getContext(), Kecheng_playcontent.class);
                                intent.putExtra("data", mKechengK.get(pos));
                                intent.putExtra("from","search");
                                getContext().startActivity(intent);
                            }
                            // available is true only when the course was opened, and its negation
                            // is passed to the report as the restrict flag.
                            boolean available = !restrict && checked;
                            reportSearchSelection(mKechengK.get(pos), !available);
                        }catch (Exception e){
                            return;
                        }
                    }
                });
                h.titleText.setVisibility(View.VISIBLE);
                h.image.setVisibility(View.GONE);
                h.timeText.setVisibility(View.VISIBLE);
                h.titleText.setBackgroundDrawable(new ColorDrawable());
                // Course rows are set to the full screen width.
                h.l1.getLayoutParams().width = (int) ScreenMetrics.screenWidth;
                // Unavailable courses, either restricted or unmatched, use the first colour, and
                // available ones use the second.
                if (checked == false || restrict) {
                    h.titleText.setTextColor(Color.parseColor("#ffc0c0c0"));
                    h.timeText.setTextColor(Color.parseColor("#ffc0c0c0"));
                } else {
                    h.titleText.setTextColor(Color.parseColor("#ff000000"));
                    h.timeText.setTextColor(Color.parseColor("#ff000000"));
                }
            } else if (cmt == 3) {
                // Project items load their photo from ApiUrls.projectPhotoUrl plus the photo path,
                // and show ad_01 while loading or when loading fails.
                final List<commentBean> mKechengZ = DataUtils.parseJson(v, new TypeToken<List<commentBean>>() {
                }.getType(), getContext());
                Glide.with(getContext())
                        .load(ApiUrls.projectPhotoUrl + mKechengZ.get(pos).getPhoto()).placeholder(R.drawable.ad_01).fitCenter()

                        .error(R.drawable.ad_01).into(h.image);
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearSearchHistory();
                        Intent intent = new Intent(getContext(), Theme_kechenglist_project.class);
                        commentBean mThemeBean = mKechengZ.get(pos);
                        // Opening the project depends on AppSession.nextDList2; when it is null, a
                        // toast is shown instead and nothing is reported.
                        if (AppSession.nextDList2==null) {
                            ToastUtils.showToast(getContext(),"本系列暂无课程!");
                        } else {
                            intent.putExtra("data1", mThemeBean);
                            getContext().startActivity(intent);
                            reportSearchProject(mKechengZ.get(pos));
                        }

                    }
                });
                h.image.setVisibility(View.VISIBLE);
                h.titleText.setVisibility(View.GONE);
                h.timeText.setVisibility(View.GONE);
            } else if (cmt == 2) {
                // Subject items use AppConfig.projectMediumPhotoUrl for the photo and open the
                // series screen with the subject as data2, then report the pick.
                final List<subjectBean> mKechengX = DataUtils.parseJson(v, new TypeToken<List<subjectBean>>() {
                }.getType(), getContext());

                Glide.with(getContext())
                        .load(AppConfig.projectMediumPhotoUrl + mKechengX.get(pos).getPhoto()).placeholder(R.drawable.ad_01).fitCenter()

                        .error(R.drawable.ad_01).into(h.image);
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearSearchHistory();
                        Intent intent2 = new Intent(getContext(), Kecheng_series.class);
                        intent2.putExtra("data2", mKechengX.get(pos));
                        getContext().startActivity(intent2);
                        reportSearchSubject(mKechengX.get(pos));
                    }
                });
                h.image.setVisibility(View.VISIBLE);
                h.titleText.setVisibility(View.GONE);
                h.timeText.setVisibility(View.GONE);
            } else if (cmt == 1 || cmt == 4) {
                // Tags are the pieces of v produced by DataUtils.splitD, indexed by position; the
                // click handler splits the same v again, so it sends the same text that is shown.
                h.titleText.setText(DataUtils.splitD(getContext(), v)[pos]);
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener, a tag click does nothing, not even reporting.
                        if (onSearchItemSelectedListener != null) {
                            clearSearchHistory();
                            AppSession.isVisible = false;
                            onSearchItemSelectedListener.onSearchItemSelected(DataUtils.splitD(getContext(), ResultItemAdapter.this.v)[pos]);
                            // type must be set before reportSearchState, which reads it to choose
                            // credit (4) or tag (1) and then resets it.
                            type = cmt;
                            reportSearchState(DataUtils.splitD(getContext(), ResultItemAdapter.this.v)[pos]);
                        }
                    }
                });
                h.titleText.setVisibility(View.VISIBLE);
                h.image.setVisibility(View.GONE);
                h.timeText.setVisibility(View.GONE);
                h.titleText.setGravity(Gravity.CENTER);
                // Side padding is screenWidth/50, e.g. 1920 gives 38 px, to space tags in the
                // flow layout.
                h.titleText.setPadding((int) ((ScreenMetrics.screenWidth) / (50f)), 0, (int) ((ScreenMetrics.screenWidth) / (50f)), 0);
            }

        }


        @Override
        public int getItemCount() {
            // The count comes from parsing v according to cmt; any cmt value not handled below
            // gives 0 items.
            if (cmt == 0) {
                List<StudyTaskCourseBean> mKechengK = DataUtils.parseJson(v, new TypeToken<List<StudyTaskCourseBean>>() {
                }.getType(), getContext());
                return mKechengK.size();
            } else if (cmt == 3) {
                List<commentBean> mKechengZ = DataUtils.parseJson(v, new TypeToken<List<commentBean>>() {
                }.getType(), getContext());
                return mKechengZ.size();
            } else if (cmt == 2) {
                List<subjectBean> mKechengX = DataUtils.parseJson(v, new TypeToken<List<subjectBean>>() {
                }.getType(), getContext());
                return mKechengX.size();
            } else if (cmt == 1 || cmt == 4) {
                // The tag count is the number of splitD pieces, which matches the index range used
                // in bindItem.
                String[] split = DataUtils.splitD(getContext(), this.v);

                return split.length;
            }
            return 0;
        }

        /**
         * One holder layout serves every item kind; bindItem shows either the image or the title
         * and time, depending on cmt.
         */
        class ResultViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            ImageView image;
            TextView tagText;
            TextView timeText;
            TextView titleText;
            ImageView moreButton;
            LinearLayout l1;

            public ResultViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                image = (ImageView) itemView.findViewById(R.id.iv_topic);
                LinearLayout l = (LinearLayout) itemView.findViewById(R.id.search_ll);
                // The image is screenHeight/5 high and screenWidth/1.5 wide, e.g. 1920x1080 gives
                // 216 by 1280 px.
                image.getLayoutParams().height = (int) ((ScreenMetrics.screenHeight) / (5f));
                image.getLayoutParams().width = (int) ((ScreenMetrics.screenWidth) / (1.5));

                titleText = (TextView) itemView.findViewById(R.id.tv_tag);
                titleText.setTextSize(ScreenMetrics.scaledUnit45());
                tagText = (TextView) itemView.findViewById(R.id.tv_indextag);
                tagText.setTextSize(ScreenMetrics.scaledUnit45());
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                timeText.setTextSize(ScreenMetrics.scaledUnit50());
                l1 = (LinearLayout) itemView.findViewById(R.id.ll_couse);
                moreButton = (ImageView) itemView.findViewById(R.id.iv_desc_more);

            }
        }
    }
}
