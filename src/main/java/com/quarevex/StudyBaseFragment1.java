/*
 * Shows a list of study tasks supplied by a subclass. Each row has a name, an image, a date and a
 * live day/hour/minute countdown, or a status panel instead when the subclass reports the set as
 * finished or expired. onCreateView inflates the root that onActivityCreated then searches for the
 * list, so the two must run in that lifecycle order. TaskAdapter styles each recycled row from the
 * screen size, binds its task and schedules a minute-by-minute TimerTask on one fragment-wide
 * Timer that onDestroyView cancels. Taps are forwarded as list positions to an optional
 * OnTaskSelectedListener.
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

import com.api.ApiUrls;
import com.domain.StudyTaskBean;
import com.example.foxconniqdemo.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvalix.ScreenMetrics;
import com.utils.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply the task list and the two state flags. The flags apply to every row alike, not
 * per task.
 */
public abstract class StudyBaseFragment1 extends Fragment {

    /**
     * Set by the host. While it is null, row taps are dropped.
     */
    public OnTaskSelectedListener onTaskSelectedListener;
    /**
     * Registered only when getTasks returned a list. It passes the raw row position, which indexes
     * the same list the adapter shows.
     */
    public AdapterView.OnItemClickListener taskItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (onTaskSelectedListener != null) {
                onTaskSelectedListener.onTaskSelected(position);
            }
        }
    };
    ListView taskList;
    private View rootView;
    /**
     * Created lazily by the first row bind and shared by all rows. It is nulled on view
     * destruction so the next bind builds a fresh one, since a cancelled Timer accepts no new
     * tasks.
     */
    Timer countdownTimer;

    /**
     * Raw list, read once per onActivityCreated. The adapter treats its elements as StudyTaskBean,
     * and a null result leaves the list with no adapter or click listener.
     */
    public abstract List getTasks();

    public abstract boolean isFinished();

    public abstract boolean isExpired();


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is only set in onCreateView, which the fragment lifecycle runs before this
        // method.
        taskList = (ListView) rootView.findViewById(R.id.lv_task);
        List tasks = getTasks();
        if (tasks != null) {
            taskList.setAdapter(new TaskAdapter(tasks));
            taskList.setOnItemClickListener(taskItemClickListener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so this call does not apply layout params declared on the
        // layout's root element.
        rootView = inflater.inflate(R.layout.view_study_tasks1, null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the shared Timer stops the countdown of every row together.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    class TaskAdapter extends BaseAdapter {
        private List<StudyTaskBean> tasks;

        public TaskAdapter(List<StudyTaskBean> tasks) {
            this.tasks = tasks;
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the boxed position, not the task bean. getItemId also returns the position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            TaskViewHolder viewHolder = null;
            // A recycled row keeps its holder in the view tag, including the countdown task of its
            // previous bind, which startCountdown then replaces.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_study_tasks_list1, null);
                viewHolder = new TaskViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TaskViewHolder) convertView.getTag();
            }
            // Styling runs on every bind, not only on inflation, so the finished/expired
            // visibility is reapplied to recycled rows.
            styleItemViews(viewHolder);
            bindTaskItem(viewHolder, i);
            return convertView;
        }

        private void bindTaskItem(final TaskViewHolder viewHolder, int position) {
            // Computed once per bind. The countdown then subtracts elapsed minutes from this fixed
            // value instead of re-reading the clock.
            long remaining = getRemainingMillis(tasks.get(position).getCompletionTime());
            viewHolder.titleView.setText(tasks.get(position).getName());
            // Paths that already contain "medium" are used as given. Other paths get "medium/"
            // inserted after the base URL, e.g. "a.jpg" becomes baseUrl + "medium/a.jpg".
            if (tasks.get(position).getPhoto().contains("medium")) {
                viewHolder.imageView.setImageURI(ApiUrls.baseUrl + tasks.get(position).getPhoto());
            } else {
                viewHolder.imageView.setImageURI(ApiUrls.baseUrl + "medium/" + tasks.get(position).getPhoto());
            }
            // Shows only the text before the first space of the completion time. A string with no
            // space is shown whole.
            viewHolder.timeView.setText(tasks.get(position).getCompletionTime().split(" ")[0]);
            startCountdown(viewHolder, remaining);
        }


        private void startCountdown(final TaskViewHolder viewHolder, final long remaining) {
            // All rows share one Timer. A recycled row drops the task of its previous bind.
            if (viewHolder.countdownTask != null) {
                viewHolder.countdownTask.cancel();
            }
            if (countdownTimer == null) {
                countdownTimer = new Timer();
            }
            // tick counts the runs of this task. It starts at -1 and is advanced on the UI thread
            // only when the row still owns the task.
            TimerTask timerTask = new TimerTask() {
                int tick = -1;

                @Override
                public void run() {
                    final TimerTask self = this;
                    try {
                        // Once the fragment is detached getActivity() returns null. The resulting
                        // exception is caught below.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A task replaced by a later bind of the same row stops writing
                                // into that row, so two tasks never overwrite one row's countdown.
                                if (viewHolder.countdownTask != self) {
                                    return;
                                }
                                // With remaining = 600000, the first run uses tick -1 and shows
                                // 660000 ms, the second shows 600000 and the third 540000, one
                                // minute less per run.
                                long time = remaining - (tick++) * 1000 * 60;
                                // 转化为天:时:分显示的形式
                                viewHolder.dayView.setText(DateUtils.getday(time));
                                viewHolder.hourView.setText(DateUtils.getHour(time));
                                viewHolder.minuteView.setText(DateUtils.getMinute(time));
                            }
                        });
                    } catch (Exception e) {
                        // Exceptions are only printed, so the task stays scheduled and tries again
                        // on its next minute.
                        e.printStackTrace();
                    }
                }
            };
            // 每分钟执行一次，执行无限循环
            viewHolder.countdownTask = timerTask;
            // The task is recorded on the holder before scheduling, so the first run at delay 0
            // already passes the ownership check on the UI thread.
            countdownTimer.scheduleAtFixedRate(timerTask, 0, 60 * 1000);
        }

        private void styleItemViews(TaskViewHolder viewHolder) {
            // Sizes scale with screen height. At 1080 px this gives a 43 px date row, a 90 px title
            // margin and a 308 px image.
            viewHolder.timeView.getLayoutParams().height = (int) ((ScreenMetrics.screenHeight) * 0.04);
            viewHolder.timeView.setTextSize(ScreenMetrics.scaledUnit45());
            viewHolder.titleView.setTextSize(ScreenMetrics.scaledUnit35());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
            layoutParams.setMargins(0, (int) (ScreenMetrics.screenHeight / 12.0f), 0, 0);
            viewHolder.imageView.getLayoutParams().height = (int) ((ScreenMetrics.screenHeight) / 3.5);
            viewHolder.courseView.setTextSize(ScreenMetrics.scaledUnit65());

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.timesLayout.getLayoutParams();
            lp.setMargins(0, (int) (ScreenMetrics.screenHeight / 60.0f), 0, 0);

            viewHolder.dayView.setTextSize(ScreenMetrics.scaledUnit35());
            viewHolder.hourView.setTextSize(ScreenMetrics.scaledUnit35());
            viewHolder.minuteView.setTextSize(ScreenMetrics.scaledUnit35());

            viewHolder.split1View.setTextSize(ScreenMetrics.scaledUnit35());
            viewHolder.split2View.setTextSize(ScreenMetrics.scaledUnit35());

            LinearLayout.LayoutParams sp1 = (LinearLayout.LayoutParams) viewHolder.split1View.getLayoutParams();
            // The separators get a negative top margin of height/60, e.g. -18 px at 1080.
            sp1.setMargins(0, (int) (-ScreenMetrics.screenHeight / 60.0f), 0, 0);
            LinearLayout.LayoutParams sp2 = (LinearLayout.LayoutParams) viewHolder.split2View.getLayoutParams();
            sp2.setMargins(0, (int) (-ScreenMetrics.screenHeight / 60.0f), 0, 0);

            viewHolder.hourTitleView.setTextSize(ScreenMetrics.scaledUnit50());
            viewHolder.secondTitleView.setTextSize(ScreenMetrics.scaledUnit50());
            viewHolder.minuteTitleView.setTextSize(ScreenMetrics.scaledUnit50());

            // Both flags come from the subclass and hold for the whole list, so either all rows
            // show the status panel or all show the countdown. The countdown task keeps running on
            // hidden rows.
            if (isFinished() || isExpired()) {
                viewHolder.finishedLayout.setVisibility(View.VISIBLE);
                viewHolder.timesLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) viewHolder.finishedLayout.getLayoutParams();
                lp1.setMargins(0, (int) (ScreenMetrics.screenHeight / 100.0f), 0, 0);
                viewHolder.finishedDescView.setTextSize(ScreenMetrics.scaledUnit40());

                // Only the expired case overrides the text and background. A finished list that is
                // not expired keeps what the layout defines.
                if (isExpired()) {
                    viewHolder.finishedDescView.setText("任务已失效");
                    viewHolder.finishedDescView.setBackgroundResource(R.drawable.btn_disabled01);
                }
            } else {
                viewHolder.finishedLayout.setVisibility(View.GONE);
                viewHolder.timesLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Holds one row's views plus the countdown task currently bound to that row.
         */
        class TaskViewHolder {
            TextView titleView;
            SimpleDraweeView imageView;
            TextView courseView;
            TextView timeView;
            LinearLayout timesLayout;
            TextView dayView;
            TextView hourView;
            TextView minuteView;
            TextView split1View;
            TextView split2View;
            TextView hourTitleView;
            TextView secondTitleView;
            TextView minuteTitleView;
            TextView finishedDescView;
            LinearLayout finishedLayout;
            TimerTask countdownTask;

            /**
             * Looks the views up once per inflated row. Ids are paired with fields exactly as
             * written here, e.g. dayView takes R.id.tv_hour.
             */
            public TaskViewHolder(View itemView) {
                titleView = (TextView) itemView.findViewById(R.id.tv_item_titel);
                imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_rouce);
                courseView = (TextView) itemView.findViewById(R.id.tv_kecheng);
                timesLayout = (LinearLayout) itemView.findViewById(R.id.ll_times);
                dayView = (TextView) itemView.findViewById(R.id.tv_hour);
                hourView = (TextView) itemView.findViewById(R.id.tv_minute);
                minuteView = (TextView) itemView.findViewById(R.id.tv_second);
                split1View = (TextView) itemView.findViewById(R.id.tv_split1);
                split2View = (TextView) itemView.findViewById(R.id.tv_split2);
                hourTitleView = (TextView) itemView.findViewById(R.id.tv_hourt);
                secondTitleView = (TextView) itemView.findViewById(R.id.tv_secondt);
                minuteTitleView = (TextView) itemView.findViewById(R.id.tv_minutet);
                finishedDescView = (TextView) itemView.findViewById(R.id.tv_finshdsc);
                finishedLayout = (LinearLayout) itemView.findViewById(R.id.ll_finsh);
                timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
            }
        }
    }

    /**
     * Receives the tapped row's position.
     */
    public interface OnTaskSelectedListener {
        void onTaskSelected(int position);
    }


    /**
     * 获取剩余还有多久任务结束
     */
    public long getRemainingMillis(String time) {
        // The result is negative once the completion time has passed, e.g. a task due 90,000 ms
        // ago gives -90000. DateUtils.getlongTime's result is compared directly against the
        // current epoch milliseconds.
        Date date = new Date();
        long currentTimeMillis = date.getTime();
        long taskTimeMillis = DateUtils.getlongTime(time);
        return taskTimeMillis - currentTimeMillis;
    }
}
