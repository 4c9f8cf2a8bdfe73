/*
 * Checks resources the questionnaire code relies on, without starting any screen. The ask layout
 * must inflate with the view types and child order that Ask casts, and drawables referenced by raw
 * resource number must decode as bitmaps.
 */
package com.example.foxconniqdemo.second_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import com.example.foxconniqdemo.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AskLayoutTest {

    /** Ask casts these views and walks the groups' children by index. */
    @Test
    public void questionnaireLayoutHoldsTheViewsAskWalks() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(R.layout.ask, null);
        assertTrue(root.findViewById(R.id.spring_progress_view) instanceof SpringProgressView);
        ViewGroup choices = root.findViewById(R.id.radioGroup1);
        // Exactly five children, each a RadioButton, because the choices are walked by index 0 to
        // 4.
        assertEquals(5, choices.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertTrue(choices.getChildAt(i) instanceof RadioButton);
        }
        ViewGroup boxes = root.findViewById(R.id.ask_relative);
        // Every child of ask_relative must be a CheckBox; an empty group passes this loop.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            assertTrue(boxes.getChildAt(i) instanceof CheckBox);
        }
    }

    /** Adapters load "res://drawable/<number>" through Fresco, which decodes bitmaps only. */
    @Test
    public void drawablesLoadedByNumberAreBitmaps() {
        Context context = RuntimeEnvironment.getApplication();
        // These ids are raw numbers, so each must still name a drawable, and BitmapFactory must
        // decode it to a non-null bitmap.
        for (int id : new int[] {2130837673, 2130837842, 2130838099, 2130838100}) {
            assertEquals("drawable", context.getResources().getResourceTypeName(id));
            assertNotNull(BitmapFactory.decodeResource(context.getResources(), id));
        }
    }
}
