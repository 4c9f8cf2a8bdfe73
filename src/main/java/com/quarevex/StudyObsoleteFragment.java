/*
 * Lists a user's expired study tasks. Each time setUserVisibleHint is called with true, it
 * requests the user's study tasks with their user name and company id, keeps those with completion
 * status 5 or 6, sorts them with SortUtils.sortTime2, and refills the shared static list that
 * TaskAdapter renders. Each task row shows an image, name, expiry text and a count of finished
 * courses. A task with one study record always shows its nested StudyRecordAdapter list; a task
 * with several records can be expanded or collapsed, and expandedPositions remembers which rows
 * are open. onCreateView must run before onActivityCreated, which reads rootView and creates
 * taskAdapter; until then a finished request only updates the list.
 */
package com.quarevex;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.domain.StudyTaskBean;
import com.example.foxconniqdemo.MessageRouter;
import com.example.foxconniqdemo.R;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvalix.ScreenMetrics;
import com.utils.DataUtils;
import com.utils.GlideUtils;
import com.utils.HttpUtls;
import com.utils.SortUtils;
import com.utils.UserInfoUtil;
import com.view.InerRecyview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StudyObsoleteFragment extends Fragment {
    /**
     * Shared by every instance and handed by reference to TaskAdapter. Refreshes clear and refill
     * this same list so the adapter sees the change, so newInstance must supply a mutable list.
     * A fragment the system recreates without newInstance starts from an empty one.
     */
    private static List<StudyTaskBean> obsoleteTasks = new ArrayList<>();

    /**
     * Inflated in onCreateView and read by onActivityCreated to find the task list and background
     * layout.
     */
    private View rootView;
    /**
     * Overwritten by every bindRecordRecycler call, so it only ever refers to the nested list
     * bound most recently; setupRecordAdapter reads it right after it is set.
     */
    InerRecyview recordView;

    /**
     * Stays null until onActivityCreated, which is why loadObsoleteTasks checks it before
     * notifying.
     */
    private TaskAdapter taskAdapter;

    /**
     * Holds adapter positions as decimal strings, e.g. "3". The mark belongs to the position, so
     * after a refill the task that lands at that position opens expanded.
     */
    private Set<String> expandedPositions = new HashSet();
    /**
     * Replaces the list shared by all instances with tasks; the list is not put into the Bundle,
     * which stays empty.
     */
    public static StudyObsoleteFragment newInstance(List<StudyTaskBean> tasks) {
        StudyObsoleteFragment fragment = new StudyObsoleteFragment();

        Bundle bundle = new Bundle();

        obsoleteTasks = tasks;

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sizes the lv_note list in a freshly inflated fragment_note1 view from the task's record
     * count, then attaches a StudyRecordAdapter for that task. The task's record list must be
     * non-null; bindTaskStatus checks this before calling. A count of zero would give height 0
     * through the last branch, but callers only pass tasks with at least one record.
     */
    private  void bindRecordRecycler(View parent, int position, final List<StudyTaskBean> taskLists) {
        recordView = (InerRecyview) parent.findViewById(R.id.lv_note);
        recordView.removeAllViews();
        StudyTaskBean  task = taskLists.get(position);
        int taskCount =  task.getStudyRecord().size();
        // Each record row is screenHeight / 9 tall (see StudyRecordHolder). Three or more records
        // are capped at three rows and scroll inside: on a 1080px-high screen that is 360px. Two
        // records give 240px.
        if (taskCount >= 3){
            recordView.getLayoutParams().height = (int) (3 * ScreenMetrics.screenHeight / 9f) ;
        } else if (taskCount == 1){
            recordView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT ;

        } else {
            recordView.getLayoutParams().height = (int) (taskCount * ScreenMetrics.screenHeight / 9f) ;
        }

        recordView.setPullRefreshEnabled(false);
        setupRecordAdapter(task);
    }

    /**
     * Depends on recordView having just been looked up by bindRecordRecycler, so it must not be
     * called on its own.
     */
    private void setupRecordAdapter(StudyTaskBean task) {
        StudyRecordAdapter adapter = new StudyRecordAdapter(getContext(), task);
        recordView.setAdapter(adapter);
        recordView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Chooses one of three layouts. With no records (null list, null records or empty), detail,
     * open icon and close layout are hidden and the row gets no click. With exactly one record,
     * the nested list always shows and there is no toggle. With more, expandedPositions decides
     * whether the list is shown, and taps toggle it. The screen-based sizing at the end applies in
     * every case.
     */
    private void bindTaskStatus(final TaskAdapter.TaskHolder holder, final int position, final List<StudyTaskBean> taskLists) {
        if (taskLists != null && taskLists.get(position).getStudyRecord() != null && taskLists.get(position).getStudyRecord().size() != 0){
            if (taskLists.get(position).getStudyRecord().size() == 1){

                // Holders are recycled, so the frame may still hold the nested list of another
                // row; it is emptied before a new one is added.
                if (holder.contentFrame.getChildCount() > 0){
                    holder.contentFrame.removeAllViews();
                }

                View  view = View.inflate(getContext(), R.layout.fragment_note1, null);
                bindRecordRecycler(view,position, taskLists);
                holder.contentFrame.addView(view);
                holder.detailText.setVisibility(View.GONE);
                holder.openIcon.setVisibility(View.GONE);
                holder.closeLayout.setVisibility(View.GONE);
                // A recycled holder may carry a toggle listener from a multi-record row; clearing
                // it keeps taps on a single-record row from doing anything.
                holder.questionListLayout.setOnClickListener(null);
                
            } else {
                if (expandedPositions.contains(position + "")){

                    if (holder.contentFrame.getChildCount() > 0){
                        holder.contentFrame.removeAllViews();
                    }

                    View  view = View.inflate(getContext(), R.layout.fragment_note1, null);
                    bindRecordRecycler(view,position, taskLists);
                    holder.contentFrame.addView(view);
                    // INVISIBLE rather than GONE keeps the space of the detail text and icon, so
                    // the header keeps its layout while the close control shows.
                    holder.detailText.setVisibility(View.INVISIBLE);
                    holder.openIcon.setVisibility(View.INVISIBLE);
                    holder.closeLayout.setVisibility(View.VISIBLE);
                } else {
                    if (holder.contentFrame.getChildCount() > 0){
                        holder.contentFrame.removeAllViews();
                    }
                    holder.detailText.setVisibility(View.VISIBLE);
                    holder.openIcon.setVisibility(View.VISIBLE);
                    holder.closeLayout.setVisibility(View.GONE);
                }

                // The tag carries the same position string used as the key in expandedPositions;
                // the listener reads the key from the tapped view.
                holder.questionListLayout.setTag(position + "");
                holder.questionListLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only expands. A tap while already expanded does nothing, and collapsing
                        // goes through closeLayout.
                        if (!expandedPositions.contains(v.getTag().toString())){
                            expandedPositions.add(v.getTag().toString());
                            if (holder.contentFrame.getChildCount() > 0){
                                holder.contentFrame.removeAllViews();
                            }

                            View fragmentView = View.inflate(getContext(), R.layout.fragment_note1, null);
                            bindRecordRecycler(fragmentView,position, taskLists);
                            holder.contentFrame.addView(fragmentView);
                            holder.detailText.setVisibility(View.INVISIBLE);
                            holder.openIcon.setVisibility(View.INVISIBLE);
                            holder.closeLayout.setVisibility(View.VISIBLE);


                        }
                    }
                });

                holder.closeLayout.setTag(position + "");
                // The inverse of the expand listener: it removes the key, empties the frame and
                // restores the detail text and open icon.
                holder.closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandedPositions.contains(v.getTag().toString())){
                            expandedPositions.remove(v.getTag().toString());
                            if (holder.contentFrame.getChildCount() > 0){
                                holder.contentFrame.removeAllViews();
                            }

                            holder.openIcon.setVisibility(View.VISIBLE);
                            holder.detailText.setVisibility(View.VISIBLE);
                            holder.closeLayout.setVisibility(View.GONE);
                        }
                    }
                });
                
            }
        } else {
            holder.detailText.setVisibility(View.GONE);
            holder.openIcon.setVisibility(View.GONE);
            if (holder.contentFrame.getChildCount() > 0){
                holder.contentFrame.removeAllViews();
            }
            holder.closeLayout.setVisibility(View.GONE);
            holder.questionListLayout.setOnClickListener(null);
        }

        // Half of a tenth of the screen width. For a width of 1920, margin is 96 and the image
        // height is (1920 - 192) * 9 / 16 = 972, which keeps a 16:9 image within the remaining
        // width.
        int margin = ((int) ScreenMetrics.screenWidth / 10) / 2;
        holder.resourceIcon.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - 2 * margin) * 9 /16f);

        // On a 1920 by 1080 screen this gives daily 38, daily2 6 and daily3 7. descLayout gets the
        // larger gap on top and questionListLayout gets it at the bottom.
        int daily = (int) ScreenMetrics.screenWidth / 50;
        int daily2 = (int) ScreenMetrics.screenHeight / 180;
        int daily3 = (int) ScreenMetrics.screenHeight / 140;

        holder.descLayout.setPadding(daily, daily3, daily, daily2);
        holder.desc1Text.setPadding(daily, 0, daily, 0);
        holder.questionListLayout.setPadding(daily,daily2, daily,daily3);

        // setTextSize(float) treats these values from ScreenMetrics as sp units.
        holder.descText.setTextSize(ScreenMetrics.scaledUnit40());
        holder.descText1.setTextSize(ScreenMetrics.scaledUnit40());

        holder.detailText.setTextSize(ScreenMetrics.scaledUnit50());
        holder.timeText.setTextSize(ScreenMetrics.scaledUnit38());

        // The clock icon width is a twelfth of the screen width, 160px at 1920 wide.
        holder.timeIcon.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 12f);

        holder.questionDescText.setTextSize(ScreenMetrics.scaledUnit45());
        holder.desc1Text.setTextSize(ScreenMetrics.scaledUnit45());
    }


    /**
     * Fills the row texts and image after bindTaskStatus has set visibility and sizes. status is
     * the task's completion status: 5 shows "task expired (finished)" and any other value shows
     * "task expired (unfinished)".
     */
    private void bindTaskItem(TaskAdapter.TaskHolder holder, int position,  List<StudyTaskBean> taskLists, int status) {
        holder.descText.setText(taskLists.get(position).getName());

        // A photo path that already contains "medium" is appended to imageBaseUrl as is. Otherwise
        // "medium/" is inserted, so "a.jpg" becomes imageBaseUrl + "medium/a.jpg".
        if (taskLists.get(position).getPhoto().contains("medium")){
            GlideUtils.LoadImage(getContext(), ApiUrls.imageBaseUrl + taskLists.get(position).getPhoto(), holder.resourceIcon);
        }else {
            GlideUtils.LoadImage(getContext(), ApiUrls.imageBaseUrl + "medium/" + taskLists.get(position).getPhoto(), holder.resourceIcon);
        }

        if (status == 5) {
            holder.timeText.setText("任务已过期(完成)");

        } else {
            holder.timeText.setText("任务已过期(未完成)");

        }

        // Counts only records whose progress is exactly 1. For progresses 1, 0.5 and 1 the summary
        // reads "3 courses in all, 2 finished", with both numbers in #66c0f9. When the record list
        // is null, the summary text is not set.
        int finishCount = 0;
        if (taskLists.get(position).getStudyRecord() != null){
            for (int j = 0; j < taskLists.get(position).getStudyRecord().size(); j++) {
                if (taskLists.get(position).getStudyRecord().get(j).getStudyProgress() == 1) {
                    finishCount++;
                }
            }

            holder.questionDescText.setText(Html.fromHtml("共<font color=\"#66c0f9\">" + taskLists.get(position).getStudyRecord().size() + "</font>门课程，已完成<font color=\"#66c0f9\">" + finishCount + "</font>门"));
        }
    }
    /**
     * Splits tasks by completion status, keeping their input order: 1 to 4 go under key 0 and 5 or
     * 6 under key 1. Any other status is dropped. Both keys are always present, possibly with
     * empty lists.
     */
    private HashMap<Integer, List<StudyTaskBean>> groupByStatus(List<StudyTaskBean> taskLists){
        HashMap<Integer, List<StudyTaskBean>> tasks = new HashMap<>();
        ArrayList<StudyTaskBean> typeTasks = new ArrayList<>();
        ArrayList<StudyTaskBean> finishTasks = new ArrayList<>();
        for (int i = 0; i < taskLists.size(); i++) {
            int status = taskLists.get(i).getCompletionStatus();

            if (status == 1 || status == 2 || status == 3 || status == 4){
                typeTasks.add(taskLists.get(i));
            }else if (status == 5 || status == 6){
                finishTasks.add(taskLists.get(i));
            }
        }
        tasks.put(0, typeTasks);
        tasks.put(1, finishTasks);

        return tasks;
    }

    /**
     * Asynchronous request. Only a parsed, non-empty result changes anything, and a failure leaves
     * the shown list as it was. Because groupByStatus always fills key 1, a non-empty result with
     * no expired tasks empties the list.
     */
    private void loadObsoleteTasks() {

        HashMap<String, String> map =  buildRequestParams();
        HttpUtls.getResult(getContext(), ApiUrls.studyTasksUrl, map, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                List<StudyTaskBean> taskLists = DataUtils.parseJson(result, new TypeToken<List<StudyTaskBean>>(){}.getType(), getContext());
                if (taskLists != null && taskLists.size() > 0){
                    HashMap<Integer, List<StudyTaskBean>> typeTasks = groupByStatus(taskLists);
                    List<StudyTaskBean> finishTasks = typeTasks.get(1);

                    if (finishTasks != null) {
                        obsoleteTasks.clear();
                        // Sorting happens before the refill, so the adapter never sees an unsorted
                        // list.
                        finishTasks = sortByTime(finishTasks);
                        obsoleteTasks.addAll(finishTasks);
                    }

                    // If the view is not built yet, the refilled list is still picked up when
                    // onActivityCreated creates the adapter over it.
                    if (taskAdapter != null){
                        taskAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Builds the two request parameters, UserName and CompanyId, from UserInfoUtil using the
     * application context rather than the fragment's.
     */
    @NonNull
    private HashMap<String, String> buildRequestParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("UserName", UserInfoUtil.getUserName(MyApplication.getContext()));
        map.put("CompanyId", UserInfoUtil.getCompanyIds(MyApplication.getContext()));
        return map;
    }

    /**
     * Returns the same list object it was given, after SortUtils.sortTime2 has been applied; the
     * resulting order is whatever that method produces.
     */
    private List<StudyTaskBean> sortByTime(List<StudyTaskBean> finishTasks) {
        SortUtils.sortTime2(finishTasks);
        return finishTasks;
    }

    /**
     * Needs rootView from onCreateView. Pull-to-refresh and load-more are turned off because the
     * list is filled only by loadObsoleteTasks.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        XRecyclerView taskView = (XRecyclerView) rootView.findViewById(R.id.lv_task);

        // Horizontal padding of a twentieth of the screen width, 96px on a 1920px-wide screen.
        int dp = (int) ScreenMetrics.screenWidth / 20;
        LinearLayout bg = (LinearLayout) rootView.findViewById(R.id.ll_bg);
        bg.setPadding(dp, 0, dp, 0);

        taskView.setPullRefreshEnabled(false);
        taskView.setLoadingMoreEnabled(false);

        // The adapter keeps a reference to the list held by obsoleteTasks at this moment; a later
        // newInstance call that replaces the static field does not change what this adapter shows.
        taskAdapter = new TaskAdapter(obsoleteTasks);

        taskView.setAdapter(taskAdapter);
        taskView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_ attributes on the root of view_study_tasks
        // are not applied against a container.
        rootView = inflater.inflate(R.layout.view_study_tasks, null);

        return rootView;
    }

    /**
     * Every call with true starts a new request, even if one is already pending; false does
     * nothing. A call can arrive before the view exists, when taskAdapter is still null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser){
            // 当前页面可见

            //加载已过期学习任务列表
            loadObsoleteTasks();

        }
    }

    /**
     * Single view type. Renders the list it was given and hands all binding to the fragment:
     * bindTaskStatus first for visibility and sizing, then bindTaskItem for texts and image.
     */
    class TaskAdapter extends RecyclerView.Adapter{
        private List<StudyTaskBean> taskLists;
        public TaskAdapter(List<StudyTaskBean> taskLists) {
            this.taskLists = taskLists;
        }

        public TaskHolder createTaskHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so each holder sets its own padding and heights in code.
            View view = View.inflate(getContext(), R.layout.item_overtest_tasks_list, null);

            TaskHolder  holder = new TaskHolder(view, viewType);


            return holder;
        }



        public void bindTaskHolder(TaskHolder holder, int position) {
            bindTaskStatus(holder, position, taskLists);
            bindTaskItem(holder, position, taskLists, taskLists.get(position).getCompletionStatus());
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of throwing.
            return taskLists == null ?  0 : taskLists.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTaskHolder((TaskHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTaskHolder(parent, viewType);
        }

        /**
         * Looks up the row's child views once and applies the sizes that do not depend on the
         * task. desc1Text is hidden for every row.
         */
        class TaskHolder extends RecyclerView.ViewHolder{
            View itemRoot;

            TextView descText;
            ImageView resourceIcon;
            TextView descText1;
            LinearLayout descLayout;
            LinearLayout closeLayout;

            TextView questionDescText;
            ImageView openIcon;
            LinearLayout questionListLayout;

            FrameLayout contentFrame;

            TextView closeText;
            TextView detailText;
            TextView timeText;
            ImageView timeIcon;

            TextView desc1Text;

            public TaskHolder(View itemView, int viewType) {
                super(itemView);
                itemRoot  = itemView;

                // Resolves the theme's selectableItemBackground attribute to a drawable resource
                // so rows show touch feedback.
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                this.itemView.setBackgroundResource(typedValue.resourceId);

                // Top padding is screenHeight / 50 and bottom is screenHeight / 100, e.g. 21 and 10
                // px at 1080 high.
                itemView.setPadding(0, (int) ScreenMetrics.screenHeight / 50, 0, (int) ScreenMetrics.screenHeight / 100);
                descText = (TextView) itemView.findViewById(R.id.tv_item_desc);
                resourceIcon = (ImageView) itemView.findViewById(R.id.iv_rouce);
                descText1 = (TextView) itemView.findViewById(R.id.tv_item_desc1);
                descLayout = (LinearLayout) itemView.findViewById(R.id.ll_dec);
                closeLayout = (LinearLayout) itemView.findViewById(R.id.ll_close);


                questionDescText = (TextView) itemView.findViewById(R.id.tv_question_desc);
                openIcon = (ImageView) itemView.findViewById(R.id.iv_open);
                // The open icon gets bottom padding of half of scaledUnit50.
                openIcon.setPadding(0,0,0, ScreenMetrics.scaledUnit50() / 2);
                questionListLayout= (LinearLayout) itemView.findViewById(R.id.ll_question_list);

                contentFrame = (FrameLayout) itemView.findViewById(R.id.fl_coutent);


                closeText  = (TextView) itemView.findViewById(R.id.tv_close);
                detailText = (TextView) itemView.findViewById(R.id.tv_xq);
                closeText.setTextSize(ScreenMetrics.scaledUnit50());


                timeText  = (TextView) itemView.findViewById(R.id.tv_desctime);

                timeIcon  = (ImageView) itemView.findViewById(R.id.iv_time);

                desc1Text  = (TextView) itemView.findViewById(R.id.tv_desc1);
                desc1Text.setVisibility(View.GONE);
                // Wrap content lets the frame grow to the nested list height that
                // bindRecordRecycler sets.
                contentFrame.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    /**
     * One row per study record of a single task, drawn as a timeline. Only the first row shows the
     * dot and the "study record" title, and each row opens its course when tapped.
     */
    class StudyRecordAdapter extends RecyclerView.Adapter{
        private Context context;
        private StudyTaskBean task;

        public StudyRecordAdapter(Context context, StudyTaskBean task) {
            this.context = context;
            this.task = task;
        }

        public StudyRecordHolder createHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_study_score, null);

            StudyRecordHolder holder = new StudyRecordHolder(view);
            return holder;
        }

        public void bindHolder(StudyRecordHolder holder, final int position) {

            // Both branches are needed because holders are reused: the first row hides the tail
            // line and every other row shows it.
            if (position == 0) {
                holder.timeLineTail.setVisibility(View.INVISIBLE);
            }else {
                holder.timeLineTail.setVisibility(View.VISIBLE);
            }
            if (position == 0){

                holder.dotImage.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.dotImage.setVisibility(View.VISIBLE);

                holder.stationText.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.stationText.setVisibility(View.VISIBLE);
                //设置标题
                holder.stationText.setText("学习记录");
            } else {
                holder. stationText.setVisibility(View.INVISIBLE);
                // Later rows collapse the dot to zero height. Row 0 restores WRAP_CONTENT so a
                // reused holder gets its dot back.
                holder. dotImage.getLayoutParams().height = 0;
                holder.dotImage.setVisibility(View.INVISIBLE);
            }

            // Every row shows the current user's name, not a per-record value.
            holder.userText.setText(UserInfoUtil.getUserName(MyApplication.getContext()));
            holder.scoreText.setText(task.getStudyRecord().get(position).getName());

            // A progress of exactly 1 shows "finished" in blue. Anything else shows pink
            // "progress" text with the value times 100, so 0.5 gives "进度50.0%" because of double
            // concatenation.
            double process = DataUtils.getDouble1(task.getStudyRecord().get(position).getStudyProgress());
            if (1 == process){
                holder.statusText.setTextColor(0xFF66C0F9);
                holder.statusText.setText("已完成");
            }else {
                holder.statusText.setTextColor(0xFFFF7F9F);
                holder.statusText.setText("进度" + process*100 + "%");
            }

            // The listener captures this bind's position and opens the course of that record
            // through MessageRouter.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageRouter.openCourseDetail(task.getStudyRecord().get(position).getCourseId(), getContext());
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null task gives no rows; otherwise one row per record, which requires a non-null
            // record list.
            return task == null || task.getStudyRecord().size()  <= 0 ? 0 : task.getStudyRecord().size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((StudyRecordHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Fixes every row at screenHeight / 9, with the tail line at screenHeight / 115 and the
         * main line at screenHeight / 10. At 1080 high that is a 120px row, a 9px tail and a 108px
         * line.
         */
        class StudyRecordHolder extends RecyclerView.ViewHolder{
            private TextView stationText, userText, scoreText, statusText;
            private ImageView dotImage;
            private View rootView, timeLineView;
            private View timeLineTail;
            private StudyRecordHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                // Each row is screenHeight / 9 high; bindRecordRecycler sizes the whole list from
                // this same value.
                rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (ScreenMetrics.screenHeight / 9f)));
                timeLineView = itemView.findViewById(R.id.time_line_view);
                timeLineTail = itemView.findViewById(R.id.time_line_view1);
                timeLineTail.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 115f);

                timeLineView.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 10f);
                stationText = (TextView) itemView.findViewById(R.id.accept_station_tv);
                userText = (TextView) itemView.findViewById(R.id.tv_question_user);
                scoreText = (TextView) itemView.findViewById(R.id.tv_question_score);
                statusText = (TextView) itemView.findViewById(R.id.tv_exam_stuse);


                stationText.setTextSize(ScreenMetrics.scaledUnit50());
                userText.setTextSize(ScreenMetrics.scaledUnit45());
                scoreText.setTextSize(ScreenMetrics.scaledUnit45());
                statusText.setTextSize(ScreenMetrics.scaledUnit45());

                dotImage = (ImageView) itemView.findViewById(R.id.dot_iv);
            }
        }
    }
}
