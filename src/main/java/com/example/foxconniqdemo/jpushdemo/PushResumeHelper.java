/*
 * Opens the page that a push target points to by converting the ad_skip into a message item and
 * passing it to the same router messages use.
 */
package com.example.foxconniqdemo.jpushdemo;

import android.content.Context;

import com.bean.ad_skip;
import com.domain.MyMessageBean;
import com.example.foxconniqdemo.MessageRouter;
import com.google.gson.Gson;

/**
 * 回到前台时打开推送指向的页面，跳转方式与消息相同（MessageRouter 跳转后清空 AppSession.adSkipCurrent）
 */
public class PushResumeHelper {
    public static void resume(ad_skip target, Context context) {
        // 同名的 JSON 字段复制到消息 bean
        Gson gson = new Gson();
        // The JSON round trip copies only fields whose serialized names match; any other fields of
        // DataBean keep their defaults.
        MyMessageBean.DataBean item = gson.fromJson(gson.toJson(target), MyMessageBean.DataBean.class);
        MessageRouter.dispatchMessage(item, context);
    }
}
