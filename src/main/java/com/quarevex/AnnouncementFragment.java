/*
 * Shows a list of CourseAnnouncement rows in a ListView. newInstance and refreshData both just
 * replace the list reference the fragment holds. The inner adapter reads that field on every call,
 * so the rows show whichever list was set last. onCreateView creates the adapter, which
 * refreshData then uses to ask for a redraw.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.domain.CourseAnnouncement;
import com.example.foxconniqdemo.R;
import com.pelvalix.ScreenMetrics;

import java.util.List;

/**
 * One time slot (morning, afternoon or evening) of CourseAnnouncementActivity: lists the slot's
 * announcements, one row each with the course name, time, classroom and lecturer. The activity's
 * search hands in filtered lists through refreshData.
 */
public class AnnouncementFragment extends Fragment {

    private List<CourseAnnouncement> announcements;
    private AnnouncementAdapter adapter;

    public static AnnouncementFragment newInstance(List<CourseAnnouncement> announcements) {
        AnnouncementFragment fragment = new AnnouncementFragment();
        // The list is stored in a field rather than in the arguments Bundle, so the fragment holds
        // the caller's list object itself.
        fragment.announcements = announcements;
        return fragment;
    }

    /**
     * May come before the view exists; the list is kept and shown once it does.
     */
    public void refreshData(List<CourseAnnouncement> announcements) {
        this.announcements = announcements;
        // notifyDataSetChanged makes the ListView call getCount and getView again, which now read
        // the new list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_announcement, null);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_announcement);
        adapter = new AnnouncementAdapter();
        listView.setAdapter(adapter);
        return rootView;
    }

    class AnnouncementAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing before
            // any data arrives.
            return announcements == null ? 0 : announcements.size();
        }

        @Override
        public Object getItem(int i) {
            return announcements.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids do not stay with an item across refreshes.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            AnnouncementViewHolder holder;
            // A recycled row already carries its holder in its tag, so findViewById, the padding
            // and the labels run only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.kecheng_plan_adapter, null);
                holder = new AnnouncementViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AnnouncementViewHolder) convertView.getTag();
            }
            CourseAnnouncement announcement = announcements.get(i);
            holder.titleView.setText(announcement.getCCOURSENAME());
            holder.timeCodeView.setText(announcement.getCTIME());
            holder.roomCodeView.setText(announcement.getCLASSROOM());
            holder.teacherCodeView.setText(announcement.getCNAME());
            return convertView;
        }

        /** The row of the class plan list (KechengPlanAdapter), with the same labels. */
        class AnnouncementViewHolder {
            TextView titleView;
            TextView timeCodeView;
            TextView roomCodeView;
            TextView teacherCodeView;

            AnnouncementViewHolder(View itemView) {
                // The row container gets the same padding on all four sides: three times the unit
                // ScreenMetrics.scaledUnit45 returns.
                int padding = 3 * ScreenMetrics.scaledUnit45();
                itemView.findViewById(R.id.kecheng_plan_li1).setPadding(padding, padding, padding, padding);
                titleView = (TextView) itemView.findViewById(R.id.kecheng_plan_ad_title);
                // The plan row's view ids take new meanings here: the object code slot shows the
                // time, the time code slot the classroom, and the learning-time slot the lecturer,
                // matching the labels set below.
                timeCodeView = (TextView) itemView.findViewById(R.id.kecheng_plan_object_code);
                roomCodeView = (TextView) itemView.findViewById(R.id.kecheng_plan_time_code);
                teacherCodeView = (TextView) itemView.findViewById(R.id.kecheng_plan_learntime_code);
                ((TextView) itemView.findViewById(R.id.kecheng_plan_object)).setText("时间:\t");
                ((TextView) itemView.findViewById(R.id.kecheng_plan_time)).setText("教室:\t");
                ((TextView) itemView.findViewById(R.id.kecheng_plan_learntime)).setText("讲师:\t");
            }
        }
    }
}
