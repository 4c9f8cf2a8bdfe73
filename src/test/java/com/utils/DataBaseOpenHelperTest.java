/*
 * Checks that DataBaseOpenHelper.createTable turns a class's String, int and double fields into
 * TEXT, INTEGER and REAL columns and leaves out its static TABLE field. It also checks that a row
 * written through a helper opened with that statement is still there after release and a fresh
 * getInstance with the same name and version.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataBaseOpenHelperTest {

    static class Account {
        static final String TABLE = "ignored";
        String UserName;
        int isloogin;
        long logindate;
        double score;
    }

    @Test
    public void tableFromBeanTakesRowsAndSurvivesClear() {
        String sql = DataBaseOpenHelper.createTable("userinfo", Account.class);
        assertTrue(sql.contains("UserName TEXT") && sql.contains("isloogin INTEGER") && sql.contains("score REAL"));
        assertFalse(sql.contains(" TABLE TEXT"));
        ArrayList<String> sqls = new ArrayList<>();
        sqls.add(sql);
        DataBaseOpenHelper helper = DataBaseOpenHelper.getInstance(RuntimeEnvironment.getApplication(), "user", 1, sqls);
        ContentValues values = new ContentValues();
        // The key is lower-case though the column is UserName; SQLite matches column names
        // regardless of case, so the value still lands in UserName.
        values.put("username", "@alice");
        // A boolean is stored as 1, which the INTEGER read below expects.
        values.put("isloogin", true);
        values.put("score", 1.5);
        assertFalse(helper.insert("userinfo", values) == -1);
        helper.release();

        // Reopened after release, the helper must still hold the row, or moveToNext finds nothing.
        helper = DataBaseOpenHelper.getInstance(RuntimeEnvironment.getApplication(), "user", 1, sqls);
        helper.execSQL("update userinfo set score=?", new Object[]{2.5});
        Cursor cursor = helper.rawQuery("select UserName, isloogin, score from userinfo", null);
        cursor.moveToNext();
        assertEquals("@alice", cursor.getString(cursor.getColumnIndex("UserName")));
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("isloogin")));
        assertEquals(2.5, cursor.getDouble(cursor.getColumnIndex("score")), 0);
        cursor.close();
        // With no where clause, delete returns the number of rows removed, so 1 proves the table
        // held just the one row.
        assertEquals(1, helper.delete("userinfo", null, null));
    }
}
