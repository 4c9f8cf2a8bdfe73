/*
 * Opens a comment's thread (NewsPLActivity) with the extras it reads: the article id, the comment
 * id, the parsed comment, its like count as a string and whether the user liked it. After the
 * replies and the likers' line load, the test checks three things. Loading past the last page
 * sends no request. A like is reported through the static listener the activity calls. The likers'
 * screen (LikeUserInfoActivity) is built from the intent that the likers' line starts.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.domain.NewsPLBean;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A comment's thread opened from an article: its replies, liking it, and who liked it. */
public class NewsPLActivityTest extends ReadTest {

    @Test
    public void repliesLikeAndLikers() throws Exception {
        login();
        // reply_count 3 drives the reply title, and the server returns exactly those three
        // replies.
        NewsPLBean.CommentsBean comment = new Gson().fromJson("{\"id\":\"m1\",\"username\":\"reader7\",\"nickname\":\"Reader Seven\","
                + "\"content\":\"Very useful, thanks.\",\"timestamp\":\"1704250000000\",\"likes_count\":1,\"reply_count\":3}", NewsPLBean.CommentsBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsPLActivity.class).putExtra("newid", "n201")
                .putExtra("id", "m1").putExtra("data", comment).putExtra("count", "1").putExtra("zanStaus", false);
        NewsPLActivity activity = Robolectric.buildActivity(NewsPLActivity.class, intent).setup().get();
        XRecyclerView replies = activity.findViewById(R.id.xrv_news_pl);
        TextView likers = activity.findViewById(R.id.tv_zan_head_count);
        waitFor(() -> replies.getAdapter() != null && "1人赞过 >".equals(likers.getText().toString()));
        assertEquals(3, replies.getAdapter().getItemCount());
        assertEquals("3条回复", ((TextView) activity.findViewById(R.id.about_title)).getText().toString());

        // the last page: no request, and the loading dialog goes away
        Field listener = XRecyclerView.class.getDeclaredField("loadingListener");
        // XRecyclerView keeps its listener in a private field; reading it by reflection lets the
        // test fire onLoadMore without scrolling the list.
        listener.setAccessible(true);
        ((XRecyclerView.LoadingListener) listener.get(replies)).onLoadMore();
        assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
        // Once the last page is known, the loading dialog is dismissed, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A one-element array, because a lambda may only write through an effectively final local.
        int[] result = new int[1];
        // The listener gets the new count and the liked flag; an unlike would record -1, so
        // waiting for 2 means a like taking the count from 1 to 2.
        NewsPLActivity.setLisener((count, liked) -> result[0] = liked ? count : -1);
        activity.findViewById(R.id.cb_zan).performClick();
        waitFor(() -> result[0] == 2);
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_zan_count)).getText().toString());

        likers.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not launch started activities, so the captured intent is replayed into
        // a built LikeUserInfoActivity.
        LikeUserInfoActivity who = Robolectric.buildActivity(LikeUserInfoActivity.class, next).setup().get();
        assertEquals("1人点赞", ((TextView) who.findViewById(R.id.about_title)).getText().toString());
        RecyclerView list = who.findViewById(R.id.xrv_news_pl);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
