/*
 * Posts an answer string to ApiUrls.answerUrl by starting an AnswerUploadTask, then passes its
 * success or failure on to the caller's own callbacks. The request starts inside the constructor,
 * so creating an instance is the whole call.
 */
package com.example.foxconniqdemo.second_Activity;

import com.api.ApiUrls;

public class AnswerSubmitter {
    public interface ResultCallback {
        public void onResult(String resultStr);
    }

    public interface ErrorCallback {
        public void onError();
    }

    public AnswerSubmitter(final ResultCallback resultCallback,
                           final ErrorCallback errorCallback, String answer) {
        new AnswerUploadTask(ApiUrls.answerUrl, HttpMethod.POST,
                new AnswerUploadTask.ResultCallback() {
                    @Override
                    public void onResult(String resultStr) {
                        // Each callback is checked for null, so a caller may pass only the one it
                        // needs and the other outcome is silently dropped.
                        if (resultCallback != null) {
                            resultCallback.onResult(resultStr);
                        }
                    }
                }, new AnswerUploadTask.ErrorCallback() {
            @Override
            public void onError() {
                if (errorCallback != null) {
                    errorCallback.onError();
                }
            }
        }, answer);
    }
}
