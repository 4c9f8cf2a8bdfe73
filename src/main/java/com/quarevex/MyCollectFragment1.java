/*
 * Shows the signed-in user's collected courses as a paged list that loads from the server, with a
 * retry prompt on failure and an "empty" message when nothing comes back. onActivityCreated wires
 * the load-more listener and requests the first page. loadNextPage sends each request and either
 * builds the adapter or appends to the shared courses list. Each row shows price, discount and
 * credit details, can be swiped to reveal a delete area whose click calls deleteCourse, and opens
 * the playback activity on tap. trackCollectClick adds session history entries on tap, and
 * onDestroy removes them through stopTracking.
 */
package com.quarevex;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.ApiUrls;
import com.domain.StudyTaskCourseBean;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valroto.widght.ItemTouchListener;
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment：我的收藏 -- 课程收藏
 */
public class MyCollectFragment1 extends Fragment {

    XRecyclerView recyclerView ;
    TextView emptyView;
    /**
     * Set by the adapter's onAttachedToRecyclerView and read by the swipe callbacks to map touches
     * to rows, so it stays null until the adapter is attached.
     */
    private RecyclerView listView;
    View rootView;
    CollectCourseAdapter adapter ;
    /**
     * Null until the first non-empty page arrives; from then on it is the same list instance the
     * adapter reads, so appending here also grows the adapter's data. onFailure uses the null
     * state to decide whether to show the retry message.
     */
    List<StudyTaskCourseBean> courses;

    boolean hasMore = true;
    /**
     * Starts at -1 because loadNextPage increments before sending, so the first request asks for
     * page 0.
     */
    int page = -1;
    /**
     * Set in onDestroy; network callbacks check it before touching views, since a response can
     * arrive after the fragment is gone.
     */
    boolean destroyed = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused if the fragment's view is created again, so
        // the list keeps its loaded rows.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_kecheng,null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rv_list);
        /**不设置下拉刷新*/
        recyclerView.setPullRefreshEnabled(false);
        emptyView = (TextView) rootView.findViewById(R.id.tv_learning_record);
        emptyView.setPadding((int)ScreenMetrics.screenWidth/20, (int) (ScreenMetrics.screenHeight / 50f),0,0);
        emptyView.setTextSize(ScreenMetrics.scaledUnit40());
        // Pull-to-refresh is disabled above, so only onLoadMore does work here.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (!hasMore) { //防止重复加载
                    // The footer still has to be told loading ended, or it keeps spinning after
                    // the last page.
                    recyclerView.loadMoreComplete();
                    ToastUtils.showToast(getContext(), "已经全部加载完毕");
                    return;
                }

                loadNextPage();
            }
        });

        // The first page loads immediately; both callbacks in loadNextPage dismiss this dialog.
        ProgressDialogUtils.displayProgressDialog(getContext(),"加载中");
        loadNextPage();
    }

    /**加载数据*/
    private void loadNextPage() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The user name goes under the "Course" key, which is how this request asks for course
        // collections from the shared collect URL.
        params.put("Course", UserInfoUtil.getUserName(getContext()));

        // The page counter advances before the request, e.g. the first call sends Page=0 and the
        // next sends Page=1.
        page++;
        params.put("Page", page+"");
        HttpUtls.getResult(getContext(), ApiUrls.collectUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                ProgressDialogUtils.dismissProgressDialog();
                // Rolling back lets the next onLoadMore ask for the same page again. The dialog
                // and the counter are handled before the destroyed check because they don't touch
                // this fragment's views.
                page--;
                if(destroyed){return;}
                recyclerView.loadMoreComplete();

                // The retry message only appears when nothing has loaded yet; if rows are already
                // shown, a failure just ends the footer.
                if(courses == null){
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("网络连接失败,点击空白处重新加载");
                    emptyView.setGravity(Gravity.CENTER);
                    emptyView.setTextColor(Color.parseColor("#3e8bff"));
                    emptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resetting to -1 makes the retried request go out as page 0 again.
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
                Type type = new TypeToken<List<StudyTaskCourseBean>>() {
                }.getType();
                List<StudyTaskCourseBean> courseList = (List<StudyTaskCourseBean>) DataUtils.parseJson(json, type, getContext());
                // A non-empty page either extends the existing list or becomes the first list.
                if (courseList != null && courseList.size() > 0) {

                    if (courses != null&&courses.size()>0) {
                        courses.addAll(courseList);
                        // notifyDataSetChanged rebinds every row, which also refreshes the divider
                        // that was hidden on the previous last row.
                        adapter.notifyDataSetChanged();
                    } else {
                        // The adapter and the courses field share this one list, so later appends
                        // through courses reach the adapter.
                        setupAdapter(courseList);
                        courses = courseList;
                    }

                } else{
                    // An empty or unparsed page with no adapter means nothing was ever loaded, so
                    // the empty message shows; with an adapter it marks the end of data and
                    // hasMore=false stops further requests.
                    if(adapter == null){
                        emptyView.setText("你还没有收藏");
                        emptyView.setGravity(Gravity.LEFT |Gravity.TOP);
                        emptyView.setTextColor(Color.parseColor("#000000"));
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        hasMore = false;
                        ToastUtils.showToast(getContext(), "已经全部加载完毕");
                    }
                }
                // The footer is ended on every success path, including the empty one.
                recyclerView.loadMoreComplete();

            }
        });
    }

    /**
     * 删除课程收藏
     */
    private void deleteCourse(final int index, List<StudyTaskCourseBean> courseBeans) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The value joins user name, course id and "N" with commas, e.g. "name,42,N". The id is
        // read here, before the request, so the caller can remove the item from the list right
        // after this call.
        params.put("CourseId", UserInfoUtil.getUserName(getContext()) + "," + courseBeans.get(index).getCourseId() + ",N");
        HttpUtls.getResult(getContext(),ApiUrls.collectUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onFailure() {
                if(destroyed){return;}
                // The row was already removed locally by the caller, so a failure only shows a
                // toast and the row stays gone.
                ToastUtils.showToast(getContext(), "网络连接失败");
            }

            @Override
            public void onSuccess(String json) {
                // 服务器返回 "sucess" 表示删除成功
                if(!"sucess".equals(json)){
                    if(destroyed){return;}
                    ToastUtils.showToast(getContext(), "删除失败");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The flag is set first so pending callbacks return early, then the three history entries
        // added by trackCollectClick are removed.
        destroyed = true;
        stopTracking();
        super.onDestroy();
    }

    /**
     * Pushes three history labels into AppSession in order, then reports a Browse/CollectSelected
     * action carrying the course id.
     */
    private void trackCollectClick(StudyTaskCourseBean studyTaskBean) {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("CourseID",studyTaskBean.getCourseId() + "");
        AppSession.addHistory("我的收藏");
        AppSession.addHistory("收藏列表");
        AppSession.addHistory("视频播放");

        BigDataReporter.reportAction(new String[]{"Browse","CollectSelected"},params);
    }

    /**
     * Removes the same three labels that trackCollectClick adds.
     */
    private void stopTracking() {
        AppSession.removeHistory("我的收藏");
        AppSession.removeHistory("收藏列表");
        AppSession.removeHistory("视频播放");
    }

    private void setupAdapter(List<StudyTaskCourseBean> courseList) {
        // Called once, with the first non-empty page; later pages reuse this adapter.
        adapter = new CollectCourseAdapter(courseList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Binds course rows from the list it shares with the fragment and answers ItemTouchListener's
     * swipe callbacks so a row can slide open its delete area.
     */
    class CollectCourseAdapter extends RecyclerView.Adapter<CollectCourseAdapter.CollectCourseHolder> implements ItemTouchListener.SwipeAdapter {

        private List<StudyTaskCourseBean> courses;
        private ItemTouchListener touchListener;

        public CollectCourseAdapter(List<StudyTaskCourseBean> courses) {
            super();
            this.courses = courses;
        }

        @Override
        public CollectCourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCourseHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(CollectCourseHolder holder, int position) {
            bindCourse(holder,position);
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The touch listener is created per attach and removed on detach, so attaching again
            // doesn't stack listeners.
            listView = recyclerView;
            touchListener = new ItemTouchListener(listView.getContext(), this);
            listView.addOnItemTouchListener(touchListener);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            if (touchListener != null) {
                recyclerView.removeOnItemTouchListener(touchListener);
                touchListener = null;
            }
        }

        @Override
        public int getSwipeWidth(RecyclerView.ViewHolder viewHolder) {
            View itemView = viewHolder.itemView;
            if(itemView instanceof LinearLayout){
                ViewGroup viewGroup = (ViewGroup) itemView;
                if(viewGroup.getChildCount() == 2){
                    return viewGroup.getChildAt(1).getLayoutParams().width;
                }
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            // Depends on listView, which onAttachedToRecyclerView sets.
            return listView.getChildViewHolder(view);
        }

        @Override
        public View findViewUnder(float x, float y) {
            return listView.findChildViewUnder(x,y);
        }


        public CollectCourseHolder createCourseHolder(ViewGroup parent, int viewType){
            // Inflating with a null parent leaves the row without layout params, which is why the
            // holder constructor sets them.
            View view = View.inflate(getContext(), R.layout.item_collect_kecheng,null);
            return new CollectCourseHolder(view);
        }

        public void bindCourse(CollectCourseHolder holder,final int position){

            /**
             * 对于一个List，为最后一个位置position的item设置不同的布局
             */
             if (position == courses.size() - 1){
                // Both branches set visibility because holders are recycled; a row bound as last
                // can later be rebound at another position.
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // deleteCourse reads the course id before the list changes, so it must run
                    // before remove. The row disappears at once, without waiting for the server
                    // reply.
                    deleteCourse(position, courses);
                    courses.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });

            holder.titleView.setText(courses.get(position).getName());
            // 设置课程价格
            double price = courses.get(position).getPrice();
            // A non-zero price shows in red as "¥" plus the value; a price of 0 goes to the free
            // branch below.
            if (price!=0){
                holder.priceView.setText("¥" + price);
                holder.priceView.setTextColor(Color.RED);
                float disCount = courses.get(position).getDisCount();
                /**判断是否有折扣*/
                if(disCount>0&&disCount<1){
                    //画中划线
                    holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 带中划线的textview
                    // A discount strictly between 0 and 1 is a multiplier: price 200 with disCount
                    // 0.8 shows 200 struck through in gray and 160 beside it, formatted by
                    // DataUtils.getDouble. setFlags above replaced every paint flag, including
                    // anti-aliasing.
                    holder.discountView.setVisibility(View.VISIBLE);
                    holder.priceView.setTextColor(getResources().getColor(R.color.gray_C0C0C0));
                    holder.discountView.setText("¥" +  DataUtils.getDouble(disCount*price));
                    // For prices of 1000 or more whose study/visit text is longer than 11
                    // characters, the strike and the discounted price are undone and only the full
                    // price shows in red.
                    if(price>=1000&&courses.get(position).getStudyOrVisit()!=null&&courses.get(position).getStudyOrVisit().length()>11){
                        /**去中划线*/
                        holder.priceView.getPaint().setFlags(0);
                        holder.discountView.setVisibility(View.GONE);
                        holder.priceView.setTextColor(Color.RED);
                        holder.priceView.getPaint().setAntiAlias(true);//抗锯齿
                    }
                }else{
                    // A recycled holder may still carry the strike and the discount view, so this
                    // path clears both. setFlags(0) also drops anti-aliasing, which is why it is
                    // turned back on.
                    holder.discountView.setVisibility(View.GONE);
                    /**去中划线*/
                    holder.priceView.getPaint().setFlags(0);
                    holder.priceView.getPaint().setAntiAlias(true);//抗锯齿
                    holder.priceView.setTextColor(Color.RED);
                }
            }else{
                // Free courses show "免费" in gray, with the same reset of strike, anti-aliasing and
                // discount view as the paid path.
                holder.priceView.getPaint().setFlags(0);
                holder.priceView.getPaint().setAntiAlias(true);//抗锯齿
                holder.discountView.setVisibility(View.GONE);
                holder.priceView.setText("免费");
                holder.priceView.setTextColor(getResources().getColor(R.color.gray_C0C0C0));
            }

            // The image address is the base course photo URL with the photo name appended.
            String icon = ApiUrls.coursePhotoUrl + courses.get(position).getPhoto();
            // 设置缩略图
            holder.thumbnail.setImageURI(Uri.parse(icon));

            // 设置学习/浏览信息
            holder.studyInfoView.setText(courses.get(position).getStudyOrVisit());
            /**
             * 设置item的跳转
             * */
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the playback activity with the course bean passed as a Serializable
                    // extra, then records the click.
                    Intent intent = new Intent(getContext(), Kecheng_playcontent.class);
                    intent.putExtra("", (Serializable) courses.get(position));
                    startActivity(intent);
                    // 跟踪统计收藏点击
                    trackCollectClick(courses.get(position));
                }
            });

            /**考试状态*/
            if (courses.get(position).getExam() == 0||courses.get(position).getCreditValue()==0){
                // INVISIBLE keeps the row's space; the credit area is hidden when the exam field
                // or the credit value is 0.
                holder.creditLayout.setVisibility(View.INVISIBLE);
            }else {
                holder.creditLayout.setVisibility(View.VISIBLE);
                holder.creditView.setText(courses.get(position).getCreditValue()+"学分");
                holder.creditTypeView.setText(courses.get(position).getCreditTypeCode());
            }
        }

        /**
         * Each holder sizes its child views from ScreenMetrics once, when it is created; binding
         * only changes content.
         */
        class CollectCourseHolder extends RecyclerView.ViewHolder {
            View itemView;
            SimpleDraweeView thumbnail;
            TextView titleView;
            LinearLayout divider;
            TextView priceView;
            TextView studyInfoView;
            LinearLayout deleteLayout;
            TextView discountView;
            LinearLayout creditLayout;
            TextView creditView;
            TextView creditTypeView;

            public CollectCourseHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                // The row fills the list width and wraps its height.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // 课程缩略图
                thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.imageView1);
                // Width is the screen width / 2.6 / 4 * 3.5, and height is that width * 9/16
                // using integer division. With a screen width of 1920 the width is 646 and the
                // height is 646/16*9 = 360.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)((int) ScreenMetrics.screenWidth / 2.6/4 *3.5), (int) ((int) ScreenMetrics.screenWidth / 2.6/4 *3.5)/16*9);
                // On a 1920 by 1080 screen the left margin is 1920/50 = 38 and the top and bottom
                // margins are 1080/70 = 15.
                params1.setMargins((int) ScreenMetrics.screenWidth / 50,(int) ScreenMetrics.screenHeight/70,0,(int) ScreenMetrics.screenHeight/70);
                thumbnail.setLayoutParams(params1);
                // 课程标题
                titleView = (TextView) itemView.findViewById(R.id.textView3);
                titleView.setTextSize(ScreenMetrics.scaledUnit40());
                // The top padding follows the thumbnail height. With a screen width of 1920:
                // (646.15 + 27.43) / 50 * 6 = 80.
                titleView.setPadding((int) ScreenMetrics.screenWidth / 30, (int) ((ScreenMetrics.screenWidth / 2.6/4 *3.5)+(ScreenMetrics.screenWidth/70f))/50*6,0,0);
                // 课程价格
                priceView = (TextView) itemView.findViewById(R.id.textView4);
                priceView.setTextSize(ScreenMetrics.widthUnit35());
                priceView.setPadding((int) ScreenMetrics.screenWidth / 30,0,0,0);

                // 删除布局
                deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_delete);
                // 删除按钮
                TextView deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
                deleteView.setTextSize(ScreenMetrics.scaledUnit40());

                //打折TextView
                discountView = (TextView) itemView.findViewById(R.id.textViewp);
                discountView.setTextSize(ScreenMetrics.widthUnit35());
                discountView.setPadding((int) ScreenMetrics.screenWidth / 50, 0, 0, 0);

                //人数
                studyInfoView = (TextView) itemView.findViewById(R.id.textView6);
                studyInfoView.setTextSize(ScreenMetrics.widthUnit35());
                studyInfoView.setPadding(0, 0, (int) (ScreenMetrics.screenWidth / 50), 0);

                // 分割线
                divider = (LinearLayout) itemView.findViewById(R.id.list_item_public_lix);
                // The divider is forced to 1 pixel tall whatever the layout file says.
                divider.getLayoutParams().height = 1;

                //学分
                creditView = (TextView) itemView.findViewById(R.id.tv_ques);
                creditView.setTextSize(ScreenMetrics.widthUnit35());
                //学分类型
                creditTypeView = (TextView) itemView.findViewById(R.id.tv_score);
                creditTypeView.setTextSize(ScreenMetrics.widthUnit35());

                //考试布局
                creditLayout = (LinearLayout) itemView.findViewById(R.id.ll_st);
                // With a screen width of 1920 the top padding is 38.4 - 27.43, which truncates to
                // 10.
                creditLayout.setPadding((int)(ScreenMetrics.screenWidth/30),(int)(ScreenMetrics.screenWidth/50f-ScreenMetrics.screenWidth/70),0,0);
            }
        }


    }
}
