/*
 * Shows paged course search results for a keyword passed in through the fragment arguments. The
 * first page loads only once the view exists and the fragment is visible to the user. After that,
 * more pages load when the list scrolls to the bottom. loadSearchResults sends the request and
 * either builds the adapter, appends to the shared list, or, when the first page is empty, shows
 * an empty state with hot search tags. The tags come from the arguments or from the server. The
 * adapter asks checkPermission about each course, and checkPermission reports through the fragment
 * fields isSecret and isPermitted, so callers reset those fields before each call and read them
 * right after it. Tapping a tag opens a new search, and tapping a permitted course opens its
 * content screen.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.bean.User_Info;
import com.domain.StudyTaskCourseBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.SearchActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.AppSession;
import com.google.gson.reflect.TypeToken;
import com.api.ApiUrls;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;
import com.view.FlowLayout;
import com.view.ColorTagSpan;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the search state for one keyword: page, courses and hasMore only move forward and are
 * never reset, so a different keyword needs a new instance from newInstance.
 */
public class SearchCourseNFragment extends Fragment {

    XRecyclerView recyclerView;
    CourseAdapter adapter;
    TextView recordTextView;//学习记录
    LinearLayout emptyLayout;//显示空记录界面
    TextView hotSearchTextView;//热门搜索
    private FrameLayout flowContainer;
    private FlowLayout flowLayout;
    /**
     * After the first non-empty page this is the same list object the adapter holds, so addAll
     * here plus notifyDataSetChanged is what makes later pages appear.
     */
    List<StudyTaskCourseBean> courses;
    /**
     * URL-encoded searchKey, recomputed on each load; if encoding throws, the previous value is
     * kept.
     */
    String encodedKey; //搜索关键词
    /**
     * Starts at -1 because each load increments it before sending, so the first request asks for
     * page 0.
     */
    int page = -1;//搜索课程页数
    String companyId;
    /**
     * Cleared only when a later page comes back empty; onLoadMore then stops sending requests.
     */
    boolean hasMore = true;
    /**
     * Set in onDestroy; the HTTP callbacks check it before touching views or the context.
     */
    boolean destroyed = false;
    View rootView;
    /**
     * Set by setUserVisibleHint and combined with pageReady in loadIfReady.
     */
    boolean visibleToUser = false;//是否对用户可见
    /**
     * Set in onViewCreated; loadIfReady clears it together with visibleToUser, so another
     * automatic load needs both to become true again.
     */
    private boolean pageReady = false;
    /**
     * Output of checkPermission for the course checked last; callers reset it and isSecret to
     * false first, because checkPermission sets only one of the two.
     */
    private boolean isPermitted = false;//是否有查看权限
    private boolean isSecret = false;//该课程是否为机密课程
    /**
     * Read in onCreate from the arguments set by newInstance, so each instance keeps its own
     * values.
     */
    private String[] hotTags;
    private String searchKey;

    /**
     * Stores the keyword and tags in the arguments bundle, which onCreate reads back; with null or
     * empty tags, an empty first page fetches hot tags from the server instead.
     */
    public static SearchCourseNFragment newInstance(String s, String[] tags) {
        SearchCourseNFragment fragment = new SearchCourseNFragment();
        //传递数据
        Bundle args = new Bundle();
        args.putString("keyword", s);
        args.putStringArray("hotTags", tags);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, searchKey and hotTags stay null.
        Bundle args = getArguments();
        if (args != null) {
            searchKey = args.getString("keyword");
            hotTags = args.getStringArray("hotTags");
        }
    }

    // 展示弹出框,若为机密课程弹出第一个弹窗,若为内部课程弹出第二个弹窗
    private void showPermissionDialog(int permissionType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());//得到Builder对象
        builder.setIcon(R.drawable.ic_launcher);
        if (permissionType == 2) { // 内部课程
            builder.setMessage("您当前浏览课程为专区内部课程,您尚无查看权限!\n如有需要,可联系专区管理员申请权限!");
        } else { // 若为机密课程
            builder.setMessage("您当前浏览课程为专区内部机密课程,您尚无查看权限!\n如有需要,可联系专区管理员申请权限!");
        }
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false); // 设置点击弹窗外部区域时不关闭弹窗
        builder.show();
    }

    /**
     * Used only for the first non-empty page; later pages are appended to the same list in
     * onSuccess instead of building another adapter.
     */
    private void showCourseList(List<StudyTaskCourseBean> courses) {
        adapter = new CourseAdapter(courses);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /*
    * 热门搜索
    * */
    private void showHotTags(final String[] array) {
        flowLayout = new FlowLayout(getActivity());
        flowLayout.setPadding(0, (int) (ScreenMetrics.screenHeight / 60f), 0, 0);
        flowLayout.setHorizontalSpacing((int) (ScreenMetrics.screenWidth / 50f));
        flowLayout.setVerticalSpacing((int) (ScreenMetrics.screenHeight / 100f));
        for (int i = 0; i < array.length; i++) {
            final TextView tagText = new TextView(getActivity());
            tagText.setTextSize(ScreenMetrics.scaledUnit50());
            tagText.setTextColor(Color.parseColor("#ff000000"));
            tagText.setPadding(
                    (int) (ScreenMetrics.screenWidth / 80f),
                    (int) (ScreenMetrics.screenHeight / 200f),
                    (int) (ScreenMetrics.screenWidth / 80f),
                    (int) (ScreenMetrics.screenHeight / 200f));
            tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //跳入搜索页
                    try {
                        // Hiding the keyboard is best effort: getCurrentFocus can be null, and the
                        // exception is swallowed so the navigation below still runs.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {

                    }
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // The tapped tag's text becomes the keyword of the new search.
                    intent.putExtra("key", tagText.getText() != null ? tagText.getText().toString() : "");
                    startActivity(intent);
                }
            });
            tagText.setBackgroundResource(R.drawable.border_theme_tx);
            tagText.setGravity(Gravity.CENTER);
            tagText.setText(array[i]);
            flowLayout.addView(tagText);
        }
    }

    /**
     * 请求搜索列表
     */
    private void loadSearchResults() {
        // Advances before the request is sent. A failed request steps it back again.
        page += 1;
        // Encoding runs on every load; in this form encoding a space becomes '+', for example.
        try {
            encodedKey = URLEncoder.encode(searchKey, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String api = ApiUrls.SEARCH_URL;
        HashMap<String, String> map = new HashMap<>();
        // The request carries type C, the zero-based page number and the encoded key, so the first
        // call sends page 0.
        map.put("type", "C");
        map.put("page", page + "");
        map.put("key", encodedKey);
        HttpUtls.getOkGoData(getActivity(), api, map, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                // Undoes the increment made before sending, so the next onLoadMore asks for the
                // same page again.
                page -= 1;
                ProgressDialogUtils.dismissProgressDialog();
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }
                // The progress dialog is dismissed in any case, but the toast and the list are
                // touched only while the fragment is alive.
                if (!destroyed) {
                    ToastUtils.showToast(getContext(),"网络连接失败");
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onSuccess(String s) {
                ProgressDialogUtils.dismissProgressDialog();
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }
                if (!destroyed) {
                    Type type = new TypeToken<List<StudyTaskCourseBean>>() {
                    }.getType();
                    // A null or empty parse result is handled the same way, as "no results".
                    List<StudyTaskCourseBean> temp = (List<StudyTaskCourseBean>) DataUtils.parseJson(s, type, getContext());
                    if (temp != null && temp.size() > 0) {
                        //刷新列表
                        if (courses != null && courses.size() > 0) {
                            courses.addAll(temp);
                            adapter.notifyDataSetChanged();
                        } else {
                            showCourseList(temp);
                            courses = temp;
                        }
                    } else {
                        // With no adapter yet, the very first page was empty, so the empty-state
                        // text and hot tags are shown. With an adapter, an empty page marks the
                        // end of the results.
                        if (adapter == null) {
                            UiUtils.setTextRelativeSizeSpan1("抱歉,没有找到相关内容\n\n.请检查你的输入是否正确\n\n.缩短关键词或更换关键词",
                                    0.8f, recordTextView, 12, "抱歉,没有找到相关内容\n\n.请检查你的输入是否正确\n\n.缩短关键词或更换关键词".length());
                            emptyLayout.setVisibility(View.VISIBLE);
                            //显示热门搜索
                            if (hotTags != null && hotTags.length > 0) {
                                showHotTags(hotTags);
                                flowContainer.addView(flowLayout);
                            } else {
                                loadHotTags();
                            }
                        } else {
                            hasMore = false;
                            ToastUtils.showToast(getContext(),"已经全部加载完毕");
                        }
                    }
                    // Ends the load-more spinner in both the append case and the empty case.
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 热门搜索
     */
    private void loadHotTags() {
        // Falls back to company id "1" when the user has none stored. A response of "a,b,c" yields
        // three tag views, while an empty response or a failure leaves the hot-tag area empty.
        companyId = UserInfoUtil.getCompanyId(getActivity());
        HashMap<String, String> pars = new HashMap<String, String>();
        if (TextUtils.isEmpty(companyId)) {
            companyId = "1";
        }
        pars.put("CompanyId", companyId);
        HttpUtls.getResult(MyApplication.getContext(), ApiUrls.HOT_SEARCH_URL,
                pars, new HttpUtls.ResultListener() {

                    @Override
                    public void onFailure() {
                        if (destroyed) {
                            return;
                        }
                    }

                    @Override
                    public void onSuccess(String hots_result) {
                        if (destroyed) {
                            return;
                        }
                        if (!TextUtils.isEmpty(hots_result)) {
                            String[] temp = hots_result.split(",");
                            showHotTags(temp);
                            flowContainer.addView(flowLayout);
                        }
                    }
                });
    }

    /**
     * Has a single view type; every holder is a CourseViewHolder, which onBindViewHolder relies on
     * when it casts.
     */
    class CourseAdapter extends RecyclerView.Adapter {

        private List<StudyTaskCourseBean> courses;

        public CourseAdapter(List<StudyTaskCourseBean> courses) {
            this.courses = courses;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CourseViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        /**
         * Derives the title prefix, price display, colours and click action from the course at
         * position. Holders are recycled, so the visibility, paint flags and colour of the price
         * views are set again in each branch rather than left from another row.
         */
        public void bindItem(CourseViewHolder holder, final int position) {
            isPermitted = false;
            isSecret = false;
            checkPermission(courses.get(position));
            // Secret rows get a red tag span over the two prefix characters (indices 0 to 2), and
            // internal rows get an orange one; indexTag is collapsed to width 0 in all three
            // branches.
            if (isSecret) {
                holder.indexTag.getLayoutParams().width = 0;
                SpannableString secret_str = new SpannableString("机密" + courses.get(position).getName());
                secret_str.setSpan(new ColorTagSpan(Color.parseColor("#c01000"), Color.parseColor("#FFFFFF")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleText.setText(secret_str);
            } else if (!isPermitted) {
                holder.indexTag.getLayoutParams().width = 0;
                SpannableString secret_str = new SpannableString("内部" + courses.get(position).getName());
                secret_str.setSpan(new ColorTagSpan(Color.parseColor("#ff8040"), Color.parseColor("#FFFFFF")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleText.setText(secret_str);
            } else {
                holder.indexTag.getLayoutParams().width = 0;
                holder.titleText.setText(courses.get(position).getName());
            }
            // Only the last row hides its divider.
            if (position == courses.size() - 1) {
                holder.dividerLayout.setVisibility(View.GONE);
            } else {
                holder.dividerLayout.setVisibility(View.VISIBLE);
            }
            //咨询价格
            double price = courses.get(position).getPrice();
            // A price of zero means the course is free.
            if (price != 0) {
                holder.priceText.setText("¥" + price);
                holder.priceText.setTextColor(Color.RED);
                //有折扣时显示折扣价; 价格不低于1000且学习次数文字较长时只显示原价
                float discount = courses.get(position).getDisCount();
                // A discount strictly between 0 and 1 is a multiplier: price 200 with discount 0.8
                // strikes through "¥200.0" and shows DataUtils.getDouble(160.0) after "¥" as the
                // discounted price.
                if (0 < discount && discount < 1) {
                    // setFlags replaces the whole flag set, which is why the non-strike branches
                    // call setAntiAlias again after clearing it.
                    holder.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.discountPriceText.setVisibility(View.VISIBLE);
                    holder.priceText.setTextColor(getResources().getColor(R.color.gray_C0C0C0));
                    holder.discountPriceText.setText("¥" + DataUtils.getDouble(discount * price));
                    // When the price is at least 1000 and the study-or-visit text is longer than
                    // 11 characters, the discount view is hidden and only the original price is
                    // shown, unstruck and red; a price of 1200 with a 12-character count text is
                    // such a case.
                    if (price >= 1000 && (courses.get(position).getStudyOrVisit() != null && courses.get(position).getStudyOrVisit().length() > 11)) {
                        holder.priceText.getPaint().setFlags(0);
                        holder.discountPriceText.setVisibility(View.GONE);
                        holder.priceText.setTextColor(Color.RED);
                        holder.priceText.getPaint().setAntiAlias(true);
                    }
                } else {
                    holder.discountPriceText.setVisibility(View.GONE);
                    holder.priceText.getPaint().setFlags(0);
                    holder.priceText.getPaint().setAntiAlias(true);
                    holder.priceText.setTextColor(Color.RED);
                }
            } else {// 免费
                holder.priceText.getPaint().setFlags(0);
                holder.priceText.getPaint().setAntiAlias(true);
                holder.discountPriceText.setVisibility(View.GONE);
                holder.priceText.setText("免费");
                holder.priceText.setTextColor(getResources().getColor(R.color.gray_C0C0C0));
            }
            //咨询次数
            holder.studyCountText.setText(courses.get(position).getStudyOrVisit());
            //课程套图
            holder.coverImage.setImageURI(Uri.parse(ApiUrls.IMAGE_URL + courses.get(position).getPhoto()));
            // The click reruns checkPermission instead of reusing the bind-time result, because by
            // then the shared flags may describe whatever row was bound last.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isPermitted = false;
                    isSecret = false;
                    checkPermission(courses.get(position));
                    //判断是否为机密,如为机密弹出弹窗
                    if (isSecret) {
                        // 1 selects the secret-course message and 2 the internal-course one.
                        showPermissionDialog(1);
                    } else if (!isPermitted) {//若不拥有查看权限，则进行第二次提示
                        showPermissionDialog(2);
                    } else {
                        Intent i = new Intent(getContext(), Kecheng_playcontent.class);
                        // The course bean travels as a Serializable extra, together with a "from"
                        // marker set to "search".
                        i.putExtra("", (Serializable) courses.get(position));
                        i.putExtra("from", "search");
                        getContext().startActivity(i);
                    }
                }
            });
            // Secret rows and rows without permission are greyed out, and permitted rows are reset
            // to black.
            if (isSecret || !isPermitted) {
                holder.titleText.setTextColor(Color.parseColor("#ffc0c0c0"));
                holder.subtitleText.setTextColor(Color.parseColor("#ffc0c0c0"));
                holder.studyCountText.setTextColor(Color.parseColor("#ffc0c0c0"));
            } else {
                holder.titleText.setTextColor(Color.parseColor("#ff000000"));
                holder.subtitleText.setTextColor(Color.parseColor("#ff000000"));
                holder.studyCountText.setTextColor(Color.parseColor("#ff000000"));
            }

            // The credit row shows only when both exam and credit value are nonzero; INVISIBLE
            // keeps its space in the layout.
            if (courses.get(position).getExam() != 0 && courses.get(position).getCreditValue() != 0) {
                holder.statsLayout.setVisibility(View.VISIBLE);
                holder.creditText.setText(courses.get(position).getCreditValue() + "学分");
                holder.creditTypeText.setText(courses.get(position).getCreditTypeCode());
            } else {
                holder.statsLayout.setVisibility(View.INVISIBLE);
            }
        }

        public CourseViewHolder createItemView(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the holder constructor gives the row its own
            // match-parent width params.
            View itemView = View.inflate(getContext(), R.layout.item_collect_kecheng, null);
            return new CourseViewHolder(itemView);
        }

        /**
         * Looks up and sizes each child once per holder, with sizes derived from the screen
         * metrics.
         */
        class CourseViewHolder extends RecyclerView.ViewHolder {

            View rootView;
            SimpleDraweeView coverImage;
            TextView indexTag;
            TextView titleText;
            TextView subtitleText;
            LinearLayout deleteLayout;
            TextView priceText;
            TextView discountPriceText;
            TextView studyCountText;
            LinearLayout dividerLayout;
            TextView creditText;
            TextView creditTypeText;
            LinearLayout statsLayout;

            public CourseViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                coverImage = (SimpleDraweeView) itemView.findViewById(R.id.imageView1);
                //进行tag图片的设置
                RelativeLayout.LayoutParams tagCoverParams = new RelativeLayout.LayoutParams((int)((int)ScreenMetrics.screenWidth/2.6/4*3.5),
                        (int)((int)ScreenMetrics.screenWidth/2.6/4.0*3.5)/16*9);
                tagCoverParams.setMargins((int)ScreenMetrics.screenWidth/50,(int)ScreenMetrics.screenWidth/50,0,(int)ScreenMetrics.screenWidth/50);
                coverImage.setLayoutParams(tagCoverParams);
                titleText = (TextView) itemView.findViewById(R.id.textView3);
                titleText.setTextSize(ScreenMetrics.scaledUnit40());
                // Top padding for a 1080-pixel width: (int)(15.43 + 363.46) = 378, 378 / 50 = 7,
                // times 6 = 42 px.
                titleText.setPadding(0,(int)(ScreenMetrics.screenWidth/70f + ScreenMetrics.screenWidth/2.6/4.0*3.5)/50*6,0,0);
                indexTag = (TextView) itemView.findViewById(R.id.index_tag);
                indexTag.setTextSize(ScreenMetrics.scaledUnit40());
                // Changes the margins on the layout params already attached to indexTag instead of
                // setting new ones.
                RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams)indexTag.getLayoutParams();
                tempParams.setMargins((int)ScreenMetrics.screenWidth/30,(int)ScreenMetrics.screenHeight/35,0,0);
                subtitleText = (TextView) itemView.findViewById(R.id.textView5);
                subtitleText.setTextSize(ScreenMetrics.scaledUnit45());
                subtitleText.setPadding((int)ScreenMetrics.screenWidth/30,(int)ScreenMetrics.screenHeight/100,(int)ScreenMetrics.screenWidth/15,0);
                priceText = (TextView) itemView.findViewById(R.id.textView4);
                priceText.setTextSize(ScreenMetrics.widthUnit35());
                priceText.setPadding((int)ScreenMetrics.screenWidth/30,0,0,0);
                discountPriceText = (TextView) itemView.findViewById(R.id.textViewp);
                discountPriceText.setTextSize(ScreenMetrics.widthUnit35());
                discountPriceText.setPadding((int)ScreenMetrics.screenWidth/50,0,0,0);

                //删除按钮
                deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_delete);
                TextView deleteDesText = (TextView) itemView.findViewById(R.id.tv_delete);
                deleteDesText.setTextSize(ScreenMetrics.scaledUnit40());
                studyCountText = (TextView) itemView.findViewById(R.id.textView6);
                studyCountText.setTextSize(ScreenMetrics.widthUnit35());
                studyCountText.setPadding(0,0,(int) (ScreenMetrics.screenWidth / 50f),0);
                dividerLayout = (LinearLayout) itemView.findViewById(R.id.list_item_public_lix);
                // Forces the divider to 1 px high.
                dividerLayout.getLayoutParams().height = 1;
                creditText = (TextView) itemView.findViewById(R.id.tv_ques);
                creditText.setTextSize(ScreenMetrics.widthUnit35());
                creditTypeText = (TextView) itemView.findViewById(R.id.tv_score);
                creditTypeText.setTextSize(ScreenMetrics.widthUnit35());
                statsLayout = (LinearLayout) itemView.findViewById(R.id.ll_st);
                // Top padding is screenWidth/50 minus screenWidth/70, about 6 px on a
                // 1080-pixel-wide screen.
                statsLayout.setPadding((int)ScreenMetrics.screenWidth/30,(int) (ScreenMetrics.screenWidth / 50f - ScreenMetrics.screenWidth/70f), 0,0);
            }

        }

    }

    /**
     * An isPermit of "Y", in any case, makes the course visible only to listed companies, and
     * anything else marks it secret. The allowed list is the belonging company ids plus the
     * course's own company. A logged-in user is permitted when any of their ids, with "1" always
     * added, matches an entry in the list. Without a user, only a "1" in the list permits. The
     * result goes to fields, not a return value.
     */
    public void checkPermission(StudyTaskCourseBean courseBean) {
        if (courseBean.getIsPermit().equalsIgnoreCase("Y")) {//是否为机密课程
            //获取课程信息
            String[] companyIds;
            if (courseBean.getBelongCompanyIds() != null) {
                // For example, belonging ids "3,5" and company 7 give ["3", "5", "7"].
                companyIds = (courseBean.getBelongCompanyIds() + "," + courseBean.getCompanyId()).split(",");
            } else {
                companyIds = new String[]{"" + courseBean.getCompanyId()};
            }
            boolean hasPermission = false;
            // Exceptions here are swallowed, so a failure partway through keeps whatever match was
            // found before it.
            try {
                if (User_Info.getUser() == null) {
                    for (int i = 0; i < companyIds.length; i++) {
                        if (companyIds[i].equals("1")) {
                            hasPermission = true;
                        }
                    }
                } else {
                    // "1" is prepended, so a course listing company 1 matches every logged-in
                    // user; user ids "4,7" give ["1", "4", "7"], which matches the example list at
                    // "7".
                    String[] temp_2 = ("1"+","+ UserInfoUtil.getCompanyIds2(MyApplication.getContext())).split(",");
                    //获取用户信息
                    for (int i = 0; i < companyIds.length; i++) {
                        for (int j = 0; j < temp_2.length; j++) {
                            if (temp_2[j].equals(companyIds[i])) {
                                hasPermission = true;
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {

            } catch (Exception e) {

            }
            isPermitted = hasPermission;
        } else {
            isSecret = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // rootView was already inflated in onCreateView. Pull-to-refresh is disabled, so only
        // load-more triggers further requests.
        super.onActivityCreated(savedInstanceState);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_s);
        flowContainer = (FrameLayout) rootView.findViewById(R.id.fl_search);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        hotSearchTextView = (TextView) rootView.findViewById(R.id.tv_hotserach);
        recyclerView.setPullRefreshEnabled(false);
        //设置字体
        recordTextView = (TextView) rootView.findViewById(R.id.tv_learning_record);
        recordTextView.setTextSize(ScreenMetrics.scaledUnit45());
        hotSearchTextView.setTextSize(ScreenMetrics.scaledUnit45());
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Once hasMore is false, no more requests go out for the rest of this fragment's
                // life.
                if (!hasMore) {
                    recyclerView.loadMoreComplete();
                    ToastUtils.showToast(getContext(),"已经全部加载完毕");
                } else {
                    loadSearchResults();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //复用已创建的布局
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_searchr,null);
        // rootView outlives onDestroyView, so a recreated view returns the same layout with its
        // list already filled.
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The HTTP callbacks read this flag, since they may arrive after the fragment is gone.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Updates the AppSession history labels each time the view is torn down, even when the
        // fragment itself is kept.
        AppSession.addHistory("历史搜索");
        AppSession.addHistory("热门搜索");
        AppSession.addHistory("输入搜索");
        AppSession.removeHistory("标签");
        AppSession.removeHistory("学分");
        AppSession.removeHistory("课程列表");
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //表示view已经初始化完毕
        pageReady = true;
        // Whichever of this and a visible hint comes second triggers the first load.
        loadIfReady();
    }

    private void loadIfReady() {
        // Shows a progress dialog that onSuccess or onFailure dismisses.
        if (pageReady && visibleToUser) {
            ProgressDialogUtils.displayProgressDialog(getContext(), "加载中");
            loadSearchResults();
            // Clearing both flags keeps a repeated visibility hint from loading the next page by
            // itself.
            pageReady = false;
            visibleToUser = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A hint can arrive before onViewCreated; in that case only the flag is recorded, and
        // onViewCreated later performs the load.
        super.setUserVisibleHint(isVisibleToUser);
        // view初始化完毕且对用户可见时才加载数据
        if (isVisibleToUser) {
            visibleToUser = true;
            loadIfReady();
        } else {
            visibleToUser = false;
        }
    }
}
