/*
 * Turns a message item into navigation. dispatchMessage picks a target from the item's one-letter
 * type and starts the matching activity, either directly or after a network lookup. For project,
 * course and news targets it first fetches the record, stores it in AppSession where needed, and
 * starts the detail screen from the request callback. Each navigation clears
 * AppSession.adSkipCurrent. Request failures and empty lookups post status code 0 or 2 to a static
 * handler.
 */
package com.example.foxconniqdemo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bean.Kecheng_project;
import com.bean.Kecheng_tj;
import com.api.ApiUrls;
import com.api.AppConfig;
import com.domain.CourseCategoryBean;
import com.domain.MyMessageBean;
import com.domain.newsBean;
import com.example.foxconniqdemo.Second_class.Kecheng_series;
import com.example.foxconniqdemo.Second_class.Theme_kechenglist_project_ad;
import com.example.foxconniqdemo.second_Activity.Ask;
import com.valroto.widght.WebActivity;
import com.pelvalix.AppSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.net.HttpRequestTask;
import com.telnolio.glycuresis.Kecheng_playcontent;
import com.utils.DataUtils;
import com.utils.HttpUtls;

import java.lang.reflect.Type;
import java.util.List;

public class MessageRouter {
    /**
     * Created once at class load and shared by all requests. Code 0 is posted on a failed request
     * and 2 on an empty lookup; this class never posts 1.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;
                case 1:

                    break;
                case 2:

                    break;
            }
        }
    };

    /**
     * Sends ProjectDetail=<id> to courseProjectUrl2. The first Kecheng_project in the reply
     * becomes AppSession.currentProject, "广告" is added to the session history, and the series
     * screen opens.
     */
    public static void openProjectDetail(int projectId, final Context context) {
        final String url = AppConfig.courseProjectUrl2;
        String params = "ProjectDetail=" + projectId;
        new HttpRequestTask(params, new HttpRequestTask.RequestCallback() {
            @Override
            public void onSuccess(String responseContent) {
                // A null body or the literal "[]" counts as no result. Any other body is parsed as
                // a JSON list and its first element is used.
                if (responseContent == null || responseContent.equals("[]")) {
                    handler.sendEmptyMessage(2);
                } else {
                    Gson gson = new Gson();
                    List<Kecheng_project> pros = gson.fromJson(responseContent, new TypeToken<List<Kecheng_project>>() {
                    }.getType());
                    Kecheng_project project = pros.get(0);
                    AppSession.currentProject = project;
                    AppSession.addHistory("广告");
                    context.startActivity(new Intent(context,
                            Kecheng_series.class));
                    AppSession.adSkipCurrent = null;
                }
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(0);
            }
        }).execute(new String[]{url});
    }

    /**
     * Compares the type with each letter in turn, ignoring case, so "d" and "D" both open a
     * course. The tests are separate ifs, but one type string can match at most one letter. A null
     * type or null item throws NullPointerException, which is logged like any other exception, and
     * no navigation happens.
     */
    public static void dispatchMessage(MyMessageBean.DataBean item,Context context) {
        // 根据消息类型跳转到对应页面
        try {
            if (item.getType().equalsIgnoreCase("D")) {
                openCourseDetail(item.getCourseId(), context);

            }
            if (item.getType().equalsIgnoreCase("P")) {
                openProjectDetail(item.getProjectId(), context);
            }

            if (item.getType().equalsIgnoreCase("G")) {
                // For example, a category id of "12" with level 2 opens the theme list, while
                // level 0 stores the category and stops.
                CourseCategoryBean bean = new CourseCategoryBean();
                // A non-numeric category id throws here. It is caught below like every other
                // exception, and the error is logged.
                bean.setCategoryId(Integer.parseInt(item.getCategoryId()));
                bean.setName(item.getText());
                bean.setLevel(item.getCategoryLevel());
                bean.setCompanyId(item.getCompanyId());
                AppSession.currentCategory = bean;
                // A category id or level of 0 leaves the category in AppSession but opens no
                // screen. The company id is copied to the session as a string only on this path.
                if (bean.getCategoryId() != 0 && bean.getLevel() != 0) {
                    AppSession.currentCompanyId = bean.getCompanyId() + "";
                    AppSession.addHistory("广告");
                    context.startActivity(new Intent(context,
                            Theme_kechenglist_project_ad.class));
                    AppSession.adSkipCurrent = null;

                }
            }

            if (item.getType().equalsIgnoreCase("S"))//开始视频课程的学习
            {
                context.startActivity(new Intent(context, StudyTasksActivity.class));
                AppSession.adSkipCurrent = null;
            }
            if (item.getType().equalsIgnoreCase("E"))//开始考试
            {
                context.startActivity(new Intent(context, TestTasksActivity2.class));
                AppSession.adSkipCurrent = null;
            }
            if (item.getType().equalsIgnoreCase("R"))//日常学习
            {
                context.startActivity(new Intent(context, Ask.class));
                AppSession.adSkipCurrent = null;
            }
            if (item.getType().equalsIgnoreCase("W")) {
                // The page opens only when the link has at least one character. The item's text is
                // used as the page title.
                Intent intent = new Intent(context, WebActivity.class);
                if (null != item.getWebLink() && item.getWebLink().length() >= 1) {
                    intent.putExtra("url", item.getWebLink());
                    intent.putExtra("title", item.getText());
                    context.startActivity(intent);
                    AppSession.adSkipCurrent = null;
                }
            }
            if (item.getType().equalsIgnoreCase("N")) {
                // A news item without an id is ignored.
                if (item.getNewsId() != null) {
                    openNewsDetail(item.getNewsId(), context);
                }
            }
        } catch (final NullPointerException e) {
            Log.e("MessageRouter", "dispatchMessage failed", e);
        } catch (final Exception e) {
            Log.e("MessageRouter", "dispatchMessage failed", e);
        }
    }

    /**
     * Follows the same flow as openProjectDetail, but sends CourseId=<id> to courseListUrl2. It
     * stores the first Kecheng_tj as AppSession.currentTj and opens the play screen. Unlike the
     * project path, it adds no history entry.
     */
    public static void openCourseDetail(String CourseId, final Context context) {
        String courseUrl = AppConfig.courseListUrl2;
        String params = "CourseId=" + CourseId;
        new HttpRequestTask(params, new HttpRequestTask.RequestCallback() {

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(String responseContent) {
                if (responseContent == null || responseContent.equals("[]")) {
                    handler.sendEmptyMessage(2);
                } else {
                    Gson gson = new Gson();
                    List<Kecheng_tj> courses = gson.fromJson(
                            responseContent,
                            new TypeToken<List<Kecheng_tj>>() {
                            }.getType());
                    Kecheng_tj course = courses.get(0);
                    AppSession.currentTj = course;
                    context.startActivity(new Intent(context,
                            Kecheng_playcontent.class));
                    AppSession.adSkipCurrent = null;
                }
            }
        }).execute(new String[]{courseUrl});
    }

    /**
     * Appends the id directly to newsDetailUrl and parses the reply as a single NewsBean through
     * DataUtils.parseJson. If the result is non-null, it opens ReadDetailActivity with the news id
     * and url as extras. A null result or a failed request opens nothing.
     */
    private static void openNewsDetail(String NewsId, final Context context) {
        String url = ApiUrls.newsDetailUrl + NewsId;
        HttpUtls.getResultData(url, new HttpUtls.ResultListener() {

            @Override
            public void onSuccess(String responseContent) {
                // The anonymous TypeToken subclass keeps the generic target type, which Gson needs
                // for parsing.
                Type type = new TypeToken<newsBean.NewsBean>() {
                }.getType();
                newsBean.NewsBean news = (newsBean.NewsBean) DataUtils.parseJson(responseContent, type, context);
                if (news != null) {
                    Intent intent = new Intent(context, ReadDetailActivity.class);
                    intent.putExtra("id", news.getId());
                    intent.putExtra("url", news.getNews_url());
                    context.startActivity(intent);
                    AppSession.adSkipCurrent = null;
                }

            }

            @Override
            public void onFailure() {

            }
        });
    }
}
