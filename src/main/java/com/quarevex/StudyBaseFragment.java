/*
 * Base for fragments that list study tasks with a live countdown on each row; subclasses supply
 * the tasks and say whether the task is finished or failed. onCreateView inflates the layout, and
 * onActivityCreated attaches a TaskAdapter to the ListView when getTaskList returns a list. Item
 * clicks go to the public taskClickListener with the row position. Each bound row is restyled,
 * shows either the result area or the countdown, and schedules a TimerTask on one shared Timer
 * that refreshes days, hours and minutes once a minute. onDestroyView cancels that Timer, and a
 * later bind creates a new one.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.domain.TestTaskBean;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.ScreenMetrics;
import com.api.ApiUrls;
import com.utils.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class StudyBaseFragment extends Fragment {
    ListView taskList;

    // 任务列表项点击回调
    public interface TaskClickListener {
        void onTaskClick(int taskIndex);
    }

    /**
     * Assigned from outside; while it is null, item clicks do nothing.
     */
    public TaskClickListener taskClickListener;
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (taskClickListener != null) {
                taskClickListener.onTaskClick(position);
            }
        }
    };

    /**
     * Raw List; TaskAdapter treats every element as a TestTaskBean.
     */
    abstract public List getTaskList();

    /**
     * This and isTaskFailed apply to the whole fragment, so applyItemStyle gives every row the
     * same result-or-countdown layout.
     */
    abstract public boolean isTaskFinished();

    abstract public boolean isTaskFailed();

    /**
     * One Timer thread shared by all rows. startCountdown creates it on first use, and
     * onDestroyView cancels it and sets it to null.
     */
    Timer countdownTimer;

    /**
     * Negative once endTime has passed; for example, an end time 90 minutes away gives 5,400,000.
     */
    public long millisUntil(String endTime) {
        Date nowTime = new Date();

        long remainingMillis = DateUtils.getlongTime(endTime) - nowTime.getTime();
        return remainingMillis;
    }

    /**
     * 适配 Item 样式
     */
    private void applyItemStyle(TaskAdapter.TaskViewHolder holder) {
        // 任务标题
        holder.titleText.setTextSize(ScreenMetrics.scaledUnit35());
        ((RelativeLayout.LayoutParams) holder.titleText.getLayoutParams()).setMargins(0, (int) (ScreenMetrics.screenHeight / 12.0f), 0, 0);

        // 封面图片
        holder.coverImage.getLayoutParams().height = (int) (ScreenMetrics.screenHeight / 3.5);

        // 课程标题
        holder.courseText.setTextSize(ScreenMetrics.scaledUnit65());

        // 任务时间
        ((RelativeLayout.LayoutParams) holder.timesLayout.getLayoutParams()).setMargins(0, (int) (ScreenMetrics.screenHeight / 60f), 0, 0);
        holder.dayText.setTextSize(ScreenMetrics.scaledUnit35());
        holder.hourText.setTextSize(ScreenMetrics.scaledUnit35());
        holder.minuteText.setTextSize(ScreenMetrics.scaledUnit35());
        holder.splitText1.setTextSize(ScreenMetrics.scaledUnit35());
        holder.splitText2.setTextSize(ScreenMetrics.scaledUnit35());
        ((LinearLayout.LayoutParams) holder.splitText1.getLayoutParams()).setMargins(0, (int) (-ScreenMetrics.screenHeight / 60f), 0, 0);
        ((LinearLayout.LayoutParams) holder.splitText2.getLayoutParams()).setMargins(0, (int) (-ScreenMetrics.screenHeight / 60f), 0, 0);
        holder.hourTitle.setTextSize(ScreenMetrics.scaledUnit50());
        holder.secondTitle.setTextSize(ScreenMetrics.scaledUnit50());
        holder.minuteTitle.setTextSize(ScreenMetrics.scaledUnit50());

        // 成绩区域
        if (isTaskFinished() || isTaskFailed()) {
            holder.finishLayout.setVisibility(View.VISIBLE);
            holder.timesLayout.setVisibility(View.GONE);
            holder.finishText.setText("查看成绩");
            ((RelativeLayout.LayoutParams) holder.finishLayout.getLayoutParams()).setMargins(0, (int) (ScreenMetrics.screenHeight / 100.0f), 0, 0);
            holder.finishText.setTextSize(ScreenMetrics.scaledUnit40());
            if (isTaskFailed()) {
                holder.finishText.setText("任务已失败");
                holder.finishText.setBackgroundResource(R.drawable.btn_disabled01);
            }
        } else {
            holder.finishLayout.setVisibility(View.GONE);
            holder.timesLayout.setVisibility(View.VISIBLE);
        }
    }

    class TaskAdapter extends BaseAdapter {
        private List<TestTaskBean> tasks;

        public TaskAdapter(List<TestTaskBean> items) {
            this.tasks = items;
        }

        /**
         * Every bind restarts the row's countdown on the shared countdownTimer.
         */
        private void bindItem(final TaskViewHolder holder, final int i) {
            // 倒计时
            startCountdown(holder, millisUntil(tasks.get(i).getCompletionTime()));

            // 标题
            holder.titleText.setText(tasks.get(i).getName());
            // A photo path that already contains "medium" is used as is. Otherwise "medium/" is
            // inserted after the base URL, so "a.jpg" becomes photoBaseUrl + "medium/a.jpg".
            if (tasks.get(i).getPhoto().contains("medium")) {
                holder.coverImage.setImageURI(ApiUrls.photoBaseUrl + tasks.get(i).getPhoto());
            } else {
                holder.coverImage.setImageURI(ApiUrls.photoBaseUrl + "medium/" + tasks.get(i).getPhoto());
            }
        }

        private void startCountdown(final TaskViewHolder holder, final long remainingMillis) {
            // Cancelling the holder's previous task keeps a recycled row view from running two
            // countdowns for different tasks.
            if (holder.countdownTask != null) {
                holder.countdownTask.cancel();
            }
            if (countdownTimer == null) {
                countdownTimer = new Timer();
            }
            TimerTask timerTask = new TimerTask() {
                int tick = -1;

                @Override
                public void run() {
                    try {
                        // getActivity() returns null once the fragment is detached. The resulting
                        // exception is caught here.
                        getActivity().runOnUiThread(new Runnable() {

                            public void run() {
                                // 倒计时长度减少1分钟
                                long millis = remainingMillis - tick++ * 1000 * 60;

                                //  显示剩余时间
                                holder.dayText.setText(DateUtils.getday(millis));
                                holder.hourText.setText(DateUtils.getHour(millis));
                                holder.minuteText.setText(DateUtils.getMinute(millis));
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            };
            // Kept on the holder so that the next bind of this row view can cancel it.
            holder.countdownTask = timerTask;
            // Runs at once and then every 60,000 ms. Each run posts its view updates to the UI
            // thread, because TimerTask runs on the Timer's own thread.
            countdownTimer.scheduleAtFixedRate(timerTask, 0, 1000 * 60);
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        /**
         * Returns the position itself rather than the task; the click listener also works only
         * with positions.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the convert view and its tagged holder when present. Styling and the countdown
         * are applied again on every call, because a reused view may still show another row's
         * state.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TaskViewHolder vh;
            if (view == null) {
                view = View.inflate(getContext(), R.layout.item_study_tasks_list, null);
                vh = new TaskViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (TaskViewHolder) view.getTag();
            }

            applyItemStyle(vh);
            bindItem(vh, i);
            return view;
        }

        class TaskViewHolder {
            TextView titleText;// 标题
            SimpleDraweeView coverImage;// 封面图片
            TextView courseText;// 课程标题
            LinearLayout timesLayout;// 时间区域
            TextView dayText;// 倒计时天数
            TextView hourText;// 倒计时小时
            TextView minuteText;// 倒计时分钟
            TextView splitText1;// 分隔符
            TextView splitText2;// 分隔符
            TextView hourTitle;// 倒计时单位
            TextView secondTitle;// 倒计时单位
            TextView minuteTitle;// 倒计时单位
            TextView finishText;// 完成情况
            LinearLayout finishLayout;// 完成区域
            TimerTask countdownTask;

            public TaskViewHolder(View view) {
                titleText = (TextView) view.findViewById(R.id.tv_item_titel);
                coverImage = (SimpleDraweeView) view.findViewById(R.id.iv_rouce);
                courseText = (TextView) view.findViewById(R.id.tv_kecheng);
                timesLayout = (LinearLayout) view.findViewById(R.id.ll_times);
                dayText = (TextView) view.findViewById(R.id.tv_hour);
                hourText = (TextView) view.findViewById(R.id.tv_minute);
                minuteText = (TextView) view.findViewById(R.id.tv_second);
                splitText1 = (TextView) view.findViewById(R.id.tv_split1);
                splitText2 = (TextView) view.findViewById(R.id.tv_split2);
                hourTitle = (TextView) view.findViewById(R.id.tv_hourt);
                secondTitle = (TextView) view.findViewById(R.id.tv_secondt);
                minuteTitle = (TextView) view.findViewById(R.id.tv_minutet);
                finishText = (TextView) view.findViewById(R.id.tv_finshdsc);
                finishLayout = (LinearLayout) view.findViewById(R.id.ll_finsh);
            }
        }
    }

    /**
     * Set in onCreateView and read by onActivityCreated, which runs after it.
     */
    private View rootView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        taskList = (ListView) rootView.findViewById(R.id.lv_task);

        // If getTaskList returns null, the ListView gets no adapter and no click listener.
        List tasks = getTaskList();
        if (tasks != null) {
            taskList.setAdapter(new TaskAdapter(tasks));
            taskList.setOnItemClickListener(itemClickListener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_study_tasks, null);
        return rootView;
    }

    /**
     * Cancelling the Timer discards every row's scheduled task. Nulling it lets startCountdown
     * create a fresh Timer if rows are bound again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

}
