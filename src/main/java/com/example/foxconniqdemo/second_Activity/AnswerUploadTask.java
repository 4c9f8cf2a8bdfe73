/*
 * Sends one form-encoded POST with a single "answer" field on a background AsyncTask and reports
 * back on the UI thread. doInBackground calls upload, which returns the response body only for
 * HTTP 200 and null otherwise; onPostExecute passes that value to deliver. Success is reported
 * only when the body is exactly "ok". Any other body, a non-200 status or an exception reaches the
 * error callback.
 */
package com.example.foxconniqdemo.second_Activity;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class AnswerUploadTask {

    public interface ResultCallback { // 定义了一个，回调接口
        public void onResult(String resultStr); // 接口方法，用于返回数据
    }

    public interface ErrorCallback { // 定义了一个，回调接口
        public void onError(); // 接口方法，用于通知上传失败
    }

    public AnswerUploadTask(final String url, HttpMethod method, final ResultCallback resultCallback,
                         final ErrorCallback errorCallback, final String answer) {
        // execute() at the end of the constructor starts the task at once, so each instance sends
        // one request.
        new AsyncTask<Void, Void, String>() {
            // Kept as a field of the task so the response is still reachable after the try block
            // inside upload.
            HttpResponse httpResponse = null;

            protected String upload(Void... params) {
                String result = null;
                HttpPost httpPost = null; //1.请求类型
                HttpClient httpClient = null;
                try {
                    if (answer != null) {
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("answer", answer));
                            //设置超时时间
                            httpClient = new DefaultHttpClient();
                            // Only the connection timeout of 3000 ms is set here; the socket read
                            // timeout keeps the client default.
                            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000); // 设置连接超时
                            httpPost = new HttpPost(url);   //2.设置URl
                            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));//3.设置提交的数据
                            httpResponse = httpClient.execute(httpPost);  //4.执行请求
                        Log.e("code", "" + httpResponse.getStatusLine().getStatusCode()); //5.获取状态码
                        // Any status other than 200 leaves result null, which deliver turns into
                        // an error.
                        if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                            result = EntityUtils.toString(httpResponse.getEntity()); //读取返回的数据
                            System.out.println("数据上传成功了！" + result);

                        }

                    }

                    System.out.println("Request url:" + httpPost.getURI());
                    System.out.println("Request data:" + answer);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Shutting down the connection manager frees the client's connections both
                    // after success and after an exception.
                    if (httpClient != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                }

                return result;
            }

            protected void deliver(String result) {
                Log.e("报错", String.valueOf(result));
                // The match is exact and case-sensitive. A 200 reply of "OK" or "ok\n" goes to
                // onError. "ok".equals(null) is false, so a failed upload also lands there.
                if ("ok".equals(result)) {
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
            protected String doInBackground(Void... params) {
                // Runs off the UI thread, which is why the blocking network call is made here.
                return upload(params);
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the UI thread, so both callbacks are free to update views.
                deliver(s);
            }
        }.execute();
    }
}
