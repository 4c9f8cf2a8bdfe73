/*
 * Shows a bottom comment bar whose send button posts the typed text for one item, either as a new
 * comment or as a reply, and hands the parsed result back to the caller's Handler. The constructor
 * fixes the target and the Handler, so one window serves one target. send reads the text on the UI
 * thread and runs the HTTP POST and JSON parse on a new thread. It then returns to the UI thread
 * through runOnUiThread, where it either shows a failure toast or posts the message and dismisses.
 * post is a blocking HttpURLConnection helper called only from that worker thread.
 */
package com.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.api.ApiUrls;
import com.domain.NewsPLBean;
import com.google.gson.Gson;
import com.utils.ToastUtils;
import com.utils.UserInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 评论输入框：an edit box and a send button at the bottom of the screen. Sending posts the text as
 * JSON {"username","content"} with the user's access_token: a new comment on globalId to
 * commentsBaseUrl + globalId + "/comments" when replyId is empty, else a reply to that comment to
 * commentReplyUrl + globalId + "/" + replyId + "/reply". The created comment (or reply) that the
 * server returns goes to the handler as what 6, arg1 0 with a NewsPLBean.CommentsBean (or arg1 1
 * with a NewsPLBean.CommentsBean.ReplyCommentsBean), and the window closes.
 */
public class CommentPopupWindow extends PopupWindow {
    private Activity activity;
    private String globalId;
    /**
     * Null or empty means a new top-level comment, since TextUtils.isEmpty covers both; any other
     * value is the id of the comment being replied to.
     */
    private String replyId;
    private Handler handler;
    private EditText editText;

    public CommentPopupWindow(Activity activity, String globalId, String replyId, Handler handler) {
        super(activity);
        this.activity = activity;
        this.globalId = globalId;
        this.replyId = replyId;
        this.handler = handler;

        LinearLayout layout = new LinearLayout(activity);
        // Converts 8dp to pixels; e.g. at density 2.0 the padding is 16px on each side.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        editText = new EditText(activity);
        // Width 0 with weight 1 makes the edit box take all the width the send button leaves.
        layout.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(activity);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        layout.addView(sendButton);

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable lets the EditText inside the popup take keyboard input; with the background
        // drawable set above, touches outside dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void send() {
        // Whitespace-only input trims to empty and is dropped silently, with no toast and no
        // request.
        final String content = editText.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }
        // isReply picks the URL and the Gson target class and becomes arg1 of the result message,
        // so the three must stay in step.
        final boolean isReply = !TextUtils.isEmpty(replyId);
        final String url = isReply
                ? ApiUrls.commentReplyUrl + globalId + "/" + replyId + "/reply"
                : ApiUrls.commentsBaseUrl + globalId + "/comments";
        // Read on the UI thread before the worker starts; the same value goes out as the
        // access_token query parameter and as the JSON username.
        final String userName = UserInfoUtil.getUserName(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on every failure path: a non-200 status, a network exception or a
                // JSON parse error all end in the same failure toast.
                Object created = null;
                try {
                    String result = post(url + "?access_token=" + userName, userName, content);
                    if (result != null) {
                        created = new Gson().fromJson(result, isReply
                                ? NewsPLBean.CommentsBean.ReplyCommentsBean.class
                                : NewsPLBean.CommentsBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the anonymous Runnable can only capture values
                // that are not reassigned.
                final Object bean = created;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the window stays open with the typed text, so the user can
                        // press send again.
                        if (bean == null) {
                            ToastUtils.showToast(activity, "评论失败");
                            return;
                        }
                        // obtainMessage(what 6, arg1, arg2 0, obj): the receiver tells comment
                        // from reply by arg1 and must cast obj to the matching bean class.
                        handler.sendMessage(handler.obtainMessage(6, isReply ? 1 : 0, 0, bean));
                        dismiss();
                    }
                });
            }
        }).start();
    }

    /** POSTs {"username","content"} as JSON; the body on 200, else null. */
    private static String post(String url, String userName, String content) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Only the connect timeout is set, 10 seconds; reading the response uses the
            // connection's default timeout.
            connection.setConnectTimeout(10 * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("username", userName);
            params.put("content", content);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(new Gson().toJson(params).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Only exactly 200 counts as success; any other status, 201 included, returns null
            // without reading the body.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    body.write(buffer, 0, length);
                }
            } finally {
                in.close();
            }
            return new String(body.toByteArray(), "UTF-8");
        } finally {
            // Runs on every path, including the null return and exceptions.
            connection.disconnect();
        }
    }
}
