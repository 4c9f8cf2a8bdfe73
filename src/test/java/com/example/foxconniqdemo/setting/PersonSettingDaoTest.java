/*
 * Checks that PersonSettingDao keeps one row per user. load returns null before any save, and a
 * second save for the same user replaces the first. The loaded array leaves out the user key, so
 * each other field moves down one index.
 */
package com.example.foxconniqdemo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonSettingDaoTest {

    private static SparseArray<Object> row(String user, String name, String sign) {
        SparseArray<Object> r = new SparseArray<>();
        r.put(0, user); r.put(1, name); r.put(2, sign); r.put(3, "12345"); r.put(4, "a@b.c");
        return r;
    }

    @Test
    public void savesThenUpdatesOneRowPerUser() {
        PersonSettingDao dao = new PersonSettingDao(RuntimeEnvironment.getApplication());
        assertNull(dao.load("u1"));
        dao.save(row("u1", "Nick", "hello"));
        dao.save(row("u1", "Nick2", "bye"));
        SparseArray<Object> got = dao.load("u1");
        // row put the nickname at key 1, the signature at 2 and "12345" at 3, so after loading
        // they sit at keys 0, 1 and 2.
        assertEquals("Nick2", got.get(0));
        assertEquals("bye", got.get(1));
        assertEquals("12345", got.get(2));
    }
}
