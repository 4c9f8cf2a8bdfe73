/*
 * Stand-in for Mob's SMSSDK (com.mob:SMSSDK, which no registry here serves). Sending an SMS is an
 * outside service that can't be had, so the stand-in keeps the code it "sent" for each country and
 * phone (and logs it under the tag "SMSSDK"); getSentCode(country, phone) is how a test or a
 * developer reads it. A submitted code is checked against the kept one. The results reach every
 * registered EventHandler's afterEvent on a worker thread, as the SDK calls them: the event, then
 * RESULT_COMPLETE, or RESULT_ERROR with a Throwable whose message is the JSON {"status","detail"}.
 */
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    /** Sends a new 4-digit code to phone, unless listener's onSendMessage returns true. */
    public static void getVerificationCode(String country, String phone, String tempCode, OnSendMessageHandler listener) {
        if (listener != null && listener.onSendMessage(country, phone)) {
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (sentCodes) {
            sentCodes.put(country + " " + phone, code);
        }
        Log.i("SMSSDK", "code for +" + country + " " + phone + ": " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    /** Checks code against the one sent to phone; a matching code is used up. */
    public static void submitVerificationCode(String country, String phone, String code) {
        String key = country + " " + phone;
        boolean right;
        synchronized (sentCodes) {
            right = code != null && code.equals(sentCodes.get(key));
            if (right) {
                sentCodes.remove(key);
            }
        }
        if (right) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
        }
    }

    /** The stand-in's own: the code last sent to phone and not yet used, or null. */
    public static String getSentCode(String country, String phone) {
        synchronized (sentCodes) {
            return sentCodes.get(country + " " + phone);
        }
    }

    private static void afterEvent(final int event, final int result, final Object data) {
        final List<EventHandler> targets;
        synchronized (handlers) {
            targets = new ArrayList<>(handlers);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : targets) {
                    handler.afterEvent(event, result, data);
                }
            }
        }).start();
    }
}
