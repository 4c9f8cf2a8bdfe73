/*
 * Shows the signed-in user's test tasks in a vertical list, one row per task with an image, a
 * publish/start/end timeline, a live countdown and, for open tasks, attempt limits, scores and an
 * expandable history of past results grouped by date. loadTasks refetches the tasks on every
 * resume, keeps statuses 1 to 4 through groupByStatus, reorders them with sortByStatus and refills
 * the static tasks list in place, which TaskAdapter reads directly. Binding a row starts a
 * one-second Timer for that row, which rewrites its countdown on the UI thread and, at zero, moves
 * a status 1 task to status 2 or removes a status 2 to 4 task. Tapping a status 2 to 4 row goes
 * through startExam, which records the row in pendingParams before launching QuestionsActyivity;
 * while that record exists, becoming visible reloads the list and the next tap first refreshes the
 * task's attempt range through fetchRangeAndStart.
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
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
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
import com.domain.TestTaskCourseBean;
import com.example.foxconniqdemo.QuestionsActyivity;
import com.example.foxconniqdemo.R;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.pelvalix.AppSession;
import com.pelvalix.ScreenMetrics;
import com.pelvalix.StudyRecorder;
import com.utils.DataUtils;
import com.utils.DateUtils;
import com.utils.GlideUtils;
import com.utils.HttpUtls;
import com.utils.ProgressDialogUtils;
import com.utils.SortUtils;
import com.utils.ToastUtils;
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

/**
 * 测试列表-进行中 fragment
 * Use the {@link TestPendingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TestPendingFragment extends Fragment {
    /**
     * Static, so the list handed to newInstance is shared by every instance of this fragment;
     * TaskAdapter holds this same object, which is why loadTasks clears and refills it instead of
     * assigning a new list.
     */
    private static List<TestTaskBean> tasks;
    /**
     * Created in onActivityCreated and null before that, so the callbacks that redraw check it
     * first.
     */
    TaskAdapter taskAdapter;
    /**
     * Holds "position" and "taskid" of the task last sent to the question screen. A non-empty map
     * makes setUserVisibleHint reload and makes startExam refresh that task's range through
     * fetchRangeAndStart; loadTasks clears it after a successful non-empty fetch, and
     * fetchRangeAndStart clears it when no attempts remain.
     */
    HashMap<String, Integer> pendingParams = new HashMap<>();
    /**
     * Adapter positions, as strings, whose record history is expanded; they match the tags
     * bindNoteSection puts on the open and close views. Because they are positions rather than
     * task ids, a reorder after loadTasks leaves the same indices expanded.
     */
    private Set<String> expandedPositions = new HashSet<>();

    /**
     * The arguments bundle stays empty and the list goes into the static field instead, so the
     * most recent call decides which list onActivityCreated hands to the adapter.
     */
    public static TestPendingFragment newInstance(List<TestTaskBean> tasks) {
        TestPendingFragment fragment = new TestPendingFragment();
        Bundle args = new Bundle();
        TestPendingFragment.tasks = tasks;
        fragment.setArguments(args);
        return fragment;
    }

    View rootView;
    InerRecyview recyclerView;

    /**
     * Reloads only when pendingParams is non-empty, that is after an exam was launched from this
     * list and before a later loadTasks cleared that record.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //加载页面
            if (pendingParams != null && pendingParams.size() > 0) {
                loadTasks();
            }
        }
    }


    /**
     * Timers tick on their own threads and post work through getActivity(); cancelling the ones
     * kept in the adapter's countdownTimers before destruction stops further ticks from them.
     */
    @Override
    public void onDestroy() {
        if (taskAdapter != null) {
            taskAdapter.cancelTimers();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout root's own layout_ attributes are not
        // resolved against any container.
        rootView = inflater.inflate(R.layout.frgment_test_tasks1, null);
        return rootView;
    }

    /**
     * Builds the task list once the activity exists; taskAdapter is created here, so anything that
     * reads it earlier sees null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This local XRecyclerView hides the recyclerView field of type InerRecyview; that field
        // is used for the nested record lists set up in setupRecordList.
        XRecyclerView recyclerView = rootView.findViewById(R.id.lv_task);
        // The side padding uses the same screenWidth / 20 unit that bindNoteSection subtracts
        // twice for the image height.
        int bgPadding = (int) ScreenMetrics.screenWidth / 20;
        LinearLayout ll_bg = rootView.findViewById(R.id.ll_bg);
        ll_bg.setPadding(bgPadding, 0, bgPadding, 0);
        // Pull-to-refresh and load-more are turned off; the list changes only through loadTasks,
        // fetchRangeAndStart and the countdown timers.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        // A null list is replaced with an empty one stored back in the static field, so the
        // adapter and the later clear and addAll calls in loadTasks work on the same instance.
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        // The adapter receives the static list itself, so any change made to that list must be
        // followed by notifyDataSetChanged for the rows to match.
        taskAdapter = new TaskAdapter(tasks);
        recyclerView.setAdapter(taskAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
    }

    //启动答题
    private void startExam(int position, List<TestTaskBean> tasks) {
        // While a previous launch is still recorded, the refresh and launch use the stored
        // position and task id from pendingParams rather than the clicked position. Otherwise the
        // decision uses the range data already held on the task, and a count of -1 skips the limit
        // check.
        if (pendingParams != null && pendingParams.size() > 0) {
            fetchRangeAndStart(true);
        } else {
            int taskid = tasks.get(position).getTaskId();
            int limitcount = tasks.get(position).getExam().get(0).getLimitCount();
            //已答题数不为 -1
            if (tasks.get(position).getRange().get(0).getCount() != -1) {
                // Remaining attempts are the limit minus the attempts made. Example: limit 3 and
                // count 3 give 0, so the toast shows; with limit 0 a count of 5 gives -5, yet the
                // launch still happens because the limitcount != 0 test fails.
                int remainderNum = limitcount - tasks.get(position).getRange().get(0).getCount();
                if (remainderNum <= 0 && (limitcount != 0)) {
                    ToastUtils.showToast(getContext(), "剩余答题次数为0");
                } else {
                    // Recording the row before launching lets the return trip, through onResume or
                    // setUserVisibleHint, and the next tap know which task to refresh.
                    pendingParams.put("position", position);
                    pendingParams.put("taskid", taskid);
                    Intent intent = new Intent(getContext(), QuestionsActyivity.class);
                    intent.putExtra("PageId", tasks.get(position).getExam().get(0).getPageId());
                    intent.putExtra("TaskId", tasks.get(position).getTaskId());
                    // A fresh TestTaskCourseBean replaces whatever AppSession held and carries
                    // only the task name.
                    AppSession.testTaskCourse = new TestTaskCourseBean();
                    AppSession.testTaskCourse.setName(tasks.get(position).getName());
                    startActivity(intent);
                }
            } else {
                // The -1 branch launches the same way as the allowed path above, with no limit
                // check at all.
                pendingParams.put("position", position);
                pendingParams.put("taskid", taskid);
                Intent intent = new Intent(getContext(), QuestionsActyivity.class);
                intent.putExtra("PageId", tasks.get(position).getExam().get(0).getPageId());
                intent.putExtra("TaskId", tasks.get(position).getTaskId());
                AppSession.testTaskCourse = new TestTaskCourseBean();
                AppSession.testTaskCourse.setName(tasks.get(position).getName());
                startActivity(intent);
            }
        }
    }

    /**
     * Starts a one-second repeating Timer for one row. The timer is stored on the holder and in
     * countdownTimers under the position, replacing any earlier entry for that key, and it
     * captures the task at that position when it starts. type is the task's completion status: 1
     * and 2 rewrite the row's text on each tick, while 3 and 4 act only at zero.
     */
    private void startCountdown(final long milliseconds, final int position, final TaskAdapter.TaskViewHolder hasHolder, SparseArray<Timer> countdownTimers, final int type) {
        hasHolder.countdownTimer = new Timer();
        countdownTimers.put(position, hasHolder.countdownTimer);
        final Timer countdownTimer = hasHolder.countdownTimer;
        final TestTaskBean task = tasks.get(position);
        TimerTask timerTask = new TimerTask() {
            long remainingMillis;
            // count starts at -1 and is post-incremented, so the first tick reports milliseconds +
            // 1000. Example: milliseconds 3000 gives 4000, 3000, 2000, 1000 and then 0 on the
            // fifth tick, about four seconds after scheduling.
            int count = -1;

            @Override
            public void run() {
                try {
                    // remainingMillis is a field of the TimerTask so the posted Runnables can read
                    // it; they read it when they run on the UI thread, not when they are posted.
                    remainingMillis = milliseconds - count++ * 1000;
                    // On reaching zero, a status 1 task flips to status 2 (exam open) and the list
                    // redraws. A status 2, 3 or 4 task is removed from the shared list on the UI
                    // thread, using the task captured when this timer was started.
                    if (remainingMillis <= 0) {
                        if (type == 1) {
                            // After setCompletionStatus(2), notifyDataSetChanged rebinds the row
                            // through bindTaskItem, which cancels this holder's timer and starts a
                            // status 2 countdown to the completion time.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    task.setCompletionStatus(2);
                                    if (taskAdapter != null) {
                                        taskAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else if (type == 2 || type == 3 || type == 4) {
                            // Removal uses the captured task object, so the right row goes even if
                            // positions shifted after the timer started; if the task is no longer
                            // in the list, remove changes nothing.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (type == 3) {
                                        tasks.remove(task);
                                    } else if (type == 2) {
                                        tasks.remove(task);
                                    } else {
                                        tasks.remove(task);
                                    }
                                    if (taskAdapter != null) {
                                        taskAdapter.notifyDataSetChanged();
                                    }
                                }
                            });

                        }
                        // Cancelling from inside run() stops further ticks once the zero case has
                        // been posted; the posted Runnable still runs afterwards.
                        countdownTimer.cancel();
                    } else {
                        if (type == 1) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first unit that is at least 1, in the order year,
                                    // day, hour, minute, second, is shown; if none reaches 1 the
                                    // previous text stays.
                                    long d = DateUtils.getDay1(remainingMillis);
                                    long h = DateUtils.getHour1(remainingMillis);
                                    long m = DateUtils.getMinute1(remainingMillis);
                                    long s = DateUtils.getSecond1(remainingMillis);
                                    long y = DateUtils.getYear1(remainingMillis);
                                    if (y >= 1) {
                                        hasHolder.timeDescText.setText("距离考试开始还有" + y + "年");
                                    } else if (d >= 1) {
                                        hasHolder.timeDescText.setText("距离考试开始还有" + d + "天");
                                    } else if (h >= 1) {
                                        hasHolder.timeDescText.setText("距离考试开始还有" + h + "小时");
                                    } else if (m >= 1) {
                                        hasHolder.timeDescText.setText("距离考试开始还有" + m + "分");
                                    } else if (s >= 1) {
                                        hasHolder.timeDescText.setText("距离考试开始还有" + s + "秒");
                                    }
                                    try {
                                        String spannelStr = hasHolder.timeDescText.getText().toString();
                                        if (spannelStr.contains("小时")) {
                                            // The bounds bracket the number: the prefix 距离考试开始还有
                                            // has 8 characters and is followed by the number and a
                                            // one-character unit, or the two-character 小时.
                                            // Example: 距离考试开始还有12天 has length 11, so the bounds
                                            // are 8 and 10, which cover 12.
                                            UiUtils.setTextForegroundColor(spannelStr, "#3ba4fe", hasHolder.timeDescText, 8, spannelStr.length() - 2);
                                        } else {
                                            UiUtils.setTextForegroundColor(spannelStr, "#3ba4fe", hasHolder.timeDescText, 8, spannelStr.length() - 1);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });

                        } else if (type == 2) {
                            // Same steps as the status 1 branch, but with the prefix 考试结束倒计时,
                            // whose 7 characters give the start bound used below.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    long d = DateUtils.getDay1(remainingMillis);
                                    long h = DateUtils.getHour1(remainingMillis);
                                    long m = DateUtils.getMinute1(remainingMillis);
                                    long s = DateUtils.getSecond1(remainingMillis);
                                    long y = DateUtils.getYear1(remainingMillis);
                                    if (y >= 1) {
                                        hasHolder.timeDescText.setText("考试结束倒计时" + y + "年");
                                    } else if (d >= 1) {
                                        hasHolder.timeDescText.setText("考试结束倒计时" + d + "天");
                                    } else if (h >= 1) {
                                        hasHolder.timeDescText.setText("考试结束倒计时" + h + "小时");
                                    } else if (m >= 1) {
                                        hasHolder.timeDescText.setText("考试结束倒计时" + m + "分");
                                    } else if (s >= 1) {
                                        hasHolder.timeDescText.setText("考试结束倒计时" + s + "秒");
                                    }
                                    try {
                                        String spannelStr = hasHolder.timeDescText.getText().toString();
                                        if (spannelStr.contains("小时")) {
                                            // Example: 考试结束倒计时5小时 has length 10, so the bounds 7
                                            // and 8 cover the single digit.
                                            UiUtils.setTextForegroundColor(spannelStr, "#3ba4fe", hasHolder.timeDescText, 7, spannelStr.length() - 2);
                                        } else {
                                            UiUtils.setTextForegroundColor(spannelStr, "#3ba4fe", hasHolder.timeDescText, 7, spannelStr.length() - 1);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A delay of 0 makes the first tick immediate, with one more every 1000 ms on the Timer's
        // own thread.
        hasHolder.countdownTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Builds the collapsible record section under a row, then sizes its image, paddings and text
     * from ScreenMetrics; the sizing runs on every bind, whichever branch is taken.
     */
    private void bindNoteSection(final TaskAdapter.TaskViewHolder hholder, final int position, final List<TestTaskBean> tasks) {
        // Three states. With no records, the section is hidden and not clickable. With exactly one
        // group holding one record, the list is always shown with no toggle. Otherwise the list is
        // expanded or collapsed according to expandedPositions.
        if (tasks == null || tasks.get(position).getRecords().size() == 0) {//无记录
            hholder.detailText.setVisibility(View.GONE);
            hholder.openIcon.setVisibility(View.GONE);
            if (hholder.contentFrame.getChildCount() > 0) {
                hholder.contentFrame.removeAllViews();
            }
            hholder.closeLayout.setVisibility(View.GONE);
            hholder.questionListLayout.setOnClickListener(null);
        } else if (tasks.get(position).getRecords().size() == 1 && (tasks.get(position).getRecords().get(0).getRecords().size() == 1)) {
            //只有一条记录-则只有闭合布局
            if (hholder.contentFrame.getChildCount() > 0) {
                hholder.contentFrame.removeAllViews();
            }
            // In the single-record case the list stays attached; the toggle controls are hidden
            // and the click handler is cleared, so a recycled holder keeps no listener from an
            // earlier row.
            View respFroView = View.inflate(getContext(), R.layout.fragment_note1, null);
            setupRecordList(respFroView, position, tasks);
            hholder.contentFrame.addView(respFroView);
            hholder.detailText.setVisibility(View.GONE);
            hholder.openIcon.setVisibility(View.GONE);
            hholder.closeLayout.setVisibility(View.GONE);
            hholder.questionListLayout.setOnClickListener(null);
        } else {
            // Views left in a recycled holder's contentFrame are removed before each rebuild, so
            // the frame never stacks another row's records on top of these.
            if (expandedPositions.contains("" + position)) {
                if (hholder.contentFrame.getChildCount() > 0) {
                    hholder.contentFrame.removeAllViews();
                }
                View respFroView = View.inflate(getContext(), R.layout.fragment_note1, null);
                setupRecordList(respFroView, position, tasks);
                hholder.contentFrame.addView(respFroView);
                hholder.detailText.setVisibility(View.INVISIBLE);
                hholder.openIcon.setVisibility(View.INVISIBLE);
                hholder.closeLayout.setVisibility(View.VISIBLE);
            } else {
                if (hholder.contentFrame.getChildCount() > 0) {
                    hholder.contentFrame.removeAllViews();
                }
                hholder.detailText.setVisibility(View.VISIBLE);
                hholder.openIcon.setVisibility(View.VISIBLE);
                hholder.closeLayout.setVisibility(View.GONE);
            }
            // The tags carry the position as a string, so the listeners compare against
            // expandedPositions for the row this holder was last bound to.
            hholder.questionListLayout.setTag("" + position);
            hholder.questionListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening acts only when the position is not yet expanded, so repeated taps do
                    // not inflate a second list; the list is rebuilt in place without notifying
                    // the adapter.
                    if (!expandedPositions.contains(v.getTag().toString())) {
                        expandedPositions.add(v.getTag().toString());
                        if (hholder.contentFrame.getChildCount() > 0) {
                            hholder.contentFrame.removeAllViews();
                        }
                        View respFroView = View.inflate(getContext(), R.layout.fragment_note1, null);
                        setupRecordList(respFroView, position, tasks);
                        hholder.contentFrame.addView(respFroView);
                        hholder.openIcon.setVisibility(View.INVISIBLE);
                        hholder.detailText.setVisibility(View.INVISIBLE);
                        hholder.closeLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            hholder.closeLayout.setTag("" + position);
            hholder.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing removes the position from the set and empties the frame, and the
                    // open icon and detail text return.
                    if (expandedPositions.contains(v.getTag().toString())) {
                        expandedPositions.remove(v.getTag().toString());
                        if (hholder.contentFrame.getChildCount() > 0) {
                            hholder.contentFrame.removeAllViews();
                        }
                            hholder.openIcon.setVisibility(View.VISIBLE);
                            hholder.detailText.setVisibility(View.VISIBLE);
                            hholder.closeLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        //屏幕的传递的基本单位
        int basicUnit = (int) ScreenMetrics.screenWidth / 20;
        // Height is 9/16 of screenWidth minus two basic units. Example: screenWidth 1080 gives a
        // unit of 54 and (1080 - 108) * 9 / 16 = 546 px.
        hholder.resourceImage.getLayoutParams().height = (int) ((ScreenMetrics.screenWidth - basicUnit * 2) * 9.f / 16.f);
        //设置边距
        basicUnit = (int) ScreenMetrics.screenWidth / 50;
        // Vertical paddings use screenHeight / 180 and / 140, and the horizontal ones use
        // screenWidth / 50, now held in basicUnit. Example: a 1080 x 1920 screen gives 21 px
        // horizontally and 10 and 13 px vertically.
        int basicUnit1 = (int) ScreenMetrics.screenHeight / 180;
        int basicUnit4 = (int) ScreenMetrics.screenHeight / 140;
        hholder.descLayout.setPadding(basicUnit, basicUnit4, basicUnit, basicUnit1);
        hholder.descText1.setPadding(0, basicUnit1, basicUnit, basicUnit1);
        hholder.questionListLayout.setPadding(basicUnit, basicUnit1, basicUnit, basicUnit4);
        //缩放文字
        hholder.descText.setTextSize(ScreenMetrics.scaledUnit40());
        hholder.timeDescText.setTextSize(ScreenMetrics.scaledUnit38());
        //缩放图标
        hholder.timeIcon.getLayoutParams().width = (int) (ScreenMetrics.screenWidth / 10.f);
        hholder.detailText.setTextSize(ScreenMetrics.scaledUnit50());
        hholder.questionDescText.setTextSize(ScreenMetrics.scaledUnit45());
        hholder.descText1.setTextSize(ScreenMetrics.scaledUnit45());
    }

    /**
     * Points the fragment's recyclerView field at the list inside the freshly inflated note view,
     * sizes it, then fills it through bindRecordAdapter, which reads that same field, so the
     * assignment must come before that call.
     */
    private void setupRecordList(View respFroView, int position, List<TestTaskBean> tasks) {
        recyclerView = respFroView.findViewById(R.id.lv_note);
        TestTaskBean bean = tasks.get(position);
        // The view was just inflated, so this clears only children the layout itself may have
        // placed in the list.
        recyclerView.removeAllViews();
        // rsize is the total record count across all date groups. Example: groups of 2 and 3
        // records give 5, which falls under the three-row cap.
        int rsize = 0;
        if (bean != null && bean.getRecords().size() > 0) {
            for (int i = 0; i < bean.getRecords().size(); i++) {
                rsize += bean.getRecords().get(i).getRecords().size();
            }
        }
        // Rows are screenHeight / 10 high, matching ScoreViewHolder. Three or more records are
        // capped at three rows; one record wraps content; otherwise rsize rows are used. Example:
        // a height of 1920 gives 576 px for three or more records and 384 px for two.
        if (rsize >= 3) {
            recyclerView.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * 3.0f / 10);
        } else {
            if (rsize == 1) {
                recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                recyclerView.getLayoutParams().height = (int) (ScreenMetrics.screenHeight * rsize / 10.f);
            }
        }
        // Pull-to-refresh is disabled on the nested list as well.
        recyclerView.setPullRefreshEnabled(false);
        bindRecordAdapter(bean);
    }

    /**
     * Fills one row's text, image, timeline colours and click handler from the task's completion
     * status, then restarts the row's countdown. settimeDesc ends up as the time until the start
     * for status 1 and until the completion time for statuses 2 to 4, and startCountdown counts
     * that value down.
     */
    private void bindTaskItem(final TaskAdapter.TaskViewHolder hholder, final int position, List<TestTaskBean> tasks, SparseArray<Timer> countdownTimers) {
        hholder.descText.setText(tasks.get(position).getName());
        // A photo path that already contains "medium" is appended as it is; otherwise "medium/" is
        // inserted after IMAGE_BASE_URL. Example: "a.jpg" becomes IMAGE_BASE_URL + "medium/a.jpg".
        if (tasks.get(position).getPhoto().contains("medium")) {
            GlideUtils.LoadImage(getContext(), ApiUrls.IMAGE_BASE_URL + tasks.get(position).getPhoto(), hholder.resourceImage);
        } else {
            GlideUtils.LoadImage(getContext(), ApiUrls.IMAGE_BASE_URL + "medium/" + tasks.get(position).getPhoto(), hholder.resourceImage);
        }
        //记录开始和结束时间距离当前的时间
        long settimeDesc = msUntil(tasks.get(position).getStartTime());
        // Status 1 has not started yet: the attempt and score lines are hidden, and the start and
        // finish markers share one colour and one icon.
        if (tasks.get(position).getCompletionStatus() == 1) {
            hholder.questionListLayout.setVisibility(View.GONE);
            hholder.descText1.setVisibility(View.GONE);
            long d = DateUtils.getDay1(settimeDesc);
            long h = DateUtils.getHour1(settimeDesc);
            long m = DateUtils.getMinute1(settimeDesc);
            long s = DateUtils.getSecond1(settimeDesc);
            long y = DateUtils.getYear1(settimeDesc);
            if (y >= 1) {
                hholder.timeDescText.setText("距离考试开始还有" + y + "年");
            } else if (d >= 1) {
                hholder.timeDescText.setText("距离考试开始还有" + d + "天");
            } else if (h >= 1) {
                hholder.timeDescText.setText("距离考试开始还有" + h + "小时");
            } else if (m >= 1) {
                hholder.timeDescText.setText("距离考试开始还有" + m + "分");
            } else if (s >= 1) {
                hholder.timeDescText.setText("距离考试开始还有" + s + "秒");
            }
            try {
                String spannelStr = hholder.timeDescText.getText().toString();
                UiUtils.setTextForegroundColor(spannelStr, "#3ba4fe", hholder.timeDescText, 8, spannelStr.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            hholder.startText.setTextColor(Color.parseColor("#c5c5c5"));
            hholder.finishText.setTextColor(Color.parseColor("#c5c5c5"));
            hholder.startIcon.setImageResource(R.drawable.finish_icon);
            hholder.finishIcon.setImageResource(R.drawable.finish_icon);
            hholder.timeIcon.setImageResource(R.drawable.start_time_icon);
            hholder.startLine.setBackgroundColor(Color.parseColor("#c5c5c5"));
            hholder.finishLine.setBackgroundColor(Color.parseColor("#c5c5c5"));
        } else if (tasks.get(position).getCompletionStatus() == 2 || tasks.get(position).getCompletionStatus() == 3 || tasks.get(position).getCompletionStatus() == 4) {
            hholder.questionListLayout.setVisibility(View.VISIBLE);
            hholder.descText1.setVisibility(View.VISIBLE);
            // For statuses 2 to 4 the countdown target switches to the completion time. Statuses 3
            // and 4 show a fixed verdict instead of countdown text, but their timer still runs and
            // removes the row once that time passes.
            settimeDesc = msUntil(tasks.get(position).getCompletionTime());
            long d = DateUtils.getDay1(settimeDesc);
            long h = DateUtils.getHour1(settimeDesc);
            long m = DateUtils.getMinute1(settimeDesc);
            long s = DateUtils.getSecond1(settimeDesc);
            long y = DateUtils.getYear1(settimeDesc);
            if (tasks.get(position).getCompletionStatus() == 2) {
                if (y >= 1) {
                    hholder.timeDescText.setText("考试结束倒计时" + y + "年");
                } else if (d >= 1) {
                    hholder.timeDescText.setText("考试结束倒计时" + d + "天");
                } else if (h >= 1) {
                    hholder.timeDescText.setText("考试结束倒计时" + h + "小时");
                } else if (m >= 1) {
                    hholder.timeDescText.setText("考试结束倒计时" + m + "分");
                } else if (s >= 1) {
                    hholder.timeDescText.setText("考试结束倒计时" + s + "秒");
                }
            } else if (tasks.get(position).getCompletionStatus() == 3) {
                hholder.timeDescText.setText("考试已通过");
            } else if (tasks.get(position).getCompletionStatus() == 4) {
                hholder.timeDescText.setText("考试未通过");
            }
            try {
                String spannelStr = hholder.timeDescText.getText().toString();
                if (spannelStr.contains("小时")) {
                    UiUtils.setTextForegroundColor(spannelStr, "#3ba4fe", hholder.timeDescText, 7, spannelStr.length() - 2);
                } else {
                    UiUtils.setTextForegroundColor(spannelStr, "#3ba4fe", hholder.timeDescText, 7, spannelStr.length() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hholder.startText.setTextColor(Color.parseColor("#f5a623"));
            hholder.finishText.setTextColor(Color.parseColor("#c5c5c5"));
            hholder.startIcon.setImageResource(R.drawable.start_icon);
            hholder.finishIcon.setImageResource(R.drawable.finish_icon);
            hholder.timeIcon.setImageResource(R.drawable.finish_time_icon);
            hholder.startLine.setBackgroundColor(Color.parseColor("#f5a623"));
            hholder.finishLine.setBackgroundColor(Color.parseColor("#c5c5c5"));
            // A count of -1 counts as no attempts. Example: limit 3 and count -1 give 3 remaining;
            // limit 3 and count 2 give 1.
            int bestCount = tasks.get(position).getRange().get(0).getCount();
            int limitCount = tasks.get(position).getExam().get(0).getLimitCount();
            // A limit of 0 is shown as unlimited, and no remaining count is computed.
            if (limitCount == 0) {
                hholder.descText1.setText(Html.fromHtml("共<font color=\"#66c0f9\">" + tasks.get(position).getExam().get(0).getExamCount() + "</font>道题,考试次数不限"));
            } else {
                int remainderNum = limitCount - (bestCount == -1 ? 0 : tasks.get(position).getRange().get(0).getCount());
                String spannelStr = "考试剩余次数" + remainderNum + "次";
                hholder.descText1.setText(Html.fromHtml("共<font color=\"#66c0f9\">" + tasks.get(position).getExam().get(0).getExamCount() + "</font>道题,限考<font color=\"#66c0f9\">" + tasks.get(position).getExam().get(0).getLimitCount()
                        + "</font>次,考试剩余次数<font color=\"#66c0f9\">" + remainderNum + "</font>次"));
            }
            //修改数字颜色蓝色,
            double maxScore = tasks.get(position).getRange().get(0).getMax();
            // A maxScore or ranking of -1 is printed as 0.
            int ranking = tasks.get(position).getRange().get(0).getRanking();
            hholder.questionDescText.setText(Html.fromHtml("<div style=\"word-wrap:break-word;\" >满分<font color=\"#66c0f9\">" + tasks.get(position).getExam().get(0).getTotalScore() + "</font>分,及格<font color=\"#66c0f9\">"
                    + tasks.get(position).getExam().get(0).getPassScore() + "分</font>,最高成绩<font color=\"#66c0f9\">" + (maxScore == -1 ? 0 : maxScore) + "分</font>"
                    + ",排名第<font color=\"#66c0f9\">" + (ranking == -1 ? 0 : ranking) + "</font>名</div>"));
        }
        // Publish, start and completion times are formatted for every status, after the
        // status-specific part.
        hholder.challengeText.setText("准备" + DateUtils.str2Datem1(tasks.get(position).getPublishTime()));
        hholder.startText.setText("开始" + DateUtils.str2Datem1(tasks.get(position).getStartTime()));
        hholder.finishText.setText("结束" + DateUtils.str2Datem1(tasks.get(position).getCompletionTime()));

        // Only statuses 2 to 4 open the exam on tap; other statuses get a null listener, so a
        // recycled holder drops an earlier row's handler. Exceptions from startExam, such as an
        // empty exam or range list, are swallowed.
        if (tasks.get(position).getCompletionStatus() == 2 || tasks.get(position).getCompletionStatus() == 3 || tasks.get(position).getCompletionStatus() == 4) {
            try {
                hholder.itemRoot.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            startExam(position, tasks);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }
        } else {
            hholder.itemRoot.setOnClickListener(null);
        }

        try {
            // Cancelling the holder's previous timer first keeps a recycled holder from being
            // written by two timers, one of which may still be counting for a task at another
            // position.
            if (hholder.countdownTimer != null) {
                hholder.countdownTimer.cancel();
            }
            // The completion status is passed as type, so a status outside 1 to 4 gets a timer
            // that only cancels itself at zero.
            startCountdown(settimeDesc, position, hholder, countdownTimers, tasks.get(position).getCompletionStatus());
        } catch (Exception e) {
        }
    }

    /**
     * Flattens the task's date groups into one score list and records where each later group
     * starts. Example: groups of 2, 3 and 1 records give six rows and dateMap {2: date of group 1,
     * 5: date of group 2}, while row 0 takes its date from group 0 in bindScoreItem. The result
     * goes into the recyclerView field set just before by setupRecordList.
     */
    private void bindRecordAdapter(TestTaskBean bean) {
        HashMap<Integer, String> dateMap = new HashMap<>();
        ArrayList<TestTaskBean.RecordsBeanX.RecordsBean> recordsBeans = new ArrayList<>();
        if (bean != null && bean.getRecords().size() > 0) {
            recordsBeans.clear();
            dateMap.clear();
            for (int i = 0; i < bean.getRecords().size(); i++) {
                recordsBeans.addAll(bean.getRecords().get(i).getRecords());
            }
            // The loop stops one short of the last group because each step stores the next group's
            // date at the running total, so a task with a single group leaves dateMap empty.
            int dsize = 0;
            //日期保存
            for (int i = 0; i < bean.getRecords().size() - 1; i++) {
                dsize += bean.getRecords().get(i).getRecords().size();
                dateMap.put(dsize, bean.getRecords().get(i + 1).getDate());
            }
        }
        // A new RecordAdapter is built on each bind or expand; nothing carries over from a
        // previous one.
        RecordAdapter recordAdapter = new RecordAdapter(getContext(), bean, recordsBeans, dateMap);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
    }

    /**
     * Row adapter over the shared task list. It keeps one Timer per position in countdownTimers so
     * cancelTimers can stop them when the fragment is destroyed.
     */
    class TaskAdapter extends RecyclerView.Adapter {
        private List<TestTaskBean> tasks;
        private SparseArray<Timer> countdownTimers;

        private TaskAdapter(List<TestTaskBean> tasks) {
            this.tasks = tasks;
            countdownTimers = new SparseArray<>();
        }

        /**
         * Cancels each timer still in the map without removing the entries; a cancelled Timer
         * cannot be scheduled again, and startCountdown creates a new one on each call.
         */
        private void cancelTimers() {
            if (countdownTimers != null) {
                int size = countdownTimers.size();
                for (int i = 0; i < size; i++) {
                    Timer timer = countdownTimers.get(countdownTimers.keyAt(i));
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }

        /**
         * Caches the row's views and its current Timer. The constructor resolves the theme's
         * selectableItemBackground for press feedback and applies the text sizes that do not
         * depend on the task.
         */
        class TaskViewHolder extends RecyclerView.ViewHolder {
            //详情
            View itemRoot;
            ImageView timeIcon, resourceImage, startIcon, finishIcon, openIcon;
            TextView descText, timeDescText, startText, finishText, challengeText, questionDescText, closeText, detailText, descText1;
            Timer countdownTimer;
            View startLine, finishLine;
            LinearLayout descLayout, closeLayout, questionListLayout;
            FrameLayout contentFrame;

            public TaskViewHolder(View itemView) {
                super(itemView);
                itemRoot = itemView;
                TypedValue tv = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, tv, true);
                itemView.setBackgroundResource(tv.resourceId);
                // Example: screenHeight 1920 gives 38 px of top padding and 19 px at the bottom.
                itemRoot.setPadding(0, (int) ScreenMetrics.screenHeight / 50, 0, (int) ScreenMetrics.screenHeight / 100);
                descText = itemRoot.findViewById(R.id.tv_item_desc);
                timeDescText = itemRoot.findViewById(R.id.tv_desctime);
                resourceImage = itemRoot.findViewById(R.id.iv_rouce);
                startIcon = itemRoot.findViewById(R.id.iv_start);
                finishIcon = itemRoot.findViewById(R.id.iv_finsh);
                descLayout = itemRoot.findViewById(R.id.ll_dec);
                startLine = itemRoot.findViewById(R.id.v_start);
                finishLine = itemRoot.findViewById(R.id.v_finsh);
                timeIcon = itemRoot.findViewById(R.id.iv_time);
                challengeText = itemRoot.findViewById(R.id.tv_zb);
                challengeText.setTextSize(ScreenMetrics.scaledUnit50());
                startText = itemRoot.findViewById(R.id.tv_start);
                startText.setTextSize(ScreenMetrics.scaledUnit50());
                finishText = itemRoot.findViewById(R.id.tv_finsh);
                finishText.setTextSize(ScreenMetrics.scaledUnit50());
                questionDescText = itemRoot.findViewById(R.id.tv_question_desc);
                questionDescText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                closeLayout = itemRoot.findViewById(R.id.ll_close);
                openIcon = itemRoot.findViewById(R.id.iv_open);
                openIcon.setPadding(0, 0, 0, ScreenMetrics.scaledUnit50() / 2);
                questionListLayout = itemRoot.findViewById(R.id.ll_question_list);
                contentFrame = itemRoot.findViewById(R.id.fl_coutent);
                closeText = itemRoot.findViewById(R.id.tv_close);
                closeText.setTextSize(ScreenMetrics.scaledUnit50());
                detailText = itemRoot.findViewById(R.id.tv_xq);
                descText1 = itemRoot.findViewById(R.id.tv_item_desc1);
                contentFrame.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            }
        }

        /**
         * viewType is ignored, so every status uses the same layout and holder class.
         */
        public TaskViewHolder createTaskHolder(ViewGroup parent, int viewType) {
            View rootView = View.inflate(getContext(), R.layout.item_pendingtest_tasks, null);
            TaskViewHolder hholder = new TaskViewHolder(rootView);
            return hholder;
        }

        public void bindTaskHolder(final TaskViewHolder hholder, final int position) {

            bindNoteSection(hholder, position, tasks);

            bindTaskItem(hholder, position, tasks, countdownTimers);
        }

        @Override
        public int getItemCount() {
            // Reads the list held by this adapter, which is the same object as the static field as
            // long as loadTasks refills that list in place.
            return tasks == null ? 0 : tasks.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTaskHolder((TaskViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTaskHolder(parent, viewType);
        }

        /**
         * Returning the status as the view type makes RecyclerView pool holders separately per
         * status, so a row whose status changes is bound to a holder of its new type. Statuses
         * outside 1 to 6 fall back to the default type.
         */
        @Override
        public int getItemViewType(int position) {
            int completionStatus = tasks.get(position).getCompletionStatus();
            //动态界面修改类型
            if (completionStatus == 1) return 1;
            if (completionStatus == 2) return 2;
            if (completionStatus == 3) return 3;
            if (completionStatus == 4) return 4;
            if (completionStatus == 5) return 5;
            if (completionStatus == 6) return 6;

            return super.getItemViewType(position);
        }
    }

    /**
     * Refreshes the attempt range of the task stored in pendingParams and, when directStart is
     * true, repeats the remaining-attempts check from startExam on the fresh data before
     * launching. The progress dialog is shown only for directStart but is dismissed in both
     * callbacks.
     */
    private void fetchRangeAndStart(final boolean directStart) {
        if (directStart) {
            ProgressDialogUtils.displayProgressDialog(getContext(), "跳转中");
        }
        HashMap<String, String> params = new HashMap<>();
        // The request goes to the same TEST_TASKS_URL as loadTasks, but with TaskId instead of
        // CompanyId, and the response is parsed as range data.
        params.put("UserName", UserInfoUtil.getUserName(MyApplication.getContext()));
        params.put("TaskId", "" + pendingParams.get("taskid"));
        HttpUtls.getResult(MyApplication.getContext(), ApiUrls.TEST_TASKS_URL, params, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                ProgressDialogUtils.dismissProgressDialog();
                List<TestTaskBean.RangeBean> rangeBeans = DataUtils.parseJson(result,
                        new TypeToken<List<TestTaskBean.RangeBean>>() {
                        }.getType(), getContext());
                if (rangeBeans != null && rangeBeans.size() > 0) {
                    // The task at the stored position receives the new range list, and the redraw
                    // updates its attempt and score lines.
                    tasks.get(pendingParams.get("position")).setRange(rangeBeans);
                    if (taskAdapter != null) {
                        taskAdapter.notifyDataSetChanged();
                    }
                }
                if (directStart) {
                    Integer position = pendingParams.get("position");
                    int taskid = tasks.get(position).getTaskId();
                    int limitcount = tasks.get(position).getExam().get(0).getLimitCount();
                    //已答题数不为 -1
                    if (rangeBeans == null || rangeBeans.size() == 0) {
                        // An empty or unparsable response ends here without a launch and leaves
                        // pendingParams unchanged.
                        return;
                    }
                    if (rangeBeans.get(0).getCount() != -1) {
                        int remainderNum = limitcount - rangeBeans.get(0).getCount();
                        // Example: limit 2 and a fresh count of 2 give 0, so the toast shows and
                        // pendingParams is cleared, which sends the next tap back to the
                        // cached-range path in startExam.
                        if (remainderNum <= 0 && limitcount != 0) {
                            ToastUtils.showToast(getContext(), "剩余答题次数为0");
                            pendingParams.clear();
                        } else {
                            pendingParams.put("position", position);
                            pendingParams.put("taskid", taskid);
                            Intent intent = new Intent(getContext(), QuestionsActyivity.class);
                            intent.putExtra("PageId", tasks.get(position).getExam().get(0).getPageId());
                            intent.putExtra("TaskId", tasks.get(position).getTaskId());
                            AppSession.testTaskCourse = new TestTaskCourseBean();
                            AppSession.testTaskCourse.setName(tasks.get(position).getName());
                            startActivity(intent);
                        }
                    } else {
                        pendingParams.put("position", position);
                        pendingParams.put("taskid", taskid);
                        Intent intent = new Intent(getContext(), QuestionsActyivity.class);
                        intent.putExtra("PageId", tasks.get(position).getExam().get(0).getPageId());
                        intent.putExtra("TaskId", tasks.get(position).getTaskId());
                        AppSession.testTaskCourse = new TestTaskCourseBean();
                        AppSession.testTaskCourse.setName(tasks.get(position).getName());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure() {
                // A failed request leaves pendingParams in place, so the next tap tries the
                // refresh again.
                ProgressDialogUtils.dismissProgressDialog();
                ToastUtils.showToast(getContext(), "网络连接失败");
            }
        });
    }

    @Override
    public void onResume() {
        // Every resume refetches the list, including the return from QuestionsActyivity; the fetch
        // is asynchronous, so super.onResume runs before any result arrives.
        loadTasks();
        super.onResume();
    }

    /**
     * Splits tasks by completion status: key 0 holds statuses 1 to 4, key 1 holds 5 and 6, and any
     * other status goes into neither list. Within each list the input order is kept.
     */
    private HashMap<Integer, List<TestTaskBean>> groupByStatus(List<TestTaskBean> tasks) {
        HashMap<Integer, List<TestTaskBean>> newMap = new HashMap<>();
        List<TestTaskBean> youxiaoList = new ArrayList<>();
        List<TestTaskBean> juliList = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            int status = tasks.get(i).getCompletionStatus();
            if (status == 1 || status == 2 || status == 3 || status == 4) {
                youxiaoList.add(tasks.get(i));
            } else if (status == 5 || status == 6) {
                juliList.add(tasks.get(i));
            }
        }
        newMap.put(0, youxiaoList);
        newMap.put(1, juliList);
        return newMap;
    }

    /**
     * 列表-记录适配器
     */
    class RecordAdapter extends RecyclerView.Adapter {
        private Context context;
        private TestTaskBean bean;
        private ArrayList<TestTaskBean.RecordsBeanX.RecordsBean> scores;
        private HashMap<Integer, String> dates;

        /**
         * Takes the flattened scores and the start-index-to-date map from bindRecordAdapter; bean
         * is kept for the first group's date.
         */
        private RecordAdapter(Context context, TestTaskBean bean, ArrayList<TestTaskBean.RecordsBeanX.RecordsBean> scores, HashMap<Integer, String> dates) {
            this.context = context;
            this.bean = bean;
            this.scores = scores;
            this.dates = dates;
        }

        class ScoreViewHolder extends RecyclerView.ViewHolder {
            View itemRoot;
            private TextView stationText, userText, scoreText, statusText;
            private ImageView dotImage;
            private View timeLine, timeLineTop;

            /**
             * Sizes the row and its timeline segments from screenHeight. Example: 1920 gives a 192
             * px row, a 16 px top segment and a 174 px main segment.
             */
            private ScoreViewHolder(View itemView) {
                super(itemView);
                itemRoot = itemView;
                // Row height is screenHeight / 10, the unit setupRecordList uses to size the list.
                itemRoot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenMetrics.screenHeight / 10.f)));
                timeLine = itemRoot.findViewById(R.id.time_line_view);
                timeLineTop = itemRoot.findViewById(R.id.time_line_view1);
                timeLineTop.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 115.f);
                timeLine.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 11.f);
                stationText = itemRoot.findViewById(R.id.accept_station_tv);
                userText = itemRoot.findViewById(R.id.tv_question_user);
                scoreText = itemRoot.findViewById(R.id.tv_question_score);
                statusText = itemRoot.findViewById(R.id.tv_exam_stuse);
                stationText.setTextSize(ScreenMetrics.scaledUnit50());
                userText.setTextSize(ScreenMetrics.scaledUnit45());
                scoreText.setTextSize(ScreenMetrics.scaledUnit45());
                statusText.setTextSize(ScreenMetrics.scaledUnit45());
                dotImage = itemRoot.findViewById(R.id.dot_iv);
            }
        }

        public ScoreViewHolder createScoreHolder(ViewGroup parent, int viewType) {
            ScoreViewHolder scoreHolder = new ScoreViewHolder(View.inflate(context, R.layout.item_question_score, null));
            return scoreHolder;
        }

        /**
         * Draws one score row as part of a vertical timeline: the top segment is hidden on the
         * first row, and the dot and date appear only where a date group begins.
         */
        public void bindScoreItem(ScoreViewHolder holder, final int pos) {
            if (pos == 0) {
                holder.timeLineTop.setVisibility(View.INVISIBLE);
            } else {
                holder.timeLineTop.setVisibility(View.VISIBLE);
            }
            // With the groups of 2, 3 and 1 records from bindRecordAdapter, rows 0, 2 and 5 show a
            // date, while rows 1, 3 and 4 hide theirs and get a dot height of 0.
            if (pos == 0 || dates.containsKey(pos)) {
                holder.dotImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.dotImage.setVisibility(View.VISIBLE);
                holder.stationText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.stationText.setVisibility(View.VISIBLE);
                if (pos == 0) {
                    // Row 0 reads the first group's date directly, because bindRecordAdapter
                    // stores dates only for the groups after the first; dashes in the date become
                    // dots.
                    holder.stationText.setText(bean.getRecords().get(pos).getDate().replace("-", "."));
                } else {
                    holder.stationText.setText(dates.get(pos).replace("-", "."));
                }
            } else {
                holder.stationText.setVisibility(View.INVISIBLE);
                holder.dotImage.getLayoutParams().height = 0;
                holder.dotImage.setVisibility(View.INVISIBLE);
            }
            // Every row shows the current user's name from UserInfoUtil rather than a value from
            // the record.
            holder.userText.setText(UserInfoUtil.getUserName(MyApplication.getContext()));
            holder.scoreText.setText(scores.get(pos).getScore() + "分");
            // Only the exact string "false" marks a failed attempt; any other status value,
            // including null, is shown as passed.
            if ("false".equals(scores.get(pos).getStatus())) {
                holder.statusText.setTextColor(0xFFFF7F9F);
                holder.statusText.setText("未通过");
            } else {
                holder.statusText.setTextColor(0xFF66C0F9);
                holder.statusText.setText("通过");
            }
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // Null and empty score lists both report 0 rows.
            return scores == null || scores.size() <= 0 ? 0 : scores.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindScoreItem((ScoreViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createScoreHolder(parent, viewType);
        }
    }

    /**
     * Rebuilds the given list in place in the order status 2, then 1, then 3, then 4, each group
     * sorted by its own SortUtils method, and drops tasks with any other status. The same list
     * object is returned, so a caller may ignore the result.
     */
    private List<TestTaskBean> sortByStatus(List<TestTaskBean> tasks) {
        List<TestTaskBean> kaiList = new ArrayList<>();
        List<TestTaskBean> qiuList = new ArrayList<>();
        List<TestTaskBean> tongList = new ArrayList<>();
        List<TestTaskBean> weitongList = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            TestTaskBean task = tasks.get(i);
            if (task.getCompletionStatus() == 1) {
                kaiList.add(task);
            } else if (task.getCompletionStatus() == 2) {
                qiuList.add(task);
            } else if (task.getCompletionStatus() == 3) {
                tongList.add(task);
            } else if (task.getCompletionStatus() == 4) {
                weitongList.add(task);
            }
        }
        // The loop has already copied every kept task into the status lists, so emptying the input
        // here loses only the dropped statuses.
        tasks.clear();
        SortUtils.sortTime21x(qiuList);
        tasks.addAll(qiuList);
        SortUtils.sortTime31(kaiList);
        tasks.addAll(kaiList);
        SortUtils.sortTime21(tongList);
        tasks.addAll(tongList);
        SortUtils.sortTime21(weitongList);
        tasks.addAll(weitongList);
        return tasks;
    }

    //目标时间距离当前时间的毫秒差
    public long msUntil(String endtimeStr) {
        // Positive while the target time lies ahead and negative once it has passed. The current
        // time comes from StudyRecorder's time string parsed with getlongTime1, while the target
        // is parsed with getlongTime.
        long currentTime = DateUtils.getlongTime1(StudyRecorder.currentTimeString());
        long mingMiZhong = DateUtils.getlongTime(endtimeStr) - currentTime;
        return mingMiZhong;
    }

    private void loadTasks() {
        // 重新请求获取最新考试
        HashMap<String, String> paras = buildUserParams();
        // Reloads the task list for the user and company from buildUserParams. A failed request,
        // an unparsable body or an empty list leaves the shown list and pendingParams as they are.
        HttpUtls.getResult(getContext(), ApiUrls.TEST_TASKS_URL, paras, new HttpUtls.ResultListener() {
            @Override
            public void onSuccess(String result) {
                List<TestTaskBean> tasks = DataUtils.parseJson(result,
                        new TypeToken<List<TestTaskBean>>() {
                        }.getType(), getContext());
                if (tasks != null && tasks.size() > 0) {
                    HashMap<Integer, List<TestTaskBean>> map = groupByStatus(tasks);
                    List<TestTaskBean> youxiaoList = map.get(0);
                    if (youxiaoList != null) {
                        // The static list is emptied and refilled rather than reassigned, because
                        // TaskAdapter holds this same object.
                        TestPendingFragment.tasks.clear();
                        // sortByStatus reorders youxiaoList itself, so its return value is not
                        // needed.
                        sortByStatus(youxiaoList);
                        TestPendingFragment.tasks.addAll(youxiaoList);
                    }
                    // The clear that follows ends the refresh-before-launch path in startExam and
                    // stops setUserVisibleHint from reloading again until the next launch.
                    if (taskAdapter != null) {
                        taskAdapter.notifyDataSetChanged();
                    }
                    //清除定位参数
                    pendingParams.clear();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Common request parameters: the signed-in user's name and company ids, both read from
     * UserInfoUtil with the application context.
     */
    @NonNull
    private HashMap<String, String> buildUserParams() {
        HashMap<String, String> paras = new HashMap<>();
        paras.put("UserName", UserInfoUtil.getUserName(MyApplication.getContext()));
        paras.put("CompanyId", UserInfoUtil.getCompanyIds(MyApplication.getContext()));
        return paras;
    }
}
