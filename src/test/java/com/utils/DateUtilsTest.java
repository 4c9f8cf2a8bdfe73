/*
 * Checks that DateUtils turns "yyyy-MM-dd HH:mm:ss" text into milliseconds and back, that
 * getlongTime and getlongTime1 use one scale, and how a countdown in milliseconds splits into
 * units.
 */
package com.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void timesRoundTripAndCountdownsSplitIntoUnits() {
        long t = DateUtils.getlongTime("2017-05-01 10:20:30");
        assertEquals("2017-05-01 10:20:30", DateUtils.gettime(t));
        assertEquals(90 * 60 * 1000L, DateUtils.getlongTime("2017-05-01 11:50:30") - DateUtils.getlongTime1("2017-05-01 10:20:30"));
        assertEquals("2017-05-01", DateUtils.str2Datem("2017-05-01 10:20:30"));

        long left = ((((400L * 24 + 5) * 60 + 7) * 60) + 9) * 1000; // 400 days 5 h 7 min 9 s
        // A year counts as 365 days: 400 days give 1 year and 35 days, while getday below gives
        // the whole 400.
        assertEquals(1, DateUtils.getYear1(left));
        assertEquals(35, DateUtils.getDay1(left));
        assertEquals(5, DateUtils.getHour1(left));
        assertEquals(7, DateUtils.getMinute1(left));
        assertEquals(9, DateUtils.getSecond1(left));
        assertEquals("400", DateUtils.getday(left));
        assertEquals("5", DateUtils.getHour(left));
        assertEquals("7", DateUtils.getMinute(left));

        // 125 seconds split into 2 minutes and 5 seconds, each padded to two digits.
        assertEquals("02:05", DateUtils.getNotemint("125") + ":" + DateUtils.getNoteSecond("125"));
    }
}
