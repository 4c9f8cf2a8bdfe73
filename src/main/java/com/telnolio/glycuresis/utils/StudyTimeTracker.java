/*
 * Static, process-wide tracking of study time for the current course chapter. A daemon Timer adds
 * one to studySeconds each second while isStudying is true and a user is logged in.
 * saveCurrentCourse snapshots the AppSession course, chapter and purchase flag. The stop methods
 * send a Monitor event, post a JSON study record on a background thread and send a StudyEnd event,
 * then reset the counters. startTimer must set startTime before a stop method measures duration
 * from it.
 */
package com.telnolio.glycuresis.utils;

import android.util.Log;

import com.MyApplication.MyApplication;
import com.api.AppConfig;
import com.bean.Kecheng_play_index;
import com.bean.Kecheng_tj;
import com.bean.User_Info;
import com.app.cart.CourseTagHelper;
import com.location.LocationHelper;
import com.pelvalix.AppSession;
import com.pelvalix.BigDataReporter;
import com.pelvalix.StudyRecorder;
import com.utils.DialogUtil;
import com.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyTimeTracker {
    public static boolean isStudying = false;
    /**
     * Incremented only by the timer task. Reset to 0 by saveCurrentCourse and by both stop
     * methods.
     */
    public static int studySeconds = 0;
    /**
     * Seconds from startTime to the moment of stopping. It is computed just before the JSON record
     * is built, which reads it, and is then reset to 0.
     */
    public static long studyDuration = 0;
    public static String startTime;
    public static Kecheng_tj currentCourse;
    public static Kecheng_play_index currentChapter;
    public static boolean purchased;
    /**
     * Created once. The single timerTask instance can be scheduled on a Timer only once, so the
     * null check in startTimer keeps schedule from throwing on a second call.
     */
    private static Timer timer;

    private static TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            // Ticks count only while both conditions hold, so time spent as a guest or paused is
            // not added.
            if (isStudying && User_Info.getUser() != null) {
                studySeconds++;
            }
        }
    };

    public static void startTimer() {
        // startTime is reset on every call, even when the timer is already running, so each call
        // opens a new measuring window.
        startTime = StudyRecorder.currentTimeString();
        if (timer == null) {
            // A daemon thread does not keep the process alive. The first tick runs at once, then
            // one tick every 1000 ms.
            timer = new Timer(true);
            timer.schedule(timerTask, 0, 1000);
        }
    }

    public static void uploadStudyStatus(final String study) {
        // Posts the "study" form field, encoded as UTF-8, with device headers on a new thread. Any
        // exception is swallowed, and the connection manager is shut down in finally either way.
        new Thread() {

            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("study", study));
                    HttpPost request = new HttpPost(
                            AppConfig.studyTimeUrl);
                    request.addHeader("DeviceType", "android");
                    request.addHeader("DeviceUserId",
                            UserInfoUtil.getUserId(MyApplication.getContext()));
                    request.addHeader("DeviceVersionStr", "3");
                    request.setEntity(new UrlEncodedFormEntity(params,
                            HTTP.UTF_8));
                    HttpResponse response = client.execute(request);
                    Log.e("我要学习5",
                            response.getStatusLine().getStatusCode() + ",");
                    // The response body is read only for status 200, and it is only logged.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(
                                response.getEntity(), HTTP.UTF_8);
                        Log.e("我要学习5S", result + ",");
                    }
                } catch (Exception e) {

                } finally {
                    client.getConnectionManager().shutdown();
                }

            }

        }.start();
    }

    public static void reportEvent(String category, String action) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            // Reads the live AppSession course and chapter, not the snapshot fields that
            // reportMonitor uses.
            map.put("CourseID", AppSession.currentTj.getCourseId() + "");
            map.put("ChapterID", (AppSession.playIndex == null ? "0"
                    : AppSession.playIndex.getChapterId() + "") + "");
            map.put("TimeLine", studySeconds + "");
            map.put("CateogryCourseClass", CourseTagHelper.buildCategoryLabel());
            map.put("WareID", (AppSession.playIndex == null ? "0"
                    : AppSession.playIndex.getWareId() + "") + "");
            map.put("FileType", AppSession.playIndex.getType() + "");
            map.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
            // TimeSum is wall-clock seconds since startTime, while TimeLine is the timer's count
            // of active seconds.
            map.put("TimeSum", StudyRecorder.secondsBetween(startTime,
                    StudyRecorder.currentTimeString()) + "");
            // Priced courses report Bought or NoBuy from AppSession.isCoursePurchased; free ones
            // report Free.
            if (AppSession.currentTj.getPrice() != 0) {
                map.put("CourseType", AppSession.isCoursePurchased ? "Bought"
                        : "NoBuy");

            } else {
                map.put("CourseType", "Free");
            }

            // Sent with a category/action pair such as {"Course","StudyEnd"}; any exception drops
            // the event silently.
            BigDataReporter.reportAction(new String[]{category, action}, map);
        } catch (NullPointerException e) {

        } catch (Exception e) {

        }
    }

    public static void stopStudy() {
        // The order matters. The monitor event goes first while studySeconds still holds the
        // count, and duration is computed before buildReportJson reads it; resetting first would
        // send zeros.
        reportMonitor("Monitor");
        studyDuration = StudyRecorder.secondsBetween(startTime,
                StudyRecorder.currentTimeString());
        uploadStudyStatus(buildReportJson());
       if (!AppSession.isReviewMode) {
        	reportEvent("Course", "StudyEnd");
        } else {
        	reportEvent("Review", "StudyEnd");
        }
        // A fresh startTime starts the next window, and the null currentCourse lets the next
        // saveCurrentCourse take a new snapshot.
        startTime = StudyRecorder.currentTimeString();
        studyDuration = 0;
        studySeconds=0;
        currentCourse = null;
        isStudying = false;

    }

    /**
     * Reports only for mp4 chapters with at least 2 counted seconds; with studySeconds at 1,
     * nothing is sent. Course and chapter come from the snapshot, but the price check reads
     * AppSession.currentTj, and a NullPointerException (for example, no saved course) skips the
     * report.
     */
    private static void reportMonitor(String action) {
        try {
            if (currentChapter != null) {
                if (currentChapter.getType().equalsIgnoreCase("mp4")) {
                    if (studySeconds >= 2) {
                        HashMap<String, String> map2 = new HashMap<String, String>();
                        map2.put("CourseID", currentCourse.getCourseId() + "");
                        map2.put("ChapterID",
                                (currentChapter == null ? "0" : currentChapter
                                        .getChapterId() + "")
                                        + "");
                        map2.put("TimeLine", studySeconds + "");
                        map2.put("CateogryCourseClass",
                                CourseTagHelper.buildCategoryLabel());
                        map2.put("WareID",
                                (currentChapter != null ? currentChapter
                                        .getWareId() : "0")
                                        + "");
                        map2.put("FileType",
                                (currentChapter == null ? "mp4" : currentChapter
                                        .getType())
                                        + "");
                        map2.put("GenreCourseClass", CourseTagHelper.buildGenreLabel());
                        if (AppSession.currentTj.getPrice() != 0) {
                            map2.put("CourseType",
                                    purchased ? "Bought" : "NoBuy");

                        } else {
                            map2.put("CourseType", "Free");
                        }
                        if (!AppSession.isReviewMode) {
                            BigDataReporter.reportAction(new String[]{"Course", action},
                                    map2);
                        } else {
                            BigDataReporter.reportAction(new String[]{"Review", action},
                                    map2);
                        }
                    }

                }
            }
        } catch (NullPointerException e) {

        }
    }

    public static void saveCurrentCourse() {
        // The guard keeps one snapshot per session, so repeated calls do not reset studySeconds
        // until a stop method clears currentCourse.
        if (currentCourse == null) {
            currentCourse = AppSession.currentTj;
            currentChapter = AppSession.playIndex;
            purchased = AppSession.isCoursePurchased;
            studySeconds = 0;
        }

    }

    /**
     * Guests get a placeholder name with uid and companyid "0". Course and courseware fields come
     * from the live AppSession, and the location strings are parsed to doubles.
     */
    public static String buildReportJson() {
        JSONObject jsonObject;
        final String json = null;
        try {
            jsonObject = new JSONObject();
            if (User_Info.getUser() != null) {
                jsonObject.put("username", User_Info.getUser());
                jsonObject.put("uid",
                        UserInfoUtil.getUserUid(DialogUtil.mContext));
                jsonObject.put("companyid",
                        AppSession.currentCompanyId);
            } else {
                jsonObject.put("username", "游客");
                jsonObject.put("uid", "0");
                jsonObject.put("companyid",
                        "0");
            }

            jsonObject.put("courseid", AppSession.currentTj.getCourseId());
            jsonObject.put("coursename", AppSession.currentTj.getName());
            jsonObject.put("device", "ANDROID");
            jsonObject.put("coursewareid", AppSession.playIndex.getWareId());
            jsonObject.put("coursewarename", AppSession.playIndex.getName());
            jsonObject.put("ip", BigDataReporter.getLocalIpAddress());
            jsonObject.put("duration", studyDuration);
            jsonObject.put("starttime", startTime);
            jsonObject.put("longitude",
                    Double.parseDouble(LocationHelper.longitude));
            jsonObject.put("latitude",
                    Double.parseDouble(LocationHelper.latitude));
            // The JSON is returned only for a logged-in user or a non-"0" longitude. A guest with
            // longitude "0", or any JSONException or NullPointerException, yields null.
            if (User_Info.getUser() != null
                    || !LocationHelper.longitude.equalsIgnoreCase("0")) {
                return jsonObject.toString();
            }
        } catch (JSONException | NullPointerException e) {

        }

        return json;
    }

    /**
     * Works like stopStudy, except that afterwards it snapshots the current AppSession course at
     * once. currentCourse is then non-null, so a later saveCurrentCourse keeps this snapshot
     * instead of taking a new one.
     */
    public static void stopStudyWhenInactive() {
        Log.e("我要学习5", "不运行");
        // 不运行时候汇报学习结束
        reportMonitor("Monitor");
        studyDuration = StudyRecorder.secondsBetween(startTime,
                StudyRecorder.currentTimeString());
        uploadStudyStatus(buildReportJson());
        if (!AppSession.isReviewMode) {
            reportEvent("Course", "StudyEnd");
        } else {
            reportEvent("Review", "StudyEnd");
        }

        startTime = StudyRecorder.currentTimeString();
        studyDuration = 0;
        isStudying = false;
        currentCourse = AppSession.currentTj;
        currentChapter = AppSession.playIndex;
        purchased = AppSession.isCoursePurchased;
        studySeconds = 0;
    }

}
