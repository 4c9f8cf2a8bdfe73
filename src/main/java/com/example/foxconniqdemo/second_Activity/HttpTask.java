/*
 * Performs one HTTP request with HttpURLConnection on an AsyncTask and returns the whole response
 * body as a string. For POST the data is written into the request body; for any other method it is
 * appended to the URL as a query string. request reads the body on a background thread. deliver
 * then runs on the UI thread and calls the result callback for a non-null body, or the error
 * callback when an exception left the result null. The request starts as soon as the constructor
 * runs.
 */
package com.example.foxconniqdemo.second_Activity;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpTask {

    public interface ResultCallback { // 定义了一个，回调接口
        public void onResult(String resultStr); // 接口方法，用于返回数据
    }

    public interface ErrorCallback { // 定义了一个，回调接口
        public void onError(); // 接口方法，用于通知请求失败
    }
    public HttpTask(String url, HttpMethod method, final ResultCallback resultCallback,
                      final ErrorCallback errorCallback, final String data) {
        //调用网络编程数据请求操作要在一个单独的线程里操作 new一个异步任务出来执行：
        new AsyncTask<Void,Void,String>() {
            // Connection and streams are task fields so the finally block in request can close
            // whichever of them were opened before a failure.
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            BufferedWriter writer = null;

            protected String request(Void... params) {
                String result = null;

                try {
                    URL urlStr = new URL(url);

                    connection = (HttpURLConnection) urlStr.openConnection(); // 打开连接

                    // Output is enabled only for POST, because only POST writes a request body.
                    // Turning it on for HttpURLConnection also makes the request a POST.
                    connection.setDoOutput(method == HttpMethod.POST); //允许 通过连接获得输出流
                    connection.setDoInput(true);//允许 通过连接获得输入流

                    if (data != null) {
                        switch (method) {
                            case POST:
                                // The body must be written before getInputStream below, because
                                // opening the input stream sends the request.
                                writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(),"UTF-8"));
                                writer.write(data);
                                writer.flush();
                                break;
                            default:  //非POST方式 ，参数放在url后面
                                urlStr = new URL(url+"?"+data);
                                connection = (HttpURLConnection) urlStr.openConnection(); // 打开连接
                                break;
                        }

                    }
                    // HttpURLConnection throws IOException here for error statuses such as 404 or
                    // 500. Those therefore end in the catch and reach the error callback.
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));

                    StringBuffer resp = new StringBuffer();
                    String tempLine = null;

                    // readLine strips line breaks, so a body of "a\nb" comes back as "ab".
                    while ((tempLine = reader.readLine()) != null) {
                        resp.append(tempLine);
                    }
                    // An empty body gives "", not null, and deliver still treats it as success.
                    result = resp.toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }

            protected void deliver(String result) {
                // Only a null result counts as failure; the HTTP status is not checked here.
                if (result != null) {
                    if (resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                } else {
                    if (errorCallback != null) {
                        errorCallback.onError();
                    }
                }
            }

            @Override
            protected String doInBackground(Void... params) {//定义在非gui线程里操作
                return request(params);
            }

            @Override
            protected void onPostExecute(String s) {//后部分任务执行完成后可以做一个GUI线程才可以操作的事
                deliver(s);
            }

        }.execute(); //执行
    }

}
