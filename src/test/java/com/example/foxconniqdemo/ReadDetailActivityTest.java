/*
 * Tests ReadDetailActivity, opened as the Discover list opens it, with the article's id, page URL,
 * title, like state and comment count as extras. The open helper checks which page is loaded, runs
 * the web client's page-finished callback itself, and waits for the two comments to load. The
 * tests then like a comment, like the article, add it to favourites and share it. Comments and
 * replies are written through the activity's popup, and a comment's thread is opened. AppSession's
 * static maps hold the like and favourite state that the tests check.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvalix.AppSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading an article opened from the Discover list: its page, likes, favourite, share, comments. */
public class ReadDetailActivityTest extends ReadTest {

    private ReadDetailActivity open() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadDetailActivity.class)
                .putExtra("url", server.base() + "v1/news/n201/page").putExtra("id", "n201")
                .putExtra("title", "Five habits of fast learners").putExtra("likestatus", false)
                .putExtra("comment_count", 2).putExtra("collectStatus", false);
        ReadDetailActivity activity = Robolectric.buildActivity(ReadDetailActivity.class, intent).setup().get();
        // The page is loaded with the user's access token appended.
        assertEquals(server.base() + "v1/news/n201/page?access_token=student1", shadowOf(activity.aboutWeb).getLastLoadedUrl());
        // The shadow WebView loads nothing, so the page-finished callback that starts the comment
        // fetch is called by hand.
        shadowOf(activity.aboutWeb).getWebViewClient().onPageFinished(activity.aboutWeb, shadowOf(activity.aboutWeb).getLastLoadedUrl());
        // The article's two comments arrive asynchronously.
        waitFor(() -> activity.datas.size() == 2);
        return activity;
    }

    @Test
    public void likeFavouriteShareAndLikeAComment() {
        ReadDetailActivity activity = open();
        View first = row(activity, 0);
        // A comment without a user name shows "匿名".
        assertEquals("匿名", ((TextView) first.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("Where is the second part?", ((TextView) first.findViewById(R.id.tv_zan_rouse)).getText().toString());

        // liking a comment leaves the article's own like state alone
        first.findViewById(R.id.rb_zan).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", ((TextView) first.findViewById(R.id.zan_tv_count)).getText().toString());
        // Liking a comment must not create an entry for the article in the article-like map.
        assertFalse(AppSession.newsLikedMap.containsKey("n201"));

        // The article's like box sits in the header view held in activity.inflate, not in the
        // activity's own layout.
        CheckBox like = activity.inflate.findViewById(R.id.news_like);
        like.performClick();
        waitFor(() -> Boolean.TRUE.equals(AppSession.newsLikedMap.get("n201")));

        activity.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful favourite is recorded as true under the article id.
        assertTrue(AppSession.newsFavoritedMap.get("n201"));

        activity.findViewById(R.id.iv_share).performClick();
        // Share target 2 fails in the test environment, and the toast names the WEIXIN platform.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("WEIXIN 分享失败啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentAndReplyThenOpenTheThread() {
        ReadDetailActivity activity = open();
        // Opens the comment popup that send fills and submits.
        activity.findViewById(R.id.tv_pinglun).performClick();
        send(activity, "Nice summary");
        // The new comment is inserted at index 0, so the list grows from two to three.
        waitFor(() -> activity.datas.size() == 3);
        assertEquals("Nice summary", activity.datas.get(0).getContent());
        // The visible comment count follows the list to 3.
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_pl_count)).getText().toString());

        // Index 2 is the comment that already has replies, since the new comment pushed the older
        // ones down one.
        View withReplies = row(activity, 2);
        withReplies.findViewById(R.id.iv_cmment).performClick();
        send(activity, "Me too");
        // The reply is counted on that comment, taking it to 4, but only 3 replies are shown under
        // it.
        waitFor(() -> activity.datas.get(2).getReply_count() == 4);
        assertEquals(3, ((ViewGroup) row(activity, 2).findViewById(R.id.fl_rp)).getChildCount());

        // Tapping the comment's time opens its thread with both the comment id and the article id.
        row(activity, 2).findViewById(R.id.tv_time).performClick();
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsPLActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("m1", thread.getStringExtra("id"));
        assertEquals("n201", thread.getStringExtra("newid"));
    }

    /**
     * The popup's first child is the text field and its second the send button.
     */
    private static void send(ReadDetailActivity activity, String text) {
        ViewGroup box = (ViewGroup) activity.popWin.getContentView();
        ((EditText) box.getChildAt(0)).setText(text);
        box.getChildAt(1).performClick();
    }

    /**
     * Lays the list out at 480 by 6000 pixels; comments start at adapter position 2, after two
     * leading rows.
     */
    private static View row(ReadDetailActivity activity, int position) {
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 480, 6000);
        return activity.recyclerView.findViewHolderForAdapterPosition(position + 2).itemView;
    }
}
