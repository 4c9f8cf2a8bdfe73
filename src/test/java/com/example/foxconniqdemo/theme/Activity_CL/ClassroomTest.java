package com.example.foxconniqdemo.theme.Activity_CL;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bean.User_Info;
import com.example.foxconniqdemo.ServerTest;

import org.robolectric.Robolectric;

/** The offline classroom tests' base: a logged-in student1 and the few moves the screens need. */
public abstract class ClassroomTest extends ServerTest {
    { User_Info.setUser("student1"); }

    /** Starts the screen with the Intent its caller built. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen {@code from} started. */
    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static int rows(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null ? ((RecyclerView) v).getAdapter().getItemCount() : 0;
    }

    /** Row {@code i} of the list, laid out as on a screen. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static void tap(RecyclerView list, int i) {
        row(list, i).performClick();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
