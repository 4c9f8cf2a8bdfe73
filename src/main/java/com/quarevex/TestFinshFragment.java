/*
 * Shows finished exam tasks in a ListView, one row each with title, cover image, question count
 * and top score, and opens QuestionsListActyivity for the tapped task. Tapping a row's
 * question-list area expands that row: it inflates a new record view, setupRecordList sizes its
 * recycler, and setupRecordAdapter flattens the task's dated record groups into one scored
 * timeline. The task list lives in a static field that newInstance sets and that the fragment, the
 * row adapter and the click listener all read. onCreateView must run before onActivityCreated,
 * which reads rootView and computes horizontalPadding before any row is bound.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApplication.MyApplication;
import com.api.ApiUrls;
import com.domain.TestTaskBean;
import com.example.foxconniqdemo.QuestionsListActyivity;
import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;
import com.utils.GlideUtils;
import com.utils.UserInfoUtil;
import com.view.InerRecyview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//学习任务的页面
public class TestFinshFragment extends Fragment {
    /**
     * Static, so every instance shares one list and the latest newInstance call decides what all
     * of them show and open.
     */
    private static List<TestTaskBean> taskBeans;
    private ListView taskListView;
    View rootView;
    /**
     * Set in onActivityCreated before the adapter is attached, so bindTaskItem can rely on it when
     * sizing each cover.
     */
    int horizontalPadding;

    /**
     * Writes the shared static list through the new instance; nothing is stored in the fragment's
     * arguments.
     */
    public static TestFinshFragment newInstance(List<TestTaskBean> list) {
        TestFinshFragment fragment = new TestFinshFragment();
        fragment.taskBeans = list;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated looks up its child views later; inflating with
        // a null parent means the root's own layout_ attributes are not applied against the
        // container.
        rootView = inflater.inflate(R.layout.view_study_tasks1, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        taskListView = (ListView) rootView.findViewById(R.id.lv_task);
        // Padding is one twentieth of the screen width, for example 1920 / 20 = 96.
        horizontalPadding = (int) ScreenMetrics.screenWidth / 20;
        LinearLayout ll_bg = (LinearLayout) rootView.findViewById(R.id.ll_bg);
        ll_bg.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        TaskListAdapter adapter = new TaskListAdapter(taskBeans);
        // The adapter keeps its own reference to the same static list, so positions in the
        // ListView and in taskBeans match.
        taskListView.setAdapter(adapter);
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 已完成的考试任务：只读的试卷列表
                Intent intent = new Intent(getContext(), QuestionsListActyivity.class);
                // The whole bean goes as an extra, so TestTaskBean must be Serializable or
                // Parcelable for this overload to compile; the "index" extra names this screen as
                // the caller.
                intent.putExtra("data", taskBeans.get(position));
                intent.putExtra("index", "TestFinshFragment");
                startActivity(intent);
            }
        });

    }

    /**
     * Inner class rather than static, so it can call getContext and the fragment's bindTaskItem
     * for each row.
     */
    class TaskListAdapter extends BaseAdapter {
        private List<TestTaskBean> taskBeans;

        public TaskListAdapter(List<TestTaskBean> data) {
            this.taskBeans = data;
        }

        @Override
        public int getCount() {
            // A null or empty list both give 0 rows.
            return taskBeans != null && taskBeans.size() > 0 ? taskBeans.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position boxed as an Integer, not the bean; callers needing the task
            // read taskBeans directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TaskViewHolder taskViewHolder;
            View taskView;
            // Inflates and tags a holder only for new rows; recycled rows reuse the holder stored
            // in the view's tag.
            if (convertView == null) {
                taskView = View.inflate(getContext(), R.layout.item_fnishtest_tasks_list, null);
                taskViewHolder = new TaskViewHolder(taskView);
                taskView.setTag(taskViewHolder);
            } else {
                taskView = convertView;
                taskViewHolder = (TaskViewHolder) taskView.getTag();
            }
            // bindTaskItem runs first to reset sizes and collapse any record view a recycled row
            // still holds, then bindTaskRow fills in this task's text and image.
            bindTaskItem(taskViewHolder, position);
            bindTaskRow(taskViewHolder, position);
            return taskView;
        }

        //绑定信息
        private void bindTaskRow(TaskViewHolder viewHolder, int position) {
            viewHolder.titleText.setText(taskBeans.get(position).getName());
            // The photo path must be non-null. A path already containing "medium" is used as
            // given; otherwise "medium/" is put in front, so "a.jpg" loads from IMAGE_BASE_URL +
            // "medium/a.jpg".
            if (taskBeans.get(position).getPhoto().contains("medium")) {
                GlideUtils.LoadImage(getContext(), ApiUrls.IMAGE_BASE_URL + taskBeans.get(position).getPhoto(), viewHolder.coverImage);
            } else {
                GlideUtils.LoadImage(getContext(), ApiUrls.IMAGE_BASE_URL + "medium/" + taskBeans.get(position).getPhoto(), viewHolder.coverImage);
            }
            // Reads only the first entry of the exam and range lists, so both must hold at least
            // one element for every task.
            viewHolder.questionDescText.setText("共" + taskBeans.get(position).getExam().get(0).getExamCount() + "道题，最高成绩" + taskBeans.get(position).getRange().get(0).getMax());

        }


        /**
         * Holds the row's child views, found once per inflated row so later binds skip the
         * lookups.
         */
        class TaskViewHolder {
            TextView titleText;
            ImageView coverImage;
            ImageView openIcon;
            ImageView closeIcon;
            TextView subtitleText;
            TextView questionDescText;
            TextView closeText;
            LinearLayout descLayout;
            LinearLayout closeLayout;
            LinearLayout questionListLayout;
            FrameLayout contentLayout;

            public TaskViewHolder(View view) {
                // Top padding is screenHeight / 50 and bottom padding is screenHeight / 100.
                view.setPadding(0, (int) ScreenMetrics.screenHeight / 50, 0, (int) ScreenMetrics.screenHeight / 100);
                titleText = (TextView) view.findViewById(R.id.tv_item_desc);
                coverImage = (ImageView) view.findViewById(R.id.iv_rouce);
                openIcon = (ImageView) view.findViewById(R.id.iv_open);
                closeIcon = (ImageView) view.findViewById(R.id.iv_close);
                subtitleText = (TextView) view.findViewById(R.id.tv_item_desc1);
                questionDescText = (TextView) view.findViewById(R.id.tv_question_desc);
                closeText = (TextView) view.findViewById(R.id.tv_close);
                // Text size comes from the same ScreenMetrics scale used for the other rows' text.
                closeText.setTextSize(ScreenMetrics.scaledUnit50());
                descLayout = (LinearLayout) view.findViewById(R.id.ll_dec);
                closeLayout = (LinearLayout) view.findViewById(R.id.ll_close);
                questionListLayout = (LinearLayout) view.findViewById(R.id.ll_question_list);
                contentLayout = (FrameLayout) view.findViewById(R.id.fl_coutent);


            }
        }

    }

    //绑定每一项任务信息
    private void bindTaskItem(final TaskListAdapter.TaskViewHolder holder, final int position) {
        // Gives the cover a 16:9 shape across the padded width. With a screenWidth of 1920 and a
        // padding of 96: (1920 - 192) * 9 / 16 = 972.
        holder.coverImage.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - horizontalPadding * 2) * 9f / 16f);
        // Inner padding for the description and question-list blocks; a 1920 by 1080 screen gives
        // 38 horizontally and 10 vertically.
        final int horizontalPad = (int) ScreenMetrics.screenWidth / 50;
        final int verticalPad = (int) ScreenMetrics.screenHeight / 100;
        holder.descLayout.setPadding(horizontalPad, verticalPad, horizontalPad, verticalPad);
        holder.questionListLayout.setPadding(horizontalPad, verticalPad, horizontalPad, verticalPad);
        holder.titleText.setTextSize(ScreenMetrics.scaledUnit40());
        holder.questionDescText.setTextSize(ScreenMetrics.scaledUnit45());
        // Expansion state is not kept per position, so every bind, including a recycled row
        // scrolling back, shows the row collapsed with the open icon and no record view.
        holder.contentLayout.removeAllViews();
        holder.openIcon.setVisibility(View.VISIBLE);
        holder.closeLayout.setVisibility(View.GONE);
        // Each tap inflates a fresh record view and replaces whatever the row showed; the
        // fragment's recordRecycler and recordAdapter then point to this row's list.
        holder.questionListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View recordView = View.inflate(getActivity(), R.layout.fragment_note1, null);
                setupRecordList(recordView, position);//成绩记录的适配器
                holder.contentLayout.removeAllViews();
                holder.contentLayout.addView(recordView);
                // INVISIBLE rather than GONE keeps the open icon's space, so the row layout does
                // not shift while the close control is shown.
                holder.openIcon.setVisibility(View.INVISIBLE);
                holder.closeLayout.setVisibility(View.VISIBLE);
            }
        });
        holder.closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the expanded record view only when one is present, then restores the
                // collapsed look.
                if (holder.contentLayout.getChildCount() > 0) {
                    holder.contentLayout.removeAllViews();
                }
                holder.openIcon.setVisibility(View.VISIBLE);
                holder.closeLayout.setVisibility(View.GONE);


            }
        });
    }

    /**
     * Shared by all rows and overwritten on each expansion; only the most recently expanded row's
     * list is referenced here.
     */
    private InerRecyview recordRecycler;
    private QuestionScoreAdapter recordAdapter;

    //成绩记录的适配器
    private void setupRecordList(View parentView, int recordListPosition) {
        recordRecycler = (InerRecyview) parentView.findViewById(R.id.lv_note);
        TestTaskBean taskBean = taskBeans.get(recordListPosition);
        // Counts records across all date groups; for groups of 2 and 3 the count is 5, which the
        // cap below turns into three rows. taskBean.getRecords() must be non-null.
        int count = 0;
        if (taskBean != null && taskBean.getRecords().size() > 0) {
            for (int i = 0; i < taskBean.getRecords().size(); i++) {
                count += taskBean.getRecords().get(i).getRecords().size();
            }
        }
        // Caps the visible height at three rows of screenHeight / 11, the same row height set in
        // QuestionViewHolder. With a height of 1080 that is 294. A count of 0 gives a height of 0.
        if (count >= 3) {
            recordRecycler.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * 3.0f / 11.0f);
        } else {
            recordRecycler.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * count / 11.0f);
        }
        recordRecycler.setPullRefreshEnabled(false);
        // Must follow the assignment of recordRecycler above, since setupRecordAdapter attaches
        // its adapter to that field.
        setupRecordAdapter(taskBean);
    }

    /**
     * Extends the raw RecyclerView.Adapter, so onCreateViewHolder and onBindViewHolder pass
     * through createHolder and bindHolder with a cast to QuestionViewHolder.
     */
    class QuestionScoreAdapter extends RecyclerView.Adapter {
        /**
         * records is the flattened list of every group's records; dateMarkers maps the flat index
         * where a later group begins to that group's date.
         */
        private ArrayList<TestTaskBean.RecordsBeanX.RecordsBean> records;
        private HashMap<Integer, String> dateMarkers;
        private Context context;
        private TestTaskBean taskBean;

        public QuestionScoreAdapter(Context context, TestTaskBean taskBean, ArrayList<TestTaskBean.RecordsBeanX.RecordsBean> recordsList, HashMap<Integer, String> dateMarkerList) {
            this.context = context;
            this.taskBean = taskBean;
            this.records = recordsList;
            this.dateMarkers = dateMarkerList;
        }


        public QuestionViewHolder createHolder(ViewGroup parent, int viewType) {

            return new QuestionViewHolder(View.inflate(TestFinshFragment.this.getContext(), R.layout.item_question_score, null));

        }


        public void bindHolder(QuestionViewHolder holder, final int position) {
            // Timeline ends: the first row hides the line above its dot and the last row hides the
            // line below; with 5 rows the bottom line is hidden only at position 4.
            if (position == 0) {
                holder.topLine.setVisibility(View.INVISIBLE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }
            if (position == getItemCount() - 1) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
            // A date header is shown on the first row and on each row where a new group starts.
            // Each shown date has "-" turned into ".".
            if (position == 0 || dateMarkers.containsKey(position)) {
                holder.dotView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.dotView.setVisibility(View.VISIBLE);
                holder.dateText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.dateText.setVisibility(View.VISIBLE);
                if (position == 0) {
                    // No marker is stored for index 0, so the first row takes its date from the
                    // first group directly.
                    holder.dateText.setText(taskBean.getRecords().get(position).getDate().replace("-", "."));
                } else {
                    holder.dateText.setText(dateMarkers.get(position).replace("-", "."));
                }
            } else {
                holder.dateText.setVisibility(View.INVISIBLE);
                // The dot's height is set to 0 so it takes no space, while the date text stays
                // INVISIBLE and keeps its space for alignment.
                holder.dotView.getLayoutParams().height = 0;
                holder.dotView.setVisibility(View.INVISIBLE);
            }
            // Every row shows the same current user's name, read from the application context.
            holder.userNameText.setText(UserInfoUtil.getUserName(MyApplication.getContext()));
            holder.scoreText.setText(records.get(position).getScore() + "分");
            // Only the exact string "false" shows the fail text; any other value, null included,
            // shows the pass text.
            if ("false".equals(records.get(position).getStatus())) {
                holder.statusText.setText("未通过");
            } else {
                holder.statusText.setText("通过");
            }

            holder.questionRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // A null or empty records list both give 0 rows.
            return records != null && records.size() > 0 ? records.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns QuestionViewHolder.
            bindHolder((QuestionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Sizes the row and its timeline segments from screen height when created, so bindHolder
         * only toggles visibility and text.
         */
        class QuestionViewHolder extends RecyclerView.ViewHolder {

            private View bottomLine;
            private View topLine;

            private TextView dateText;
            private TextView userNameText;
            private TextView scoreText;
            private TextView statusText;
            private ImageView dotView;
            private View questionRow;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                questionRow = itemView;
                // Fixed row height of screenHeight / 11. The three-row cap in setupRecordList
                // depends on this value.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenMetrics.screenHeight / 11.0f)));
                bottomLine = itemView.findViewById(R.id.time_line_view);
                topLine = itemView.findViewById(R.id.time_line_view1);
                // On a 1080-high screen the top segment is 9 and the bottom segment 90, so the
                // bottom line runs down toward the next row's dot.
                topLine.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 115.0f);
                bottomLine.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 12.0f);
                dateText = (TextView) itemView.findViewById(R.id.accept_station_tv);
                userNameText = (TextView) itemView.findViewById(R.id.tv_question_user);
                scoreText = (TextView) itemView.findViewById(R.id.tv_question_score);
                statusText = (TextView) itemView.findViewById(R.id.tv_exam_stuse);
                dateText.setTextSize(ScreenMetrics.scaledUnit50());
                userNameText.setTextSize(ScreenMetrics.scaledUnit45());
                scoreText.setTextSize(ScreenMetrics.scaledUnit45());
                statusText.setTextSize(ScreenMetrics.scaledUnit45());
                dotView = (ImageView) itemView.findViewById(R.id.dot_iv);
            }
        }
    }

    /**
     * Flattens the groups and records where each later group starts. Groups dated A (2 records), B
     * (3) and C (1) give 6 rows and markers {2: B, 5: C}; the loop stops one short of the end
     * because the last group has no group after it.
     */
    private void setupRecordAdapter(TestTaskBean taskBean) {
        HashMap<Integer, String> markers = new HashMap<>();
        ArrayList<TestTaskBean.RecordsBeanX.RecordsBean> union = new ArrayList<>();
        if (taskBean != null && taskBean.getRecords().size() > 0) {
            union.clear();
            markers.clear();
            for (int i = 0; i < taskBean.getRecords().size(); i++) {
                union.addAll(taskBean.getRecords().get(i).getRecords());
            }
            int backCount = 0;
            for (int j = 0; j < taskBean.getRecords().size() - 1; j++) {
                backCount += taskBean.getRecords().get(j).getRecords().size();
                markers.put(backCount, taskBean.getRecords().get(j + 1).getDate());
            }
        }
        // With a null taskBean the adapter gets empty collections and shows no rows.
        recordAdapter = new QuestionScoreAdapter(getContext(), taskBean, union, markers);
        recordRecycler.setAdapter(recordAdapter);
        // Vertical and not reversed, so rows run in flattened order from the first group's records
        // downward.
        recordRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

}
