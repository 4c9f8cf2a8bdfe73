/*
 * Shows the user's pending study tasks as a list of cards, each with a live countdown and, for
 * started tasks, a course record list that can be expanded. All instances share one static task
 * list: newInstance sets it, and loadTasks clears and refills it after each server fetch.
 * TaskAdapter binds rows from that same list object. Each bind runs bindNotes for the record
 * section and then bindTaskItem, which fills text and colours and starts a one-second Timer for
 * the row. Timer ticks update the row on the UI thread; when time runs out they change the task's
 * status or remove it, then refresh the adapter, and onDestroy cancels the timers kept per
 * position.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ApiUrls;
import com.domain.StudyTaskBean;
import com.example.foxconniqdemo.MessageRouter;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.StudyTaskDetailActivity;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.GlideUtils;
import com.utils.HttpUtls;
import com.utils.SortUtils;
import com.utils.UiUtils;
import com.utils.UserInfoUtil;
import com.view.InerRecyview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class StudyPendingFragment extends Fragment {

    /**
     * Created in onActivityCreated; the null checks on it guard timer ticks and fetch results that
     * can run before it is set.
     */
    TaskAdapter taskAdapter;
    /**
     * Points at the record list most recently built by setupRecordList; each call overwrites it,
     * so it refers only to the last record list inflated.
     */
    InerRecyview recordList;

    /**
     * Static, so all instances of this fragment share one list. TaskAdapter keeps a reference to
     * this same object, which is why loadTasks refills it in place with clear and addAll instead
     * of assigning a new list. It is also why the countdown can remove entries and then just
     * notify the adapter.
     */
    private static List<StudyTaskBean> studyTasks = new ArrayList<>();
    /**
     * Opens the detail screen for the tapped index of the shared task list; the index must be a
     * valid position in studyTasks.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openDetail(i, studyTasks);
        }
    };

    /**
     * Positions of rows whose record list is expanded, stored as strings such as "3" to match the
     * view tags set in bindNotes. Entries are keyed by position, not by task, so an entry stays
     * with its position when the list contents change.
     */
    private Set<String> expandedPositions = new HashSet<>();

    /**
     * Stores the given list in the static field rather than in the arguments Bundle, which stays
     * empty; the fragment uses that list object until loadTasks replaces its contents.
     */
    public static StudyPendingFragment newInstance(List<StudyTaskBean> sTasks) {
        StudyPendingFragment taskFragment = new StudyPendingFragment();
        Bundle args = new Bundle();
        studyTasks = sTasks;
        taskFragment.setArguments(args);
        return taskFragment;
    }


    /**
     * Passes the task at the given position as the "data" extra, so StudyTaskBean must be storable
     * as an Intent extra; an out-of-range position throws before the activity starts.
     */
    private void openDetail(int position, List<StudyTaskBean> data) {
        Intent intent = new Intent(getContext(), StudyTaskDetailActivity.class);
        intent.putExtra("data", data.get(position));
        startActivity(intent);
    }

    // Ticks once a second; when the remaining time runs out the task moves on to its next state or is dropped.
    private void startCountdown(final long time, final int position, final TaskAdapter.TaskHolder holder, final SparseArray<Timer> taskTimers, final int Status) {
        // The holder keeps its timer so bindTaskItem can cancel it when the holder is rebound to
        // another row.
        holder.countdownTimer = new Timer();
        final Timer countdownTimer = holder.countdownTimer;
        // The task object is captured now, so a later removal deletes this task even if positions
        // have shifted since.
        final StudyTaskBean countdownTask = studyTasks.get(position);
        // The map is keyed by adapter position, so a later bind of the same position replaces the
        // entry. A replaced timer is cancelled here, and cancelTimers in onDestroy reaches the most
        // recent timer stored for each position.
        Timer replacedTimer = taskTimers.get(position);
        if (replacedTimer != null) replacedTimer.cancel();
        taskTimers.put(position, holder.countdownTimer);
        TimerTask task = new TimerTask() {
            // Tick counter, read and then incremented on each run.
            private int index = -1;
            private long total;


            @Override
            public void run() {
                try {

                    // Because index starts at -1, the first tick, which runs at once, gives time
                    // plus one second, and each later tick gives one second less. With time =
                    // 2500: the ticks give 3500, 2500, 1500, 500, and then -500 on the fifth tick,
                    // about four seconds in, which ends the countdown.
                    total = time - index++ * 1000;
                    // Time is up. Status 1 becomes status 2, so the next bind shows the end
                    // countdown; tasks with statuses 2 to 4 are removed from the shared list. For
                    // status 1 the change happens on the timer thread; for the others it happens
                    // inside the UI runnable.
                    if (total <= 0) {
                        if (Status == 1) {
                            // Sets status 2 on whatever task sits at this position when the tick
                            // fires.
                            studyTasks.get(position).setCompletionStatus(2);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (taskAdapter != null) {

                                        taskAdapter.notifyDataSetChanged();
                                    }

                                }
                            });



                        } else if (Status == 2||Status==3||Status==4) {
                            // The removal runs on the UI thread, so the list change and the
                            // adapter notification happen together. All three branches remove the
                            // captured task.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(Status==3)
                                    {
                                        studyTasks.remove(countdownTask);
                                    }else if(Status==2)
                                    {
                                        studyTasks.remove(countdownTask);
                                    }else
                                    {
                                        studyTasks.remove(countdownTask);
                                    }

                                    if (taskAdapter != null) {

                                        taskAdapter.notifyDataSetChanged();
                                    }

                                }
                            });
                        }

                        // Stops the timer after the final tick whatever the status, so it fires no
                        // further updates.
                        countdownTimer.cancel();
                    } else {

                        // Still counting: status 1 shows the time to the start, status 2 the time
                        // to completion. Other statuses show nothing per tick and only wait for
                        // the end.
                        if (Status == 1) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                        // Only the first unit, from years down to seconds, that
                                        // reaches at least 1 is shown; smaller units are left out
                                        // of the text.
                                        long y=DateUtils.getYear1(total);
                                        long d = DateUtils.getDay1(total);
                                        long h = DateUtils.getHour1(total);
                                        long m = DateUtils.getMinute1(total);
                                        long s = DateUtils.getSecond1(total);
                                        if (y>=1)
                                        {
                                            holder.timeText.setText("距离任务开始还有" + y + "年");
                                        }else if (d >= 1) {
                                            holder.timeText.setText("距离任务开始还有" + d + "天");
                                        } else if (h >= 1) {
                                            holder.timeText.setText("距离任务开始还有" + h + "小时");
                                        } else if (m >= 1) {
                                            holder.timeText.setText("距离任务开始还有" + m + "分");
                                        } else {
                                            holder.timeText.setText("距离任务开始还有" + s + "秒");
                                        }

                                    // Colours the number. Start index 8 is the length of the
                                    // prefix 距离任务开始还有, and the end index drops the unit suffix:
                                    // two characters for 小时, one for 年, 天, 分 or 秒. For 距离任务开始还有5天,
                                    // length 10, the range is 8 to 9. Colouring errors are ignored
                                    // so the tick still completes.
                                    try {
                                        String dc = holder.timeText.getText().toString();
                                        if(dc.contains("小时"))
                                        {
                                            UiUtils.setTextForegroundColor(dc, "#3ba4fe", holder.timeText, 8, dc.length() - 2);

                                        }else
                                            {
                                                UiUtils.setTextForegroundColor(dc, "#3ba4fe", holder.timeText, 8, dc.length() - 1);

                                            }
                                    } catch (Exception e) {
                                    }


                                }
                            });

                        } else if (Status == 2) {

                            // Same display for the end countdown; the prefix 任务结束倒计时 is 7
                            // characters, so colouring starts at index 7.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                   long y=DateUtils.getYear1(total);
                                    long d = DateUtils.getDay1(total);
                                    long h = DateUtils.getHour1(total);
                                    long m = DateUtils.getMinute1(total);
                                    long s = DateUtils.getSecond1(total);
                                    if (y >= 1) {
                                        holder.timeText.setText("任务结束倒计时" + y + "年");
                                    } else if (d >= 1) {
                                        holder.timeText.setText("任务结束倒计时" + d + "天");
                                    } else if (h >= 1) {
                                        holder.timeText.setText("任务结束倒计时" + h + "小时");
                                    } else if (m >= 1) {
                                        holder.timeText.setText("任务结束倒计时" + m + "分");
                                    } else {
                                        holder.timeText.setText("任务结束倒计时" + s + "秒");
                                    }

                                    try {
                                        String dc = holder.timeText.getText().toString();
                                        if(dc.contains("小时"))
                                        {
                                            UiUtils.setTextForegroundColor(dc, "#3ba4fe", holder.timeText, 7, dc.length() - 2);

                                        }else
                                        {
                                            UiUtils.setTextForegroundColor(dc, "#3ba4fe", holder.timeText, 7, dc.length() - 1);

                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }

                    }

                } catch (Exception e) {
                    // An exception in a tick is printed and the timer is not cancelled, so the
                    // next tick runs again.
                    e.printStackTrace();
                }
            }
        };
        // Fixed-rate scheduling with no delay: the first tick runs immediately, then once per
        // second on the timer's own thread.
        holder.countdownTimer.scheduleAtFixedRate(task, 0, 1000);

    }

    /**
     * Sizes the record list by its row count, with each row screenHeight/9 tall, the same height
     * RecordHolder gives its rows. Three or more rows are capped at three rows and scroll inside.
     * Two rows get exactly two rows' height, and a single row wraps its content. For example, a
     * 1080 px tall screen gives 120 px rows and a cap of 360 px.
     */
    private void setupRecordList(View view, int position, List<StudyTaskBean> taskBeen) {
        recordList = (InerRecyview) view.findViewById(R.id.lv_note);
        // Precondition: the task has a non-null record list. bindNotes calls this only when that
        // list holds at least one record.
        StudyTaskBean task = taskBeen.get(position);
        int studyRecord = task.getStudyRecord().size();
        if (studyRecord >= 3) {

            recordList.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * 3 / 9f);
        } else {
            if(studyRecord==1)
            {
                recordList.getLayoutParams().height =LinearLayout.LayoutParams.WRAP_CONTENT;

            }else
            {
                // Two rows get 2 * screenHeight / 9, for example 240 px on a 1080 px tall screen.
                recordList.getLayoutParams().height = (int) (studyRecord * ScreenMetrics.screenHeight / 9f);

            }

        }
        // The record list cannot be refreshed by pulling; its contents come only from the task
        // passed in.
        recordList.setPullRefreshEnabled(false);
        loadRecords(task);
    }

    /**
     * Builds a fresh adapter and vertical layout manager for the task on each call, so the records
     * shown match the task the row is bound to.
     */
    private void loadRecords(StudyTaskBean task) {
        RecordAdapter questionAdapter = new RecordAdapter(getContext(), task);
        recordList.setAdapter(questionAdapter);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(linearLayoutManager1);
    }

    /**
     * Sets up a row's record section in one of three cases. With no records, the expand controls
     * are hidden and the frame is emptied. With one record, the list shows inline with no
     * controls. With more records, the list is collapsed or expanded according to
     * expandedPositions, with open and close handlers. Each case first removes any old child from
     * contentFrame because the holder may be reused from another row, and the sizing at the end
     * runs in every case.
     */
    private void bindNotes(final TaskAdapter.TaskHolder holder, final int position, final List<StudyTaskBean> data) {
        if (data == null || data.get(position).getStudyRecord() == null || data.get(position).getStudyRecord().size() == 0) {
            holder.xqText.setVisibility(View.GONE);
            holder.openIcon.setVisibility(View.GONE);

            if (holder.contentFrame.getChildCount() > 0) {
                holder.contentFrame.removeAllViews();
            }
            holder.closeLayout.setVisibility(View.GONE);
            // Clearing the listener stops a recycled holder from keeping the expand handler of an
            // earlier multi-record row.
            holder.questionList.setOnClickListener(null);
        } else if (data.get(position).getStudyRecord().size() == 1) {
            if (holder.contentFrame.getChildCount() > 0) {
                holder.contentFrame.removeAllViews();
            }
            // A single record is shown directly, with no expand or close control.
            View view = View.inflate(getContext(), R.layout.fragment_note1, null);
            setupRecordList(view, position, data);
            holder.contentFrame.addView(view);
            holder.xqText.setVisibility(View.GONE);
            holder.openIcon.setVisibility(View.GONE);
            holder.closeLayout.setVisibility(View.GONE);
            holder.questionList.setOnClickListener(null);
        } else {
            // A row that is already expanded stays expanded when it is rebound, for example after
            // scrolling back to it.
            if (expandedPositions.contains(position+"")) {
                if (holder.contentFrame.getChildCount() > 0) {
                    holder.contentFrame.removeAllViews();
                }
                View view = View.inflate(getContext(), R.layout.fragment_note1, null);
                setupRecordList(view, position, data);
                holder.contentFrame.addView(view);
                // INVISIBLE, unlike GONE, keeps the space of the open controls while the close
                // control is shown.
                holder.xqText.setVisibility(View.INVISIBLE);
                holder.openIcon.setVisibility(View.INVISIBLE);
                holder.closeLayout.setVisibility(View.VISIBLE);
            } else {
                // Collapsed: only the open controls show, and the frame holds no record view.
                if (holder.contentFrame.getChildCount() > 0) {
                    holder.contentFrame.removeAllViews();
                }
                holder.xqText.setVisibility(View.VISIBLE);
                holder.openIcon.setVisibility(View.VISIBLE);
                holder.closeLayout.setVisibility(View.GONE);
            }
            // The position is stored as a string tag, so the click handlers use the same key
            // format as expandedPositions.
            holder.questionList.setTag(position +"");
            holder.questionList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeated taps on an already expanded row do nothing.
                    if (!expandedPositions.contains(view.getTag().toString())) {
                        expandedPositions.add(view.getTag().toString());
                        if (holder.contentFrame.getChildCount() > 0) {
                            holder.contentFrame.removeAllViews();
                        }
                        // Inflates a new record view, as in the expanded branch above, and records
                        // the position so later binds keep it open.
                        View view1 = View.inflate(getContext(), R.layout.fragment_note1, null);
                        setupRecordList(view1, position, data);
                        holder.contentFrame.addView(view1);
                        holder.openIcon.setVisibility(View.INVISIBLE);
                        holder.xqText.setVisibility(View.INVISIBLE);
                        holder.closeLayout.setVisibility(View.VISIBLE);


                    }
                }
            });
            holder.closeLayout.setTag(position + "");
            holder.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapsing removes the key and the inflated record view, which returns the
                    // row to its collapsed layout.
                    if (expandedPositions.contains(view.getTag().toString())) {
                        expandedPositions.remove(view.getTag().toString());

                        if (holder.contentFrame.getChildCount() > 0) {
                            holder.contentFrame.removeAllViews();
                        }
                        holder.openIcon.setVisibility(View.VISIBLE);
                        holder.xqText.setVisibility(View.VISIBLE);
                        holder.closeLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        int padding1 = (int) ScreenMetrics.screenWidth / 20;
        // The image height is 9/16 of the screen width minus twice padding1. For a 1920 px
        // screen, padding1 is 96 and the height is (1920 - 192) * 9 / 16 = 972.
        holder.roundImage.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth-padding1*2)*9/16f);
        // Smaller paddings for the text areas, with integer division: on a 1080 x 1920 screen,
        // padding2 is 1080/50 = 21, padding3 is 1920/180 = 10 and padding4 is 1920/140 = 13.
        int padding2 = (int) ScreenMetrics.screenWidth / 50;
        int padding3 = (int) ScreenMetrics.screenHeight / 180;
        int padding4 = (int) ScreenMetrics.screenHeight / 140;
        holder.descLayout.setPadding(padding2, padding4, padding2, padding3);
        holder.descText.setPadding(padding2, padding3, padding2, padding3);
        holder.questionList.setPadding(padding2, padding3, padding2, padding4);
        // Text sizes come from ScreenMetrics so they scale with the screen.
        holder.titleText.setTextSize(ScreenMetrics.scaledUnit40());

        holder.timeText.setTextSize(ScreenMetrics.scaledUnit38());
        // The time icon is one tenth of the screen width, 108 px on a 1080 px wide screen.
        holder.timeIcon.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 10f);

        holder.xqText.setTextSize(ScreenMetrics.scaledUnit50());
        holder.questionDescText.setTextSize(ScreenMetrics.scaledUnit45());
        holder.descText.setTextSize(ScreenMetrics.scaledUnit45());
    }

    /**
     * Fills a row's text, image, timeline colours and click handler from the task's status, then
     * starts the row's countdown. realGap starts as the time until the start; for statuses 2 to 4
     * it is replaced by the time until completion. That value becomes the countdown's starting
     * amount.
     */
    private void bindTaskItem(final TaskAdapter.TaskHolder holder, final int position, final List<StudyTaskBean> data, SparseArray<Timer> taskTimers) {
        holder.titleText.setText(data.get(position).getName());
        // A photo path that already contains medium is used as given; any other path gets the
        // medium/ folder prepended, so a.jpg loads from imageBaseUrl + "medium/a.jpg".
        if (data.get(position).getPhoto().contains("medium"))
            GlideUtils.LoadImage(getContext(), ApiUrls.imageBaseUrl + data.get(position).getPhoto(), holder.roundImage);
        else
            GlideUtils.LoadImage(getContext(), ApiUrls.imageBaseUrl + "medium/" + data.get(position).getPhoto(), holder.roundImage);
        long realGap = timeUntil(data.get(position).getStartTime());
        // Status 1, not started: the record section is hidden, the start countdown shows, and both
        // timeline markers are greyed out.
        if (data.get(position).getCompletionStatus()==1) {
            holder.questionList.setVisibility(View.GONE);
            long y=DateUtils.getYear1(realGap);
            long d = DateUtils.getDay1(realGap);
            long h = DateUtils.getHour1(realGap);
            long m = DateUtils.getMinute1(realGap);
            long s = DateUtils.getSecond1(realGap);
            if (y>=1)
            {
                holder.timeText.setText("距离任务开始还有" + y + "年");
            }else if (d >= 1) {
                holder.timeText.setText("距离任务开始还有" + d + "天");
            } else if (h >= 1) {
                holder.timeText.setText("距离任务开始还有" + h + "小时");
            } else if (m >= 1) {
                holder.timeText.setText("距离任务开始还有" + m + "分");
            } else if (s >= 1) {
                holder.timeText.setText("距离任务开始还有" + s + "秒");
            }

            try {
                String dc = holder.timeText.getText().toString();

                // Colours from index 8, the length of the start prefix, up to the last character.
                UiUtils.setTextForegroundColor(dc, "#3ba4fe", holder.timeText, 8, dc.length() - 1);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Grey text, icons and lines mark both stages as not reached yet.
            holder.startText.setTextColor(Color.parseColor("#c5c5c5"));
            holder.finishText.setTextColor(Color.parseColor("#c5c5c5"));
            holder.startIcon.setImageResource(R.drawable.finish_icon);
            holder.finishIcon.setImageResource(R.drawable.finish_icon);
            holder.timeIcon.setImageResource(R.drawable.start_time_icon);
            holder.startLine.setBackgroundColor(Color.parseColor("#c5c5c5"));
            holder.finishLine.setBackgroundColor(Color.parseColor("#c5c5c5"));

        } else if (data.get(position).getCompletionStatus()==2||data.get(position).getCompletionStatus()==3||data.get(position).getCompletionStatus()==4) {
            // Statuses 2 to 4: the record section shows, the text holds the end countdown or a
            // final label, and the start marker is highlighted.
            holder.questionList.setVisibility(View.VISIBLE);
            realGap = timeUntil(data.get(position).getCompletionTime());
            long y=DateUtils.getYear1(realGap);
            long d = DateUtils.getDay1(realGap);
            long h = DateUtils.getHour1(realGap);
            long m = DateUtils.getMinute1(realGap);
            long s = DateUtils.getSecond1(realGap);
            if (data.get(position).getCompletionStatus()==2) {
                if (y>=1)
                {
                    holder.timeText.setText("任务结束倒计时" + y + "年");
                }else if (d >= 1) {
                    holder.timeText.setText("任务结束倒计时" + d + "天");
                } else if (h >= 1) {
                    holder.timeText.setText("任务结束倒计时" + h + "小时");
                } else if (m >= 1) {
                    holder.timeText.setText("任务结束倒计时" + m + "分");
                } else if (s >= 1) {
                    holder.timeText.setText("任务结束倒计时" + s + "秒");
                }

            } else if (data.get(position).getCompletionStatus()==3) {
                // Statuses 3 and 4 show a fixed completed or not completed label instead of a
                // countdown, though a timer is still started for them below.
                holder.timeText.setText("任务已完成");
            } else if (data.get(position).getCompletionStatus()==4) {
                holder.timeText.setText("任务未完成");
            }

            // Index 7 is the length of the prefix 任务结束倒计时; the end index again drops a
            // two-character 小时 or a one-character unit.
            try {
                String dc = holder.timeText.getText().toString();
                if(dc.contains("小时"))
                {
                    UiUtils.setTextForegroundColor(dc, "#3ba4fe", holder.timeText, 7, dc.length() - 2);

                }else
                {
                    UiUtils.setTextForegroundColor(dc, "#3ba4fe", holder.timeText, 7, dc.length() - 1);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Orange start text and line against a grey finish mark the task as started but not
            // ended.
            holder.startText.setTextColor(Color.parseColor("#f5a623"));
            holder.finishText.setTextColor(Color.parseColor("#c5c5c5"));
            holder.startIcon.setImageResource(R.drawable.start_icon);
            holder.finishIcon.setImageResource(R.drawable.finish_icon);
            holder.timeIcon.setImageResource(R.drawable.finish_time_icon);
            holder.startLine.setBackgroundColor(Color.parseColor("#f5a623"));
            holder.finishLine.setBackgroundColor(Color.parseColor("#c5c5c5"));
            // Counts records whose progress equals 1 as completed courses. With three records at
            // progress 1, 0.5 and 1, the summary reads three courses, two completed.
            int count = 0;
            if (data.get(position).getStudyRecord() != null) {
                for (int i = 0; i < data.get(position).getStudyRecord().size(); i++) {
                    if (data.get(position).getStudyRecord().get(i).getStudyProgress() == 1)
                        count += 1;
                }
                // The course summary counts the records; without records it shows zero courses.
                holder.questionDescText.setText(Html.fromHtml("共<font color=\"#66c0f9\">" + data.get(position).getStudyRecord().size() + "</font>门课程，已完成<font color=\"#66c0f9\">" + count + "</font>门"));
            } else {
                holder.questionDescText.setText(Html.fromHtml("共<font color=\"#66c0f9\">0</font>门课程，已完成<font color=\"#66c0f9\">0</font>门"));
            }

        }
        // The three timeline labels show the publish, start and completion times as formatted by
        // DateUtils, each after its stage name.
        holder.zbText.setText("准备" + DateUtils.str2Datem1(data.get(position).getPublishTime()));
        holder.startText.setText("开始" + DateUtils.str2Datem1(data.get(position).getStartTime()));
        holder.finishText.setText("结束" + DateUtils.str2Datem1(data.get(position).getCompletionTime()));
        // Only started or finished tasks open the detail screen; status 1 rows get their listener
        // cleared because a recycled holder may still carry one.
        if (data.get(position).getCompletionStatus()==2||data.get(position).getCompletionStatus()==3||data.get(position).getCompletionStatus()==4) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        openDetail(position, data);
                    } catch (Exception e) {
                    }
                }
            });
        } else
            holder.rootView.setOnClickListener(null);
        // Cancels the timer this holder ran for its previous row before starting a new one, so the
        // old timer stops writing to this timeText. Any exception while starting is ignored, and
        // the row keeps the text set above.
        try {
            if (holder.countdownTimer != null) {
                holder.countdownTimer.cancel();
            }
            startCountdown(realGap, position, holder, taskTimers, data.get(position).getCompletionStatus());
        } catch (Exception exception) {
        }
    }

    /**
     * Groups tasks by status: key 0 holds statuses 1 to 4, key 1 holds statuses 5 and 6, and tasks
     * with any other status go into neither list. Both keys are always present, possibly with
     * empty lists.
     */
    private HashMap<Integer, List<StudyTaskBean>> splitByStatus(List<StudyTaskBean> sourceData) {
        List<StudyTaskBean> feasibTasks = new ArrayList<>();
        List<StudyTaskBean> finishTasks = new ArrayList<>();

        for (int i = 0; i < sourceData.size(); i++) {
            int status = sourceData.get(i).getCompletionStatus();
            if (status == 1||status==2||status==3||status==4) {
                feasibTasks.add(sourceData.get(i));
            } else if (status == 5||status==6) {
                finishTasks.add(sourceData.get(i));
            }
        }
        HashMap<Integer, List<StudyTaskBean>> result = new HashMap<>();
        result.put(0, feasibTasks);
        result.put(1, finishTasks);
        return result;
    }

    /**
     * Fetches the user's tasks, keeps only statuses 1 to 4, orders them and replaces the shared
     * list in place. A null or empty parsed result leaves the current list untouched, and so does
     * a failure.
     */
    private void loadTasks() {
        HashMap<String, String> params = buildRequestParams();
        String url = ApiUrls.studyTaskListUrl;
        HttpUtls.getResult(getContext(), url, params, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String josn) {
                List<StudyTaskBean> taskBeens = (List<StudyTaskBean>) DataUtils
                        .parseJson(josn, new TypeToken<List<StudyTaskBean>>() {
                        }.getType(), getContext());
                // With no tasks returned, the adapter is not notified and the rows already shown
                // stay.
                if (taskBeens != null && taskBeens.size() > 0) {
                    HashMap<Integer, List<StudyTaskBean>> results = splitByStatus(taskBeens);
                    List<StudyTaskBean> sourceData = results.get(0);
                    if (sourceData != null) {
                        // The list is cleared and refilled rather than reassigned, because
                        // TaskAdapter holds this same list object.
                        studyTasks.clear();
                        sourceData = sortTasks(sourceData);
                        studyTasks.addAll(sourceData);
                    }

                    if (taskAdapter != null)
                        taskAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @NonNull
    private HashMap<String, String> buildRequestParams() {
        // Sends the stored user name and company ids as the UserName and CompanyId parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserName", UserInfoUtil.getUserName(getContext()));
        params.put("CompanyId", UserInfoUtil.getCompanyIds(getContext()));
        return params;
    }

    /**
     * Reorders the list in place and returns it: status 2 tasks first, then status 1, then
     * statuses 3 and 4, with each group sorted by its own SortUtils method. Tasks with any other
     * status are dropped.
     */
    private List<StudyTaskBean> sortTasks(List<StudyTaskBean> sourceData) {
        List<StudyTaskBean> feasibleData = new ArrayList<StudyTaskBean>();
        List<StudyTaskBean> upcomingData = new ArrayList<StudyTaskBean>();
        List<StudyTaskBean> close = new ArrayList<StudyTaskBean>();
        for (int i = 0; i < sourceData.size(); i++) {
            StudyTaskBean sData = sourceData.get(i);

            if (sData.getCompletionStatus() == 1) {
                upcomingData.add(sData);
            } else if (sData.getCompletionStatus() == 2) {
                feasibleData.add(sData);
            } else if (sData.getCompletionStatus() == 3|| sData.getCompletionStatus() == 4) {
                close.add(sData);
            }
        }
        // The input list is cleared and reused, so the list returned is the caller's own list
        // object.
        sourceData.clear();
        SortUtils.sortTime2x(feasibleData);
        sourceData.addAll(feasibleData);
        SortUtils.sortTime3(upcomingData);
        sourceData.addAll(upcomingData);
        SortUtils.sortTime2(close);
        sourceData.addAll(close);
        return sourceData;

    }

    /**
     * Returns the task time minus the current time from StudyRecorder, each parsed by DateUtils;
     * the result is zero or negative once the task time has passed. The countdown steps this value
     * down by 1000 per one-second tick, treating it as milliseconds.
     */
    public long timeUntil(String taskTime) {
        long nowTime = DateUtils.getlongTime1(StudyRecorder.currentTimeString());
        long taskLongTime = DateUtils.getlongTime(taskTime);
        return taskLongTime - nowTime;
    }

    /**
     * Set in onCreateView and read in onActivityCreated, which runs after it.
     */
    View rootView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already inflated here.
        XRecyclerView itemList = (XRecyclerView) rootView.findViewById(R.id.lv_task);

        // Matches padding1 in bindNotes, which is screenWidth/20.
        int padding2 = (int) ScreenMetrics.screenWidth / 20;

        LinearLayout ll_bg = (LinearLayout) rootView.findViewById(R.id.ll_bg);
        // Side padding of screenWidth/20 matches padding1 in bindNotes, so the row image fits the
        // padded width.
        ll_bg.setPadding(padding2, 0, padding2, 0);
        // Pull-to-refresh and load-more are off; the list is refreshed by loadTasks on resume and
        // when the page becomes visible.
        itemList.setPullRefreshEnabled(false);
        itemList.setLoadingMoreEnabled(false);
        // The adapter receives the shared list object itself, so later in-place changes appear
        // after notifyDataSetChanged.
        taskAdapter = new TaskAdapter(studyTasks);
        itemList.setAdapter(taskAdapter);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        itemList.setLayoutManager(linearLayoutManager1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no container applies layout parameters to the root of
        // view_study_tasks.
        rootView = inflater.inflate(R.layout.view_study_tasks, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops each countdown still stored in the adapter, so no stored timer thread keeps
        // ticking after the fragment is destroyed.
        if (taskAdapter != null) {
            taskAdapter.cancelTimers();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloads on each resume, so returning from the detail screen shows fresh statuses.
        loadTasks();
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Also reloads whenever the page becomes visible to the user.
        if (isVisibleToUser) {
            loadTasks();
        }
    }

    /**
     * Binds the shared task list to rows; the timers map holds each position's latest countdown
     * timer for cancelTimers.
     */
    class TaskAdapter extends RecyclerView.Adapter {
        private List<StudyTaskBean> data;
        private SparseArray<Timer> timers;

        private TaskAdapter(List<StudyTaskBean> data) {
            this.data = data;
            timers = new SparseArray<>();
        }

        /**
         * Holds one task row's views plus the countdown Timer currently driving its timeText.
         */
        class TaskHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView titleText;
            TextView timeText;
            TextView zbText;
            TextView startText;
            TextView finishText;
            TextView questionDescText;
            Timer countdownTimer;
            ImageView roundImage;
            ImageView startIcon;
            ImageView finishIcon;
            ImageView timeIcon;
            View startLine;
            View finishLine;
            TextView xqText;
            ImageView openIcon;
            LinearLayout descLayout;
            LinearLayout questionList;
            FrameLayout contentFrame;
            LinearLayout closeLayout;
            TextView closeText;
            TextView descText;
            public TaskHolder(View itemView) {
                super(itemView);
                rootView = itemView;

                // Resolves the theme's selectableItemBackground so rows show the standard touch
                // feedback.
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(
                        R.attr.selectableItemBackground, typedValue, true);
                this.itemView.setBackgroundResource(typedValue.resourceId);
                // Top padding of screenHeight/50 and bottom padding of screenHeight/100: 38 px and
                // 19 px on a 1920 px tall screen.
                itemView.setPadding(0, (int) ScreenMetrics.screenHeight / 50, 0, (int) ScreenMetrics .screenHeight / 100);
                titleText = (TextView) itemView.findViewById(R.id.tv_item_desc);
                timeText = (TextView) itemView.findViewById(R.id.tv_desctime);
                roundImage = (ImageView) itemView.findViewById(R.id.iv_rouce);
                startIcon = (ImageView) itemView.findViewById(R.id.iv_start);
                finishIcon = (ImageView) itemView.findViewById(R.id.iv_finsh);
                descLayout = (LinearLayout) itemView.findViewById(R.id.ll_dec);
                startLine = itemView.findViewById(R.id.v_start);
                finishLine = itemView.findViewById(R.id.v_finsh);
                timeIcon = (ImageView) itemView.findViewById(R.id.iv_time);
                zbText = (TextView) itemView.findViewById(R.id.tv_zb);
                zbText.setTextSize(ScreenMetrics.scaledUnit50());
                startText = (TextView) itemView.findViewById(R.id.tv_start);
                startText.setTextSize(ScreenMetrics.scaledUnit50());
                finishText = (TextView) itemView.findViewById(R.id.tv_finsh);
                finishText.setTextSize(ScreenMetrics.scaledUnit50());
                questionDescText = (TextView) itemView.findViewById(R.id.tv_question_desc);
                closeLayout = (LinearLayout) itemView.findViewById(R.id.ll_close);
                openIcon = (ImageView) itemView.findViewById(R.id.iv_open);
                // The bottom padding is half the scaled text unit, which lines the icon up with
                // the text beside it.
                openIcon.setPadding(0,0,0, ScreenMetrics.scaledUnit50()/2);

                questionList = (LinearLayout) itemView.findViewById(R.id.ll_question_list);
                contentFrame = (FrameLayout) itemView.findViewById(R.id.fl_coutent);
                // The frame wraps its content, so it grows when a record list is added and shrinks
                // when that list is removed.
                contentFrame.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

                closeText = (TextView) itemView.findViewById(R.id.tv_close);
                closeText.setTextSize(ScreenMetrics.scaledUnit50());
                xqText = (TextView) itemView.findViewById(R.id.tv_xq);
                descText = (TextView) itemView.findViewById(R.id.tv_item_desc1);
                // descText stays hidden, although bindNotes still pads and sizes it.
                descText.setVisibility(View.GONE);

            }
        }

        /**
         * Cancels each timer stored in the map, visiting entries by index through keyAt. Timers
         * replaced for a position were already cancelled in startCountdown.
         */
        private void cancelTimers() {
            if (timers != null) {
                int size = timers.size();
                for (int i = 0; i < size; i++) {
                    Timer timer = timers.get(timers.keyAt(i));
                    if (timer != null) timer.cancel();
                }
            }
        }

        /**
         * Inflates with a null parent; parent and viewType are not used because there is a single
         * row type.
         */
        public TaskHolder createTaskHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.item_pendingtest_tasks, null);
            return new TaskHolder(view);
        }

        /**
         * bindNotes runs before bindTaskItem, and both read the same list.
         */
        public void bindTaskHolder(final TaskHolder holder, final int position) {
            bindNotes(holder, position, data);
            bindTaskItem(holder, position, data, timers);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTaskHolder((TaskHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTaskHolder(parent, viewType);
        }

    }

    /**
     * Shows one task's study records as a vertical timeline, with the heading and dot on the first
     * row.
     */
    class RecordAdapter extends RecyclerView.Adapter {
        private Context context;
        private StudyTaskBean task;

        private RecordAdapter(Context context, final StudyTaskBean task) {
            this.context = context;
            this.task = task;
        }

        class RecordHolder extends RecyclerView.ViewHolder {
            private View root;
            private View timeLineView;
            private View timeLineViewSecond;
            private TextView stationText, userText, scoreText, statusText;
            private ImageView dotImage;

            private RecordHolder(View itemView) {
                super(itemView);
                this.root = itemView;
                // Each row is fixed at screenHeight/9 tall, which setupRecordList relies on when it
                // sizes the list.
                root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (ScreenMetrics.screenHeight / 9f)));
                timeLineView = itemView.findViewById(R.id.time_line_view);
                timeLineViewSecond = itemView.findViewById(R.id.time_line_view1);
                // The upper connector is screenHeight/115 tall and the main line screenHeight/10,
                // 16 px and 192 px on a 1920 px tall screen.
                timeLineViewSecond.getLayoutParams().height=(int)(ScreenMetrics.screenHeight / 115f);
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

        public RecordHolder createRecordHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_study_score, null);
            return new RecordHolder(view);
        }

        /**
         * Row 0 hides the upper connector line and shows the dot and the 学习记录 heading. Later rows
         * hide the heading and collapse the dot to zero height, so both branches reset views a
         * recycled holder may carry.
         */
        public void bindRecordHolder(RecordHolder holder, final int position) {
            if (position == 0) {
                holder.timeLineViewSecond.setVisibility(View.INVISIBLE);
            } else
                holder.timeLineViewSecond.setVisibility(View.VISIBLE);

            if (position == 0) {
                holder.dotImage.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.dotImage.setVisibility(View.VISIBLE);
                holder.stationText.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.stationText.setVisibility(View.VISIBLE);
                holder.stationText.setText("学习记录");
            } else {
                holder.stationText.setVisibility(View.INVISIBLE);
                holder.dotImage.getLayoutParams().height = 0;
                holder.dotImage.setVisibility(View.INVISIBLE);
            }
            // Each row shows the logged-in user's name from stored user info.
            holder.userText.setText(UserInfoUtil.getUserName(getContext()));

            holder.scoreText.setText(task.getStudyRecord().get(position).getName());
            // A record shows as completed only at exactly 1.0; otherwise the text shows score *
            // 100 as a percentage, so 0.5 gives 进度50.0% because the double keeps its decimal.
            double score = DataUtils.getDouble1(task.getStudyRecord().get(position).getStudyProgress());
            if (1.0 == score) {
                holder.statusText.setTextColor(0xff66c0f9);
                holder.statusText.setText("已完成");
            } else {
                holder.statusText.setTextColor(0xffff7f9f);
                holder.statusText.setText("进度" + score * 100 + "%");
            }
            // Tapping a record opens its course through MessageRouter, using the record's course
            // id.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageRouter.openCourseDetail(task.getStudyRecord().get(position).getCourseId(), getContext());
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRecordHolder((RecordHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // A null or empty record list yields no rows.
            return task.getStudyRecord() != null && task.getStudyRecord().size() > 0 ? task.getStudyRecord().size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRecordHolder(parent, viewType);
        }

    }
}
