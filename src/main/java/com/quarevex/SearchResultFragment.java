/*
 * Shows paged course search results for a keyword taken from the fragment arguments, one server
 * page per request, in an XRecyclerView. onCreateView reads the keyword, and onActivityCreated
 * wires the list and sends the first request behind a progress dialog. Each load-more asks for the
 * next page until an empty page clears hasMore. Row tags, colours and click handling all rely on
 * checkPermission, which writes its verdict into the shared hasPermission and isSecret fields, so
 * callers reset both just before each check and read them right after. A click opens the course
 * player or a permission dialog, then reports the choice through BigDataReporter.
 */
package com.quarevex;

import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.bean.User_Info;
import com.domain.StudyTaskCourseBean;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.ScreenMetrics;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.DataUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;
import com.view.ColorTagSpan;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SearchResultFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment; each onCreateView overwrites it
     * from its own arguments.
     */
    private static String keyword;
    View rootView;
    XRecyclerView recyclerView;
    CourseAdapter adapter;
    TextView learningRecordView;
    List<StudyTaskCourseBean> courses;
    /**
     * Starts at -1 so the first requestCourses raises it to page 0; the failure callback lowers it
     * again so a retry asks for the same page.
     */
    int page = -1;
    /**
     * Cleared only when a later page comes back empty; onLoadMore then shows the end toast instead
     * of requesting.
     */
    boolean hasMore = true;
    /**
     * Set in onDestroy; both network callbacks check it before touching the toast, the context or
     * the list.
     */
    boolean destroyed = false;
    /**
     * Output of checkPermission for the row being checked; reset to false by each caller before
     * the check.
     */
    private boolean hasPermission = false;
    private boolean isSecret = false;
    String encodedKeyword;

    private void requestCourses() {
        // Incremented before the request is built, so calls send 0, 1, 2 and so on.
        page++;
        try {
            // URLEncoder with UTF-8 turns, for example, a space into "+" and non-ASCII characters
            // into %XX sequences.
            encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The option parameter is 0 when AppSession.isVisible is true and 1 otherwise.
        int option = AppSession.isVisible ? 0 : 1;

        String url;
        HashMap<String, String> params;
        String companyId1 = "1";
        // Both branches send the same URL and keys; only CompanyId differs: "1" when
        // AppSession.lastPosition is 0, otherwise the user's company ID from UserInfoUtil.
        if (AppSession.lastPosition == 0) {
            url = ApiUrls.searchUrl;
            params = new HashMap<>();
            params.put("CompanyId", companyId1);
            params.put("key", encodedKeyword);
            params.put("option", "" + option);
            params.put("page", "" + page);
        } else {
            companyId1 = UserInfoUtil.getCompanyId(getContext());
            url = ApiUrls.searchUrl;
            params = new HashMap<>();
            params.put("CompanyId", companyId1);
            params.put("key", encodedKeyword);
            params.put("option", "" + option);
            params.put("page", "" + page);
        }

        // The request is asynchronous; exactly one of the two callbacks below ends each call.
        HttpUtls.getOkGoData(getActivity(), url, params, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                // The dialog is dismissed even after the fragment is destroyed, since this happens
                // before the destroyed check.
                ProgressDialogUtils.dismissProgressDialog();
                // Undoes the increment at the top of requestCourses, so page again names the last
                // page that loaded.
                page--;
                if (!destroyed) {
                    ToastUtils.showToast(getContext(), "网络连接失败");
                    // Ends the list's load-more state so a later scroll to the bottom can trigger
                    // onLoadMore again.
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtils.dismissProgressDialog();
                if (!destroyed) {
                    // A null parse result and an empty list are handled the same way below.
                    List<StudyTaskCourseBean> courseBeen = (List<StudyTaskCourseBean>) DataUtils.parseJson(result, new TypeToken<List<StudyTaskCourseBean>>() {
                    }.getType(), getContext());
                    if (courseBeen == null || courseBeen.size() <= 0) {
                        // A null adapter means no page has brought results yet, so the search
                        // found nothing; otherwise the list has simply reached its end.
                        if (adapter == null) {
                            ToastUtils.showToast(getContext(), "无搜索内容");
                        } else {
                            hasMore = false;
                            ToastUtils.showToast(getContext(), "已经全部加载完毕");
                        }
                    } else {
                        // courses is the same list object the adapter holds (see the else branch),
                        // so appending to it and notifying shows the new rows.
                        if (null != courses && courses.size() > 0) {
                            courses.addAll(courseBeen);
                            adapter.notifyDataSetChanged();
                        } else {
                            // The first non-empty page creates the adapter around that list, and
                            // courses then points at the same list.
                            setupAdapter(courseBeen);
                            courses = courseBeen;
                        }
                    }
                    // Runs after both empty and non-empty pages, so the footer never stays in the
                    // loading state.
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Type 2 shows the internal-course message and any other value the confidential one; the row
     * click passes 1 for secret courses and 2 for courses without access.
     */
    private void showPermissionDialog(int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_launcher);
        if (type == 2) {
            builder.setMessage("您当前浏览课程为专区内部课程,您尚无查看权限!" +
                    "\n如有需要,可联系专区管理员申请权限!");
        } else {
            builder.setMessage("您当前浏览课程为专区内部机密课程,您尚无查看权限!" +
                    "\n如有需要,可联系专区管理员申请权限!");
        }

        // The button only closes the dialog, and setCancelable(false) means that button is the
        // only way to close it.
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Called once, for the first non-empty page; later pages reuse this adapter and layout
     * manager.
     */
    private void setupAdapter(List<StudyTaskCourseBean> courses) {
        adapter = new CourseAdapter(courses);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    // Marks non-permitted courses as secret; otherwise grants access when the course
    // belongs to one of the user's companies (or to company "1" when nobody is logged in).
    public void checkPermission(StudyTaskCourseBean mItem) {
        // Stays false unless some course company ID matches one of the allowed IDs.
        boolean boo = false;
        // Case-insensitive, so "y" counts as permitted too; any other value marks the course
        // secret and leaves hasPermission as the caller reset it.
        if (mItem.getIsPermit().equalsIgnoreCase("Y")) {
            String CompanyId1 = "1";
            String Compid = "";
            String[] str;
            if (mItem.getBelongCompanyIds() != null) {
                // Joins the belong list and the course's own company into one comma list, e.g.
                // belongCompanyIds "3,7" and companyId 5 give "3,7,5" and then {"3","7","5"}.
                Compid = mItem.getBelongCompanyIds() + "," + mItem.getCompanyId();
                str = Compid.split(",");
            } else {
                Compid += mItem.getCompanyId();
                str = Compid.split(",");
            }
            try {
                // With no user only company "1" can match.
                if (User_Info.getUser() == null) {
                    for (int i = 0; i < str.length; i++) {

                        if (str[i].equals(CompanyId1)) {
                            boo = true;
                        }
                    }
                } else {
                    // The user's IDs get "1" in front, so courses of company "1" match for any
                    // user; e.g. user IDs "7,9" give {"1","7","9"}, which matches "7" in the
                    // example above.
                    CompanyId1 = "1," + UserInfoUtil.getCompanyIds2(MyApplication.getContext());
                    String[] mine = CompanyId1.split(",");

                    for (int i = 0; i < str.length; i++) {
                        for (int k = 0; k < mine.length; k++) {
                            if (mine[k].equals(str[i])) {

                                boo = true;
                            }
                        }

                    }
                }
            } catch (NullPointerException ne) {

            } catch (Exception e) {

            }
            hasPermission = boo;
        } else {

            isSecret = true;
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView comes from onCreateView, which runs before this method.
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        recyclerView.setPullRefreshEnabled(false);
        learningRecordView = (TextView) rootView.findViewById(R.id.tv_learning_record);
        // With screenWidth 1080 and screenHeight 1920 this gives 54 px of left padding and 38 px
        // of top padding.
        learningRecordView.setPadding((int) ScreenMetrics.screenWidth / 20, (int) (ScreenMetrics.screenHeight / 50f), 0, 0);
        learningRecordView.setTextSize(ScreenMetrics.scaledUnit40());

        // Pull-to-refresh is turned off just above, so only onLoadMore has work to do.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (!hasMore) {
                    recyclerView.loadMoreComplete();
                    ToastUtils.showToast(getContext(), "已经全部加载完毕");
                } else {
                    requestCourses();
                }
            }
        });
        // The first request runs behind this dialog; both callbacks of requestCourses dismiss it.
        ProgressDialogUtils.displayProgressDialog(getContext(), "加载中");
        requestCourses();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once per fragment instance and returned again if the fragment's
        // view is created once more.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_kecheng, null);
        }
        // The arguments must hold a "keywords" string; requestCourses encodes it for every page.
        keyword = getArguments().getString("keywords");
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Set before the superclass call so any callback that arrives afterwards skips its UI
        // work.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // On leaving the results view, the three search-source history entries are added and the
        // tag, credit and course-list entries removed.
        AppSession.addHistory("历史搜索");
        AppSession.addHistory("热门搜索");
        AppSession.addHistory("输入搜索");
        AppSession.removeHistory("标签");
        AppSession.removeHistory("学分");
        AppSession.removeHistory("课程列表");
        super.onDestroyView();
    }

    /**
     * Holds the same list object as the fragment's courses field, so appends there show up here
     * after notifyDataSetChanged.
     */
    class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {
        private List<StudyTaskCourseBean> items;

        public CourseAdapter(List<StudyTaskCourseBean> items) {
            this.items = items;
        }

        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.item_collect_kecheng, null);
            return new CourseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CourseViewHolder holder, final int position) {
            // The two flags are shared by all rows, so they are cleared before checking this row.
            hasPermission = false;
            isSecret = false;
            checkPermission(items.get(position));
            if (isSecret) {
                // All three branches collapse the index tag to zero width, so no row shows it.
                holder.indexView.getLayoutParams().width = 0;
                SpannableString ss = new SpannableString("机密" + items.get(position).getName());
                ColorTagSpan span = new ColorTagSpan(Color.parseColor("#c01000"), Color.parseColor("#FFFFFF"));
                // The span covers characters 0 to 2, which is exactly the two-character tag put in
                // front of the name.
                ss.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleView.setText(ss);
            } else if (!hasPermission) {
                holder.indexView.getLayoutParams().width = 0;
                SpannableString ss = new SpannableString("内部" + items.get(position).getName());
                ColorTagSpan span = new ColorTagSpan(Color.parseColor("#ff8040"), Color.parseColor("#FFFFFF"));
                ss.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleView.setText(ss);
            } else {
                holder.indexView.getLayoutParams().width = 0;
                holder.titleView.setText(items.get(position).getName());
            }
            // The last row hides its divider; every other row shows it again, because holders are
            // reused.
            if (position == items.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            // A zero price means free. A discount strictly between 0 and 1 strikes out the
            // original price and shows the product, e.g. price 200.0 with discount 0.8 gives
            // 160.0, formatted by DataUtils.getDouble.
            double originalPrice = items.get(position).getPrice();
            if (originalPrice != 0.0) {
                holder.priceView.setText("¥" + originalPrice);
                holder.priceView.setTextColor(Color.RED);
                float discount = items.get(position).getDisCount();
                if (discount > 0.0f && discount < 1.0f) {
                    // setFlags replaces all paint flags, which also clears anti-aliasing; the
                    // other branches reset the flags to 0 and turn anti-aliasing back on, because
                    // a recycled holder may still carry the strike-through.
                    holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.discountPriceView.setVisibility(View.VISIBLE);
                    holder.priceView.setTextColor(getResources().getColor(R.color.gray_C0C0C0));
                    holder.discountPriceView.setText("¥" + DataUtils.getDouble(discount * originalPrice));

                    // For prices of at least 1000 whose study text is longer than 11 characters,
                    // the discount display is undone and only the red original price stays.
                    if (originalPrice >= 1000.0 && items.get(position).getStudyOrVisit() != null
                            && items.get(position).getStudyOrVisit().length() > 11) {
                        holder.priceView.getPaint().setFlags(0);
                        holder.discountPriceView.setVisibility(View.GONE);
                        holder.priceView.setTextColor(Color.RED);
                        holder.priceView.getPaint().setAntiAlias(true);
                    }
                } else {
                    holder.discountPriceView.setVisibility(View.GONE);
                    holder.priceView.getPaint().setFlags(0);
                    holder.priceView.getPaint().setAntiAlias(true);
                    holder.priceView.setTextColor(Color.RED);
                }
            } else {
                // Free courses show "免费" in gray with no strike-through and no discount line.
                holder.priceView.getPaint().setFlags(0);
                holder.priceView.getPaint().setAntiAlias(true);
                holder.discountPriceView.setVisibility(View.GONE);
                holder.priceView.setText("免费");
                holder.priceView.setTextColor(getResources().getColor(R.color.gray_C0C0C0));
            }
            holder.studyInfoView.setText(items.get(position).getStudyOrVisit());
            // The cover URL is ApiUrls.imageBaseUrl followed by the course's photo path.
            holder.coverImage.setImageURI(Uri.parse(ApiUrls.imageBaseUrl + items.get(position).getPhoto()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check is run again at click time because binding other rows has since
                    // overwritten the shared flags.
                    hasPermission = false;
                    isSecret = false;
                    checkPermission(items.get(position));
                    if (isSecret) {
                        showPermissionDialog(1);
                    } else {
                        if (!hasPermission) {
                            showPermissionDialog(2);
                        } else {
                            Intent intent = new Intent(getContext(), Kecheng_playcontent.class);
                            intent.putExtra("", (Serializable) items.get(position));
                            // The player gets the course object and "from" set to "search".
                            intent.putExtra("from", "search");
                            getContext().startActivity(intent);
                        }
                    }

                    // The reported availability comes from this click's check;
                    // AppSession.pendingFlag decides which of the two reports is sent.
                    if (AppSession.pendingFlag) {
                        reportSearchSelected(items.get(position).getCourseId(), isSecret || !hasPermission);
                    } else {
                        reportTabSelected(items.get(position).getCourseId(), isSecret || !hasPermission);
                    }
                }
            });
            // Accessible courses get black text and all others gray, using the flags from the
            // bind-time check above.
            if (!isSecret && hasPermission) {
                holder.titleView.setTextColor(Color.parseColor("#ff000000"));
                holder.subtitleView.setTextColor(Color.parseColor("#ff000000"));
                holder.studyInfoView.setTextColor(Color.parseColor("#ff000000"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#ffc0c0c0"));
                holder.subtitleView.setTextColor(Color.parseColor("#ffc0c0c0"));
                holder.studyInfoView.setTextColor(Color.parseColor("#ffc0c0c0"));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * "Available" is "NO" when the course is secret or lacks permission; AppSession.isLocked
         * picks the credit event or the tab event.
         */
        private void reportTabSelected(int courseId, boolean isUnavailable) {
            HashMap<String, String> params = new HashMap<>();
            params.put("KeyWord", AppSession.searchKeyword);
            params.put("Selected", AppSession.selectedLabel);
            params.put("CourseId", courseId + "");
            params.put("Available", isUnavailable ? "NO" : "YES");

            // Each searchSource value adds its own history entry before the report.
            if ("HistorySearch".equals(AppSession.searchSource)) {
                AppSession.addHistory("历史搜索");
            }
            if ("HotSearch".equals(AppSession.searchSource)) {
                AppSession.addHistory("热门搜索");
            }
            if ("InputSearch".equals(AppSession.searchSource)) {
                AppSession.addHistory("输入搜索");
            }

            // Both paths add the course-list and video-play history entries; they differ in their
            // first entry and their event name.
            if (AppSession.isLocked) {
                AppSession.addHistory("学分");
                AppSession.addHistory("课程列表");
                AppSession.addHistory("视频播放");
                BigDataReporter.reportAction(new String[]{"SearchR", "CreditSelected"}, params);
            } else {
                AppSession.addHistory("标签");
                AppSession.addHistory("课程列表");
                AppSession.addHistory("视频播放");
                BigDataReporter.reportAction(new String[]{"SearchR", "TabSelected"}, params);
            }
        }

        /**
         * Unlike the tab report, this one sends no "Selected" label and adds only the
         * search-source and video-play history entries.
         */
        private void reportSearchSelected(int courseId, boolean isUnavailable) {
            HashMap<String, String> params = new HashMap<>();
            params.put("KeyWord", AppSession.searchKeyword);
            params.put("CourseId", courseId + "");
            params.put("Available", isUnavailable ? "NO" : "YES");

            if ("HistorySearch".equals(AppSession.searchSource)) {
                AppSession.addHistory("历史搜索");
            }
            if ("HotSearch".equals(AppSession.searchSource)) {
                AppSession.addHistory("热门搜索");
            }
            if ("InputSearch".equals(AppSession.searchSource)) {
                AppSession.addHistory("输入搜索");
            }
            AppSession.addHistory("视频播放");

            BigDataReporter.reportAction(new String[]{"SearchR", "CourseMSelected"}, params);
        }

        /**
         * Sizes every child view from ScreenMetrics once, when the holder is created; binding only
         * sets content, colours and visibility.
         */
        class CourseViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            SimpleDraweeView coverImage;
            TextView titleView;
            TextView subtitleView;
            TextView priceView;
            TextView discountPriceView;
            TextView indexView;
            TextView studyInfoView;
            LinearLayout dividerView;
            LinearLayout deleteLayout;

            public CourseViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                // The row is inflated without a parent, so explicit layout params are set to make
                // it fill the list's width.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                coverImage = (SimpleDraweeView) itemView.findViewById(R.id.imageView1);
                // Cover width is screenWidth/2.6/4*3.5, and the height is 9/16 of it using
                // integer division. For example, 1920 gives 646 wide and 646/16*9 = 360 high.
                RelativeLayout.LayoutParams rlpImage = new RelativeLayout.LayoutParams((int) ((int) ScreenMetrics.screenWidth / 2.6 / 4.0 * 3.5),
                        (int) ((int) ScreenMetrics.screenWidth / 2.6 / 4.0 * 3.5) / 16 * 9);
                // One fiftieth of the screen width on the left, top and bottom, e.g. 21 px on a
                // 1080 px wide screen.
                rlpImage.setMargins((int) ScreenMetrics.screenWidth / 50, (int) ScreenMetrics.screenWidth / 50, 0, (int) ScreenMetrics.screenWidth / 50);
                coverImage.setLayoutParams(rlpImage);

                titleView = (TextView) itemView.findViewById(R.id.textView3);
                titleView.setTextSize(ScreenMetrics.scaledUnit40());
                // For example, screenWidth 1920 gives (38.4 + 646.15)/50*9, about 123 px of top
                // padding.
                titleView.setPadding(0, (int) (ScreenMetrics.screenWidth / 50f + ScreenMetrics.screenWidth / 2.6 / 4.0 * 3.5) / 50 * 9, 0, 0);

                indexView = (TextView) itemView.findViewById(R.id.index_tag);
                indexView.setTextSize(ScreenMetrics.scaledUnit40());
                RelativeLayout.LayoutParams rlpIndex = (RelativeLayout.LayoutParams) indexView.getLayoutParams();
                // E.g. a 1080 by 1920 screen gives a 36 px left margin and a 54 px top margin.
                rlpIndex.setMargins((int) ScreenMetrics.screenWidth / 30, (int) ScreenMetrics.screenHeight / 35, 0, 0);

                subtitleView = (TextView) itemView.findViewById(R.id.textView5);
                subtitleView.setTextSize(ScreenMetrics.scaledUnit45());
                // E.g. a 1080 by 1920 screen gives 36 px left, 19 px top and 72 px right padding.
                subtitleView.setPadding((int) ScreenMetrics.screenWidth / 30, (int) ScreenMetrics.screenHeight / 100, (int) ScreenMetrics.screenWidth / 15, 0);

                priceView = (TextView) itemView.findViewById(R.id.textView4);
                priceView.setTextSize(ScreenMetrics.widthUnit35());
                priceView.setPadding((int) ScreenMetrics.screenWidth / 30, 0, 0, 0);

                discountPriceView = (TextView) itemView.findViewById(R.id.textViewp);
                discountPriceView.setTextSize(ScreenMetrics.widthUnit35());
                discountPriceView.setPadding((int) ScreenMetrics.screenWidth / 50, 0, 0, 0);

                // Looked up but not changed anywhere in this adapter.
                deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_delete);

                TextView tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
                tvDelete.setTextSize(ScreenMetrics.scaledUnit40());

                studyInfoView = (TextView) itemView.findViewById(R.id.textView6);
                studyInfoView.setTextSize(ScreenMetrics.widthUnit35());
                studyInfoView.setPadding(0, 0, (int) (ScreenMetrics.screenWidth / 50f), 0);

                dividerView = (LinearLayout) itemView.findViewById(R.id.list_item_public_lix);
                // The divider is a 1 px high strip whatever the layout declares.
                dividerView.getLayoutParams().height = 1;
            }

        }
    }
}
