/*
 * Makes blocking HTTP calls with HttpURLConnection and returns the response body as a UTF-8
 * string, or null when the status is not 200. Three methods POST a form body and one sends a GET.
 * Each method opens its own connection and disconnects it in a finally block, whatever the
 * outcome. Because the calls block until the server answers, they belong on a background thread;
 * Android rejects network I/O on the main thread. Every successful call also stores its body in
 * the shared static result field.
 */
package com.utils;

import android.os.Build;

import com.MyApplication.MyApplication;
import com.pelvalix.AppSession;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class HttpsConfig {
    /**
     * Holds the body of the latest 200 response from any method here. Each success overwrites it,
     * and a non-200 call leaves the old value in place.
     */
    private static String result;
    /**
     * POSTs map as a URL-encoded form with the device headers plus an examFlag header, and returns
     * the body or null.
     */
    public static String getData(String Url,HashMap<String,String> map,long examFalg) throws Exception {
        URL url = new URL(Url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {

        // Only HTTPS connections take a hostname verifier, and it is the system default held in
        // HOSTNAME_VERIFIER.
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setHostnameVerifier(HOSTNAME_VERIFIER);
        }
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(10 * 1000);
        conn.setDoOutput(true);//启用输出流
        conn.setDoInput(true);//启用输入流
        //设置维持长链接
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("charset","UTF-8");
        conn.setRequestProperty("DeviceType", "android"); // 设备类型
        // The long becomes text by string concatenation, so 1 is sent as "1".
        conn.setRequestProperty("examFlag", examFalg+"");
        conn.setRequestProperty("DeviceUserId", UserInfoUtil.getUserId(MyApplication.getContext())); // 用户ID
        conn.setRequestProperty("DeviceHardware", Build.MODEL + ",,ANDROID," + AppSession.appVersionName + "," + Build.BRAND); // 硬件信息
        conn.setRequestProperty("DeviceVersionStr", "3"); // 版本号
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        String groupData = null;
        Set<Map.Entry<String,String>> entrySet = map.entrySet();
        for(Map.Entry<String,String> entry : entrySet) {
            // Builds key=value pairs joined by "&", encoding the values but not the keys. {a="x
            // y", b="1"} gives "a=x+y&b=1" or "b=1&a=x+y", since HashMap order is not fixed. An
            // empty map leaves groupData null, and getBytes below then throws
            // NullPointerException.
            groupData = (groupData == null ? "" : groupData + "&") + entry.getKey()+"="+ URLEncoder.encode(entry.getValue().toString(), "UTF-8");
        }
        out.write(groupData.getBytes());


        System.out.println(conn.getResponseCode());
        out.flush();
        out.close();
        // Any status other than 200 returns null without reading a body, and the caller gets no
        // status code.
        if (conn.getResponseCode() == 200) {
            System.out.println(22222);

            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream ins = conn.getInputStream();
            try {
                int len = -1;
                while ((len = ins.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                String body = new String(bos.toByteArray(),"UTF-8");
                result = body;
                bos.close();
                return body;
            } finally {
                // Because this sits in a finally block, the stream is closed even when a read or
                // the decoding throws.
                ins.close();
            }
        }
        return null;
        } finally {
            // Runs on every path, including the return of a body and any exception thrown above.
            conn.disconnect();
        }
    }
    /**
     * POSTs two fixed fields, uid and data, with no device or charset headers, and returns the
     * body or null. The body text is encoded with the platform default charset.
     */
    public static String getData1(String Url,String user_id,String data) throws Exception {
        URL url = new URL(Url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {

        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setHostnameVerifier(HOSTNAME_VERIFIER);
        }
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(10 * 1000);
        conn.setDoOutput(true);//启用输出流
        conn.setDoInput(true);//启用输入流
        //设置维持长链接
        conn.setRequestProperty("connection", "keep-alive");

        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // user_id and data are written without URL encoding. A value holding "&" or "="
        // changes the form fields; for example, data "a&b" adds a separate field "b".
        String groupData = "uid="+user_id+"&data="+data;
        out.write(groupData.getBytes());

        System.out.println(conn.getResponseCode());
        out.flush();
        out.close();
        if (conn.getResponseCode() == 200) {
            System.out.println(22222);

            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream ins = conn.getInputStream();
            int len = -1;
            while ((len = ins.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            result = new String(bos.toByteArray(),"UTF-8");
            ins.close();
            bos.close();
            return result;
        }
        return null;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * GETs Url with no device headers and returns the body or null. No hostname verifier is set
     * here, so HTTPS connections keep the default they were opened with.
     */
    public static String getDataRe(String Url) throws Exception {
        URL url = new URL(Url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {

        conn.setRequestMethod("GET");
        conn.setConnectTimeout(10 * 1000);
        //设置维持长链接
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("charset","UTF-8");
        // Nothing is written to this connection first, so reading the status code is what sends
        // the GET.
        if (conn.getResponseCode() == 200) {
            System.out.println(22222);

            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream ins = conn.getInputStream();
            int len = -1;
            while ((len = ins.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            result = new String(bos.toByteArray(),"UTF-8");
            ins.close();
            bos.close();
            return result;
        }
        return null;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Sends the same request as getData1 with only the charset header added, and returns the body
     * or null.
     */
    public static String  postResult(String url,String user_id,String data) throws Exception{
        URL url1 = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
        try {
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setHostnameVerifier(HOSTNAME_VERIFIER);
        }
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(10 * 1000);
        conn.setDoOutput(true);//启用输出流
        conn.setDoInput(true);//启用输入流
        //设置维持长链接
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("charset","UTF-8");

        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // Uses the same unencoded uid and data concatenation as getData1, so the same rule about
        // "&" and "=" applies.
        String groupData = "uid="+user_id+"&data="+data;
        out.write(groupData.getBytes());

        System.out.println(conn.getResponseCode());
        out.flush();
        out.close();
        if (conn.getResponseCode() == 200) {
            System.out.println(22222);

            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream ins = conn.getInputStream();
            int len = -1;
            while ((len = ins.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            result = new String(bos.toByteArray(),"UTF-8");
            ins.close();
            bos.close();

            return result;
        }
        return null;
        } finally {
            conn.disconnect();
        }
    }
    // 使用系统默认的主机名校验
    private static final HostnameVerifier HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
}
