/*
 * Shows a fixed list of finished study tasks as image cards and opens a detail screen for the
 * tapped one. newInstance stores the list in a static field that both the adapter, built in
 * onActivityCreated, and the click listener read, so the latest call decides the list for every
 * instance. Card sizes are derived from screen metrics, and the image height is tied to the side
 * padding computed in onActivityCreated.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ApiUrls;
import com.domain.StudyTaskBean;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.StudyTaskDetailActivity;
import com.pelvalix.ScreenMetrics;
import com.utils.GlideUtils;

import java.io.Serializable;
import java.util.List;

public class StudyFinshFragment extends Fragment {

    private View rootView;
    /**
     * Static, so each newInstance call replaces the list read by every instance of this fragment.
     */
    private static List<StudyTaskBean> finishedTasks;
    int horizontalPadding;
    /**
     * The tapped bean goes into the "data" extra as a Serializable. The added category marks the
     * launch as coming from this fragment.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i = new Intent(getContext(), StudyTaskDetailActivity.class);
            i.putExtra("data", (Serializable) finishedTasks.get(position));
            i.addCategory("StudyFinshFragment");
            startActivity(i);
        }
    };

    /**
     * Stores tasks in the static field rather than in fragment arguments. The returned fragment
     * itself carries no data.
     */
    public static StudyFinshFragment newInstance(List<StudyTaskBean> tasks) {
        StudyFinshFragment fragment = new StudyFinshFragment();
        finishedTasks = tasks;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_study_tasks, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView taskList = (ListView) rootView.findViewById(R.id.lv_task);
        // Derived from screen width and used as side padding. At 1920 px it is 96 px on
        // each side.
        horizontalPadding = (int) ScreenMetrics.screenWidth / 20;
        rootView.findViewById(R.id.ll_bg).setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // Must follow the padding assignment, because styleItemViews reads horizontalPadding when
        // rows are bound.
        taskList.setAdapter(new FinishedTaskAdapter(finishedTasks));
        taskList.setOnItemClickListener(itemClickListener);
    }

    private void styleItemViews(FinishedTaskAdapter.FinishedTaskViewHolder viewHolder) {
        // Keeps the image at 16:9 of the padded width. At 1920 px with 96 px padding, the height
        // is (1920 - 192) * 9 / 16 = 972 px.
        viewHolder.imageView.getLayoutParams().height =
                (int) ((ScreenMetrics.screenWidth - horizontalPadding * 2) * 9 / 16f);
        // Side padding follows width/50 and vertical padding follows height/100, e.g. 38 and 10 px
        // at 1920x1080.
        int padding = (int) ScreenMetrics.screenWidth / 50;
        int paddingTb = (int) ScreenMetrics.screenHeight / 100;
        viewHolder.descLayout.setPadding(padding, paddingTb, padding, paddingTb);
        viewHolder.titleView.setTextSize(ScreenMetrics.scaledUnit40());
        viewHolder.descView.setTextSize(ScreenMetrics.scaledUnit40());
    }

    class FinishedTaskAdapter extends BaseAdapter {
        private List<StudyTaskBean> tasks;

        public FinishedTaskAdapter(List<StudyTaskBean> tasks) {
            this.tasks = tasks;
        }

        @Override
        public int getCount() {
            // A null list and an empty list both give zero rows.
            return tasks == null ? 0 : (tasks.size() > 0 ? tasks.size() : 0);
        }

        @Override
        public Object getItem(int i) {
            // Returns the boxed position, not the task. The click listener reads the bean from the
            // static list instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            FinishedTaskViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_overstudy_tasks_list, null);
                viewHolder = new FinishedTaskViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FinishedTaskViewHolder) convertView.getTag();
            }
            // Styling runs before binding on every call, so recycled rows are resized too.
            styleItemViews(viewHolder);
            bindTaskItem(viewHolder, i);
            return convertView;
        }

        private void bindTaskItem(FinishedTaskViewHolder viewHolder, int position) {
            viewHolder.titleView.setText(tasks.get(position).getName());
            // Paths that contain "medium" are used as given. Other paths get "medium/" after the
            // base URL before GlideUtils loads them into the row's image.
            if (tasks.get(position).getPhoto().contains("medium")) {
                GlideUtils.LoadImage(getContext(), ApiUrls.baseUrl + tasks.get(position).getPhoto(), viewHolder.imageView);
            } else {
                GlideUtils.LoadImage(getContext(), ApiUrls.baseUrl + "medium/" + tasks.get(position).getPhoto(), viewHolder.imageView);
            }
        }

        /**
         * Caches a row's views. descView and descLayout are only styled here, never given text.
         */
        class FinishedTaskViewHolder {
            TextView titleView;
            ImageView imageView;
            TextView descView;
            LinearLayout descLayout;

            public FinishedTaskViewHolder(View itemView) {
                // Applied once per inflated row, not on rebind: height/50 on top and height/100
                // below, e.g. 21 and 10 px at 1080.
                itemView.setPadding(0, (int) ScreenMetrics.screenHeight / 50, 0, (int) ScreenMetrics.screenHeight / 100);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_desc);
                imageView = (ImageView) itemView.findViewById(R.id.iv_rouce);
                descView = (TextView) itemView.findViewById(R.id.tv_item_desc1);
                descLayout = (LinearLayout) itemView.findViewById(R.id.ll_dec);
            }
        }
    }
}
