/*
 * Checks that the read entry points (getValue, get) and the write entry points (putValue, put,
 * save) of LocalStore share one set of stored values. A number written through one is read through
 * another, and a later write replaces an earlier one. A key never written returns the supplied
 * default.
 */
package com.example.foxconniqdemo.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Test
    public void everyNameReachesOneStore() {
        Context c = RuntimeEnvironment.getApplication();
        String key = "username_count=ucourseid=7";
        // CoursePopup's read before anything is stored, then its store, then QuestionsActyivity's read.
        assertEquals(0, Integer.parseInt(LocalStore.getValue(c, key, Integer.valueOf(0)).toString()));
        LocalStore.putValue(c, key, 3);
        assertEquals(3, Integer.parseInt(LocalStore.get(c, key, 0).toString()));
        LocalStore.put(c, key, 2);
        // The value is compared as text, so the stored 2 is checked through toString whatever
        // boxed type comes back.
        assertEquals("2", LocalStore.getValue(c, key, 0).toString());
        LocalStore.save(c, "token=u", "abc");
        assertEquals("abc", LocalStore.get(c, "token=u", "").toString());
        assertEquals("", LocalStore.get(c, "loginqr=u", "").toString());
    }
}
