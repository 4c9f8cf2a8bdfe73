/*
 * Checks that a course list built without its category shows a toast, finishes itself and sends a
 * crash report whose JSON marks it as automatic and names the exception.
 */
package com.example.foxconniqdemo.Second_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.foxconniqdemo.ServerTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvalix.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A crash while a course list loads is reported to the server (CrashReporter). */
public class CrashReportTest extends ServerTest {

    @Test
    public void aListOpenedWithoutItsCategoryIsClosedAndTheCrashReported() {
        AppSession.currentCategory = null;
        // Only create is run, because the activity is already finishing afterwards and the later
        // lifecycle steps are not needed.
        ActivityController<Theme_kechenglist> list = Robolectric.buildActivity(Theme_kechenglist.class).create();
        assertEquals("请刷新本界面", ShadowToast.getTextOfLatestToast());
        assertTrue(list.get().isFinishing());
        // The report is sent off the main thread, so the server's crash list is polled until it
        // holds exactly one entry.
        waitFor(() -> server.course.crashes.size() == 1);
        JsonObject report = JsonParser.parseString(server.course.crashes.get(0)).getAsJsonObject();
        assertEquals("Y", report.get("auto").getAsString());
        assertTrue(report.get("error").getAsString().contains("NullPointerException"));
    }
}
