package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.domain.LearningRecordBean;
import com.google.gson.JsonParser;
import com.telnolio.glycuresis.Kecheng_playcontent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My courses (the Me tab's 我的课程): the unfinished and the finished courses from the study records. */
public class LearningRecordTest extends AccountTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void listsUnfinishedCoursesAndOpensOne() {
        loggedIn("student1");
        server.player.records.add(JsonParser.parseString( // the first of Project Planning's two wares played to its end
                "{username: student1, courseid: 2002, chapterid: 3, wareid: 200301, progress: 150, page: 0, playtime: 150}").getAsJsonObject());
        LearningRecordActivity a = Robolectric.buildActivity(LearningRecordActivity.class,
                MeTabTest.entry(MeTabTest.meTab(server.base()), "Course")).setup().get();
        View unfinished = a.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = unfinished.findViewById(R.id.lv_note);
        waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        assertEquals(2, rows.getItemCount());
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(list, rows.getItemViewType(1));
        rows.onBindViewHolder(row, 1);
        assertEquals("Project Planning", ((TextView) row.itemView.findViewById(R.id.textView3)).getText().toString());
        assertEquals("已学习1/2课", ((TextView) row.itemView.findViewById(R.id.tv_dec)).getText().toString());
        rows.onBindViewHolder(row, 0);
        assertEquals("Team Leadership Basics", ((TextView) row.itemView.findViewById(R.id.textView3)).getText().toString());
        assertEquals("已学习1/3课", ((TextView) row.itemView.findViewById(R.id.tv_dec)).getText().toString());
        row.itemView.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Kecheng_playcontent.class.getName(), play.getComponent().getClassName());
        assertEquals(2001, ((LearningRecordBean) play.getSerializableExtra("ldata")).getCourseId());

        ((RadioButton) a.findViewById(R.id.rb_fbfeedback)).setChecked(true);
        waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 2);
        Fragment finished = a.getSupportFragmentManager().getFragments().get(1);
        TextView none = finished.getView().findViewById(R.id.tv_learning_record);
        waitFor(() -> "你还没有学习记录".equals(none.getText().toString()));
    }
}
