/*
 * Starts ExampleListActivity and checks that its list holds six entries and that tapping the
 * second shows a toast naming it, HTTP.
 */
package com.telnolio.glycuresis;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.example.foxconniqdemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExampleListActivityTest {

    @Test
    public void listsTheExamplesAndNamesTheOneTapped() {
        ExampleListActivity examples = Robolectric.buildActivity(ExampleListActivity.class).setup().get();
        ListView list = examples.findViewById(R.id.lv_example);
        assertEquals(6, list.getAdapter().getCount());
        // The second row's view is passed with position 1 and id 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("HTTP", ShadowToast.getTextOfLatestToast());
    }
}
