/*
 * Shows the current user's expired test tasks as a vertical list, reloading them from the server
 * each time the fragment becomes visible to the user. loadTasks fetches every task, keeps those
 * with completion status 5 or 6, sorts them and refills the static tasks list that the row adapter
 * reads. Each row shows the task's name, image, result label, attempt counts and scores, and where
 * it has attempts it can show a timeline of scores grouped under date headers. The shared state is
 * the static tasks list, the expandedPositions set and the noteList field, which bindNoteList sets
 * just before setupTimeline reads it. onCreateView must run before onActivityCreated, which reads
 * rootView.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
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
import com.domain.TestTaskBean;
import com.example.foxconniqdemo.ObsoleteTaskActivity;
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

public class TestObsoleteFragment extends Fragment {
    View rootView;
    TaskListAdapter taskAdapter;


    /**
     * Static, so every instance shares one list: newInstance points it at the caller's list, and
     * loadTasks clears and refills that same list object in place.
     */
    private static List<TestTaskBean> tasks = new ArrayList<>();
    /**
     * The arguments bundle stays empty; the task list travels only through the static field, so it
     * is not part of the fragment's saved arguments.
     */
    public static TestObsoleteFragment newInstance(List<TestTaskBean> tasks) {
        TestObsoleteFragment fragment = new TestObsoleteFragment();
        Bundle args = new Bundle();

        fragment.tasks=tasks;
        fragment.setArguments(args);

        return fragment;
    }



    /**
     * Row adapter for expired tasks; each bind sets the row's click action and then hands off to
     * the fragment's bindTaskItem for expand state and sizing, and to bindTaskDetails for text and
     * image.
     */
    class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {
        private List<TestTaskBean> tasks;

        public TaskListAdapter(List<TestTaskBean> tasks) {
            this.tasks = tasks;
        }

        @Override
        public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent the XML root's own layout params are not applied, so the
            // RecyclerView gives the row default params.
            View view = View.inflate(getContext(), R.layout.item_overtest_tasks_list, null);
            return new TaskViewHolder(view,viewType);
        }


        /**
         * The click listener is set again on every bind, so it always opens the task that sits at
         * this position as of the latest bind, passed as the "data" extra along with a true
         * "isTestObsoleteFragment" flag.
         */
        public void bindTask(final TaskViewHolder holder, final int position) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 过期任务的试卷及成绩
                    Intent intent = new Intent(getContext(), ObsoleteTaskActivity.class);
                    intent.putExtra("data", tasks.get(position));
                    intent.putExtra("isTestObsoleteFragment", true);
                    startActivity(intent);
                }
            });
            bindTaskItem(holder, position, tasks);
            // The task's own completion status is passed in, and bindTaskDetails uses it to pick
            // the result label.
            bindTaskDetails(holder, position, tasks, tasks.get(position).getCompletionStatus());

        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows rather than an exception.
            return tasks == null ? 0 : tasks.size();
        }

        @Override
        public void onBindViewHolder(TaskViewHolder holder, int position) {
            bindTask(holder, position);
        }

        /**
         * Holds one row's views; the constructor sets them up once per holder, so only the
         * per-task values are set during binding.
         */
        class TaskViewHolder extends RecyclerView.ViewHolder {
            TextView descText;
            ImageView resImage;
            TextView descText1;
            LinearLayout decLayout;
            LinearLayout closeLayout;
            TextView questionDescText;
            ImageView openImage;
            LinearLayout questionListLayout;
            FrameLayout contentFrame;
            TextView closeText;
            TextView xqText;
            TextView descTimeText;
            ImageView timeImage;
            TextView desc1Text;
            View rootView;

            public TaskViewHolder(View itemView, int viewType) {
                super(itemView);
                this.rootView=itemView;
                TypedValue typedValue = new TypedValue();
                // Resolves selectableItemBackground from the current theme so the row shows the
                // standard touch feedback when pressed.
                getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                itemView.setBackgroundResource(typedValue.resourceId);
                // Top padding is height/50 and bottom is height/100. The int cast applies before
                // dividing, so a height of 1080 gives 21 and 10.
                itemView.setPadding(0, (int) ScreenMetrics.screenHeight / 50, 0, (int) ScreenMetrics.screenHeight / 100);
                descText = (TextView) itemView.findViewById(R.id.tv_item_desc);
                resImage = (ImageView) itemView.findViewById(R.id.iv_rouce);
                descText1 = (TextView) itemView.findViewById(R.id.tv_item_desc1);
                decLayout = (LinearLayout) itemView.findViewById(R.id.ll_dec);
                closeLayout = (LinearLayout) itemView.findViewById(R.id.ll_close);
                questionDescText = (TextView) itemView.findViewById(R.id.tv_question_desc);
                // The score text uses wrap_content so its height follows however many lines the
                // HTML text wraps to.
                questionDescText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                openImage = (ImageView) itemView.findViewById(R.id.iv_open);
                openImage.setPadding(0, 0, 0, ScreenMetrics.scaledUnit50() / 2);
                questionListLayout = (LinearLayout) itemView.findViewById(R.id.ll_question_list);
                contentFrame = (FrameLayout) itemView.findViewById(R.id.fl_coutent);
                closeText = (TextView) itemView.findViewById(R.id.tv_close);
                xqText = (TextView) itemView.findViewById(R.id.tv_xq);
                // setTextSize with a single argument reads the value as sp.
                closeText.setTextSize(ScreenMetrics.scaledUnit50());
                descTimeText = (TextView) itemView.findViewById(R.id.tv_desctime);
                timeImage = (ImageView) itemView.findViewById(R.id.iv_time);
                desc1Text = (TextView) itemView.findViewById(R.id.tv_desc1);
                // wrap_content lets the frame grow when a timeline is added and shrink back when
                // its children are removed.
                contentFrame.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    /**
     * Positions are stored as decimal strings so they match the tags set on questionListLayout and
     * closeLayout. The set lives on the fragment rather than the holder, so a recycled holder
     * redraws the right state for its position. It is keyed by position, not task, and is not
     * cleared when loadTasks refills the list.
     */
    private Set<String> expandedPositions = new HashSet<>();
    /**
     * Chooses one of three layouts: with no attempt groups the expand controls are hidden; with
     * one group holding one attempt the timeline is always shown with no toggle; otherwise the row
     * toggles between collapsed and expanded. The screen-based sizes at the end apply in every
     * case.
     */
    private void bindTaskItem(final TaskListAdapter.TaskViewHolder holder, final int position, final List<TestTaskBean> tasks) {
        if (tasks == null || tasks.get(position).getRecords().size() == 0) {
            holder.xqText.setVisibility(View.GONE);
            holder.openImage.setVisibility(View.GONE);
            // Holders are recycled, so the frame may still hold a timeline from an earlier row; it
            // is emptied in every branch before anything is added.
            if (holder.contentFrame.getChildCount() > 0) {
                holder.contentFrame.removeAllViews();
            }
            holder.closeLayout.setVisibility(View.GONE);
            // Clears any expand listener left on a recycled holder by a row that had several
            // attempts.
            holder.questionListLayout.setOnClickListener(null);
        } else if (tasks.get(position).getRecords().size() == 1 && tasks.get(position).getRecords().get(0).getRecords().size() == 1) {
            if (holder.contentFrame.getChildCount() > 0) {
                holder.contentFrame.removeAllViews();
            }
            View view = View.inflate(getContext(), R.layout.fragment_note1, null);
            bindNoteList(view, position, tasks);
            holder.contentFrame.addView(view);
            holder.xqText.setVisibility(View.GONE);
            holder.openImage.setVisibility(View.GONE);
            holder.closeLayout.setVisibility(View.GONE);
            holder.questionListLayout.setOnClickListener(null);
        } else {
            // Expanded: the timeline is rebuilt from the current data, the expand text and icon
            // are hidden with INVISIBLE, which keeps their space, and the close control is shown.
            if (expandedPositions.contains("" + position)) {
                if (holder.contentFrame.getChildCount() > 0) {
                    holder.contentFrame.removeAllViews();
                }
                View view = View.inflate(getContext(), R.layout.fragment_note1, null);
                bindNoteList(view, position, tasks);
                holder.contentFrame.addView(view);
                holder.xqText.setVisibility(View.INVISIBLE);
                holder.openImage.setVisibility(View.INVISIBLE);
                holder.closeLayout.setVisibility(View.VISIBLE);
            } else {
                if (holder.contentFrame.getChildCount() > 0) {
                    holder.contentFrame.removeAllViews();
                }
                holder.xqText.setVisibility(View.VISIBLE);
                holder.openImage.setVisibility(View.VISIBLE);
                holder.closeLayout.setVisibility(View.GONE);
            }
            // The position tag lets the listeners look up the same string key that was written
            // into expandedPositions.
            holder.questionListLayout.setTag("" + position);
            holder.questionListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when the row is not yet expanded, so repeated taps do not stack a
                    // second timeline.
                    if (!expandedPositions.contains(v.getTag().toString())) {
                        expandedPositions.add(v.getTag().toString());
                        if (holder.contentFrame.getChildCount() > 0) {
                            holder.contentFrame.removeAllViews();
                        }
                        View view = View.inflate(getContext(), R.layout.fragment_note1, null);
                        bindNoteList(view, position, tasks);
                        holder.contentFrame.addView(view);
                        holder.xqText.setVisibility(View.INVISIBLE);
                        holder.openImage.setVisibility(View.INVISIBLE);
                        holder.closeLayout.setVisibility(View.VISIBLE);

                    }
                }
            });
            // Collapsing reverses the expand step: it drops the key, empties the frame and shows
            // the expand controls again.
            holder.closeLayout.setTag("" + position);
            holder.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandedPositions.contains(v.getTag().toString())) {
                        expandedPositions.remove(v.getTag().toString());
                        if (holder.contentFrame.getChildCount() > 0) {
                            holder.contentFrame.removeAllViews();
                        }
                        holder.openImage.setVisibility(View.VISIBLE);
                        holder.xqText.setVisibility(View.VISIBLE);
                        holder.closeLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        // The image is 9:16 of the screen width less two paddings. For a width of 1920: padding
        // 96, (1920 - 192) * 9 / 16 = 972.
        int padding = (int) ScreenMetrics.screenWidth / 20;
        holder.resImage.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - padding * 2) * 9 / 16.0f);
        // Integer division truncates: width 1920 gives 38; height 1080 gives 6 (/180) and 7
        // (/140).
        int padding1 = (int) ScreenMetrics.screenWidth / 50;
        int padding2 = (int) ScreenMetrics.screenHeight / 180;
        int padding3 = (int) ScreenMetrics.screenHeight / 140;
        // Top and bottom paddings are swapped between the two layouts: decLayout gets padding3
        // above and padding2 below, and questionListLayout gets the reverse.
        holder.decLayout.setPadding(padding1, padding3, padding1, padding2);
        holder.desc1Text.setPadding(padding1, 0, padding1, 0);
        holder.questionListLayout.setPadding(padding1, padding2, padding1, padding3);
        holder.descText.setTextSize(ScreenMetrics.scaledUnit40());
        holder.descText1.setTextSize(ScreenMetrics.scaledUnit40());
        holder.xqText.setTextSize(ScreenMetrics.scaledUnit50());
        holder.descTimeText.setTextSize(ScreenMetrics.scaledUnit38());
        // For a width of 1920 this is 160.
        holder.timeImage.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 12.0f);
        holder.questionDescText.setTextSize(ScreenMetrics.scaledUnit45());
        holder.desc1Text.setTextSize(ScreenMetrics.scaledUnit45());

    }

    /**
     * 展示item 中的详细信息
     *
     * @param holder
     * @param position
     * @param tasks
     */
    private void bindTaskDetails(TaskListAdapter.TaskViewHolder holder, int position, List<TestTaskBean> tasks, int completionStatus) {
        // Fills the row's text and image from the task at this position; it reads the first entry
        // of both the range and exam lists, so each must have at least one entry.
        holder.descText.setText(tasks.get(position).getName());
        // A photo path that already contains "medium" is used as it is; otherwise "medium/" is put
        // in front, so "a.jpg" loads imageBaseUrl + "medium/a.jpg".
        if (tasks.get(position).getPhoto().contains("medium")) {
            GlideUtils.LoadImage(getContext(), ApiUrls.imageBaseUrl + tasks.get(position).getPhoto(), holder.resImage);
        } else {
            GlideUtils.LoadImage(getContext(), ApiUrls.imageBaseUrl + "medium/" + tasks.get(position).getPhoto(), holder.resImage);
        }
        // Status 5 shows the plain expired label when isT() is true and the expired-passed label
        // when it is false; every other status shows the expired-not-passed label.
        if (completionStatus == 5) {
            if (tasks.get(position).isT()) {
                holder.descTimeText.setText("任务已过期");
            } else {
                holder.descTimeText.setText("任务已过期(通过)");
            }
        } else {
            holder.descTimeText.setText("任务已过期(未通过)");
        }
        int i = tasks.get(position).getRange().get(0).getCount();//已考次数
        int limitCount = tasks.get(position).getExam().get(0).getLimitCount();//最大限考次数
        // A limit of 0 means attempts are unlimited, so only the question count and the no-limit
        // text are shown.
        if (limitCount == 0) {
            holder.desc1Text.setText(Html.fromHtml("共<font color=\"#66c0f9\">" + tasks.get(position).getExam().get(0).getExamCount() + "</font>道题,考试次数不限"));
        } else {
            // An attempt count of -1 counts as zero attempts: a limit of 3 gives 2 remaining with
            // a count of 1, and 3 remaining with a count of -1.
            int remBernum = limitCount - (i == -1 ? 0 : tasks.get(position).getRange().get(0).getCount());
            String message = "考试剩余次数" + remBernum + "次";
            holder.desc1Text.setText(Html.fromHtml("共<font color=\"#66c0f9\">" + tasks.get(position).getExam().get(0).getExamCount() + "</font>道题,限考<font color=\"#66c0f9\">" + tasks.get(position).getExam().get(0).getLimitCount() + "</font>次," + "考试剩余次数<font color=\"#66c0f9\">" + remBernum + "</font>次"));
        }
        // A best score or ranking of -1 is shown as 0.
        double max = tasks.get(position).getRange().get(0).getMax();
        int ranking = tasks.get(position).getRange().get(0).getRanking();
        // Html.fromHtml turns the font tags into colored spans, so the numbers are drawn in the
        // highlight color.
        holder.questionDescText.setText(Html.fromHtml("<div style=\"word-wrap:break-word;\" >" + "满分<font color=\"#66c0f9\">" + tasks.get(position).getExam().get(0).getTotalScore() + "</font>分,及格<font color=\"#66c0f9\">" + tasks.get(position).getExam().get(0).getPassScore() + "分</font>" + ",最高成绩<font color=\"#66c0f9\">" + (max == -1 ? 0 : max) + "分</font>" + ",排名第<font color=\"#66c0f9\">" + (ranking == -1 ? 0 : ranking) + "</font>名</div>"));

    }




    /**
     * Runs after onCreateView has set rootView. It pads the list container, turns off
     * pull-to-refresh and load-more, and attaches a row adapter built over the static tasks list.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        XRecyclerView noteList = (XRecyclerView) rootView.findViewById(R.id.lv_task);
        // For a width of 1920 this is 96 px per side.
        int padding = (int) ScreenMetrics.screenWidth / 20;
        ((LinearLayout) rootView.findViewById(R.id.ll_bg)).setPadding(padding, 0, padding, 0);
        noteList.setPullRefreshEnabled(false);
        noteList.setLoadingMoreEnabled(false);
        // The adapter keeps a reference to the static list itself, so the clear and addAll in
        // loadTasks appear here once notifyDataSetChanged is called.
        taskAdapter = new TaskListAdapter(tasks);
        noteList.setAdapter(taskAdapter);
        noteList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }


    /**
     * Set by each bindNoteList call and then read by setupTimeline, so it always refers to the
     * most recently built timeline; the two calls must stay in that order.
     */
    InerRecyview noteList;

    /**
     * Sizes the timeline from the total attempts across all groups. Each timeline row is height/10
     * tall, so for a height of 1080: 2 attempts give 216, 3 or more are capped at 324 and scroll,
     * and 0 gives 0. One attempt uses wrap_content.
     */
    private void bindNoteList(View rootView, int position, List<TestTaskBean> tasks) {
        noteList = (InerRecyview) rootView.findViewById(R.id.lv_note);
        noteList.removeAllViews();
        TestTaskBean record = tasks.get(position);
        // Total attempts across all groups; it stays 0 when the record is null or has no groups.
        int srcMount = 0;
        if (record != null && record.getRecords().size() > 0) {
            for (int i = 0; i < record.getRecords().size(); i++) {
                srcMount += record.getRecords().get(i).getRecords().size();
            }
        }
        if (srcMount >= 3) {
            noteList.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * 3.0f / 10);
        } else if (srcMount == 1) {
            noteList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            noteList.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * srcMount / 10.0f);
        }
        noteList.setPullRefreshEnabled(false);
        // Must follow the assignment of noteList above, since setupTimeline attaches its adapter
        // to that field.
        setupTimeline(record);

    }






    /**
     * Flattens every group's attempts into one list and maps each flat index where a new group
     * starts to that group's date. Groups of sizes 2, 1 and 3 give 6 rows and the map {2: date of
     * group 1, 3: date of group 2}. The loop stops one group short because the first group's date
     * is read straight from the record for row 0.
     */
    private void setupTimeline(TestTaskBean record) {
        HashMap<Integer, String> dataMap = new HashMap<>();
        ArrayList<TestTaskBean.RecordsBeanX.RecordsBean> records = new ArrayList<>();
        if (record != null && record.getRecords().size() > 0) {
            records.clear();
            dataMap.clear();
            for (int i = 0; i < record.getRecords().size(); i++) {
                records.addAll(record.getRecords().get(i).getRecords());
            }
            int lenght = 0;
            for (int i = 0; i < record.getRecords().size() - 1; i++) {
                lenght += record.getRecords().get(i).getRecords().size();
                dataMap.put(lenght, record.getRecords().get(i + 1).getDate());
            }
        }
        // The record is passed along so the adapter can read the first group's date for row 0.
        ScoreTimelineAdapter timelineAdapter = new ScoreTimelineAdapter(getContext(), record, records, dataMap);
        noteList.setAdapter(timelineAdapter);
        noteList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }


    /**
     * One row per attempt; a date header with a dot appears at row 0 and at each row that dataMap
     * marks as the start of a new group.
     */
    class ScoreTimelineAdapter extends RecyclerView.Adapter {
        private Context context;
        private TestTaskBean record;
        private ArrayList<TestTaskBean.RecordsBeanX.RecordsBean> records;
        private HashMap<Integer, String> dataMap;

        private ScoreTimelineAdapter(Context context, TestTaskBean record, ArrayList<TestTaskBean.RecordsBeanX.RecordsBean> records, HashMap<Integer, String> dataMap) {
            this.context = context;
            this.record = record;
            this.records = records;
            this.dataMap = dataMap;
        }

        class TimelineViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private View timeLineView;//线
            private View timeLineDot;
            private TextView stationText;
            private TextView userText;
            private TextView scoreText;
            private TextView statusText;
            private ImageView dotImage;

            private TimelineViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                // A row height of screenHeight/10 is the unit bindNoteList uses to size the list.
                rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenMetrics.screenHeight / 10.0f)));
                timeLineView = itemView.findViewById(R.id.time_line_view);
                timeLineDot = itemView.findViewById(R.id.time_line_view1);
                // For a height of 1080 the dot view is 9 px tall and the line is 98 px, inside a
                // 108 px row.
                timeLineDot.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 115.0f);
                timeLineView.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 11.0f);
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

        public TimelineViewHolder createTimelineViewHolder(ViewGroup parent, int viewType) {
            return new TimelineViewHolder(View.inflate(context, R.layout.item_question_score, null));
        }

        public void bindScoreItem(TimelineViewHolder holder, final int position) {
            // The upper dot is hidden on the first row, which has nothing above it.
            if (position == 0) {
                holder.timeLineDot.setVisibility(View.INVISIBLE);
            } else {
                holder.timeLineDot.setVisibility(View.VISIBLE);
            }
            // Header rows restore wrap_content on the dot image, since a recycled holder may carry
            // the height of 0 set for plain rows.
            if (position == 0 || dataMap.containsKey(position)) {
                holder.dotImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.dotImage.setVisibility(View.VISIBLE);
                holder.stationText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.stationText.setVisibility(View.VISIBLE);
                if (position == 0) {
                    // Row 0 takes the first group's date; hyphens in the date become dots.
                    holder.stationText.setText(record.getRecords().get(position).getDate().replace("-", "."));
                } else {
                    holder.stationText.setText(dataMap.get(position).replace("-", "."));
                }

            } else {
                holder.stationText.setVisibility(View.INVISIBLE);
                // A height of 0 keeps the hidden dot from taking up space in plain rows.
                holder.dotImage.getLayoutParams().height = 0;
                holder.dotImage.setVisibility(View.INVISIBLE);
            }
            // Every row shows the signed-in user's name, since all attempts belong to that user.
            holder.userText.setText(UserInfoUtil.getUserName(MyApplication.getContext()));
            holder.scoreText.setText(records.get(position).getScore() + "分");
            // Only the exact string "false" counts as not passed and is shown in pink; any other
            // value, null included, is shown as passed in blue.
            if ("false".equals(records.get(position).getStatus())) {
                holder.statusText.setTextColor(0xffff7f9f);
                holder.statusText.setText("未通过");
            } else {
                holder.statusText.setTextColor(0xff66c0f9);
                holder.statusText.setText("通过");
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero rows.
            return records != null && records.size() > 0 ? records.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindScoreItem((TimelineViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTimelineViewHolder(parent, viewType);
        }
    }  //0:开放任务 1：过期任务

    /**
     * Sorts tasks by completion status: 1 to 4 go under key 0 and 5 or 6 under key 1, and any
     * other status is dropped. Both keys are always present, even when their lists are empty;
     * statuses 2, 5 and 7 give {0: [2], 1: [5]}.
     */
    private HashMap<Integer, List<TestTaskBean>> groupTasksByStatus(List<TestTaskBean> data) {
        HashMap<Integer, List<TestTaskBean>> map = new HashMap<>();
        List<TestTaskBean> openTasks = new ArrayList<>();
        List<TestTaskBean> overdueTasks = new ArrayList<>();
        int completionStatus;
        for (int j = 0; j < data.size(); j++) {
            completionStatus = data.get(j).getCompletionStatus();
            if (completionStatus == 1 || completionStatus == 2
                    || completionStatus == 3 || completionStatus == 4) {
                openTasks.add(data.get(j));
            } else if (completionStatus == 5 || completionStatus == 6) {
                overdueTasks.add(data.get(j));
            }
        }
        map.put(0, openTasks);
        map.put(1, overdueTasks);
        return map;
    }

    /**
     * Requests the task list with the user's name and company id. A failed request, or a null or
     * empty result, leaves the current list untouched; otherwise the list is replaced with the
     * sorted tasks under key 1.
     */
    private void loadTasks() {
        HashMap<String, String> params = buildRequestParams();
        HttpUtls.getResult(getContext(), ApiUrls.taskListUrl, params, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                List<TestTaskBean> mBeans = DataUtils.parseJson(result, new TypeToken<List<TestTaskBean>>() {
                }.getType(), getContext());
                if (mBeans == null || mBeans.size() <= 0) {
                    return;
                }

                List<TestTaskBean> overdueTasks = groupTasksByStatus(mBeans).get(1);
                if (overdueTasks != null) {
                    tasks.clear();
                    tasks.addAll(sortTasks(overdueTasks));
                }
                // The response can arrive before onActivityCreated has built the adapter; the list
                // is still filled, and the adapter reads it once it is created.
                if (taskAdapter != null) {
                    taskAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /***
     * build request params
     */
    @NonNull
    private HashMap<String, String> buildRequestParams() {
        // Both values come from UserInfoUtil using the application context, so they do not depend
        // on the fragment being attached.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserName", UserInfoUtil.getUserName(MyApplication.getContext()));
        params.put("CompanyId", UserInfoUtil.getCompanyIds(MyApplication.getContext()));
        return params;
    }

    /**
     * Hands the list to SortUtils.sortTime21 and returns the same list object.
     */
    private List<TestTaskBean> sortTasks(List<TestTaskBean> data) {
        SortUtils.sortTime21(data);
        return data;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in rootView because onActivityCreated looks up the list and its
        // container from it.
        rootView = inflater.inflate(R.layout.frgment_test_tasks1, null);
        return rootView;
    }

    /**
     * Reloads the tasks each time the fragment becomes visible; this can happen before the view
     * exists, which is why loadTasks checks the adapter for null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadTasks();
        }

    }
}
