/*
 * Checks All_KC_Activity's paging and keyboard search against the test server. Each test builds
 * the activity and waits for the first 3 notices. One test then calls onFooterLoad with a null
 * view and expects a fourth notice. The other sends IME_ACTION_SEND from the search field with a
 * term that matches nothing and expects the list to empty.
 */
package com.example.foxconniqdemo.theme.Activity_CL;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The class notices (All_KC_Activity) page on: pulling up adds the next page of the unfiltered list. */
public class ClassNoticePagingTest extends ServerTest {

    @Test
    public void pullingUpAddsTheNextPage() {
        All_KC_Activity notices = Robolectric.buildActivity(All_KC_Activity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.all_recy);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        notices.onFooterLoad(null);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void theKeyboardSendKeySearches() {
        All_KC_Activity notices = Robolectric.buildActivity(All_KC_Activity.class).setup().get();
        RecyclerView list = notices.findViewById(R.id.all_recy);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        TextView search = notices.findViewById(R.id.first_02);
        search.setText("没有这门课");
        // Sending the editor action runs the search just as the keyboard's send key would, without
        // pressing the search button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}
