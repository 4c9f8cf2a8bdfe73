/*
 * Covers two message screens. NoticeActivity is reached the way a user reaches it: by tapping the
 * Me tab's Message entry and building the activity from the intent that tap started. row creates
 * and binds a view holder directly from the adapter, so rows can be read and clicked without
 * layout. MessageActivity is built on its own and laid out by hand. Each of its tabs keeps its own
 * edit mode, found through its fragment's tag.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valroto.widght.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My messages (NoticeActivity, the Me tab's 我的消息) and the message centre (MessageActivity). */
public class MessagesTest extends AccountTestBase {

    private NoticeActivity notices() {
        NoticeActivity n = Robolectric.buildActivity(NoticeActivity.class,
                MeTabTest.entry(MeTabTest.meTab(server.base()), "Message")).setup().get();
        // Either signal ends the wait, so the same helper serves a user with messages and one
        // whose list is empty.
        waitFor(() -> ((TextView) n.findViewById(R.id.tv_learning_record)).length() > 0 || ((RecyclerView) n.findViewById(R.id.rv_list)).getAdapter() != null);
        return n;
    }

    /** Row {@code i} of the list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(NoticeActivity n, int i) {
        RecyclerView list = n.findViewById(R.id.rv_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        // Each call builds a fresh holder bound to position i, so two calls for the same row
        // return different views over the same data.
        RecyclerView.ViewHolder h = a.onCreateViewHolder(list, a.getItemViewType(i));
        a.onBindViewHolder(h, i);
        return h;
    }

    @Test
    public void listsOpensMarksReadAndDeletes() {
        loggedIn("student1");
        NoticeActivity n = notices();
        RecyclerView list = n.findViewById(R.id.rv_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Spring learning month", ((TextView) row(n, 1).itemView.findViewById(R.id.tv_content)).getText().toString());

        row(n, 1).itemView.performClick();
        Intent web = shadowOf(n).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.base() + "h5/htmls/spring.html", web.getStringExtra("url"));
        // Opening a message marks it read on the server in the background, so the wait is on the
        // server's set of read ids and not on the UI.
        waitFor(() -> server.me.read.contains("m2"));

        // Edit mode shows the bottom bar with the selection count and the delete button.
        click(n, R.id.tv_etmessage);
        assertTrue(n.findViewById(R.id.ll_mycollection_bottom_dialog).isShown());
        // Ticking row 0's checkbox selects message m1; the counter shows how many rows are ticked.
        row(n, 0).itemView.findViewById(R.id.cbox).performClick();
        assertEquals("1", ((TextView) n.findViewById(R.id.tv_select_num)).getText().toString());
        click(n, R.id.btn_delete);
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(2, list.getAdapter().getItemCount());
        // The deletion reaches the server: student1's stored messages no longer include m1.
        assertFalse(server.me.messages.get("student1").toString().contains("\"m1\""));
    }

    @Test
    public void aUserWithoutMessagesIsToldSo() {
        loggedIn("student2");
        TextView empty = notices().findViewById(R.id.tv_learning_record);
        assertEquals("你还没有消息", empty.getText().toString());
    }

    @Test
    public void messageCentreDeletesARowAndTheSelectedRows() {
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = m.findViewById(R.id.mlv_message);
        // Measured and laid out by hand so getChildAt returns real rows; without layout the list
        // has no children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(20, list.getAdapter().getCount());
        // Tapping a row's holder view deletes that single row, taking the count from 20 to 19.
        list.getChildAt(0).findViewById(R.id.holder).performClick();
        assertEquals(19, list.getAdapter().getCount());

        click(m, R.id.tv_message_edit);
        m.findViewById(R.id.selectAll).performClick();
        m.findViewById(R.id.del_button).performClick();
        // Select all followed by delete empties the list.
        assertEquals(0, list.getAdapter().getCount());
        m.findViewById(R.id.cancel_button).performClick();
        // Cancelling edit mode removes the delete menu from the view tree, so the lookup returns
        // null.
        assertEquals(null, m.findViewById(R.id.del_button));
    }

    @Test
    public void eachMessageCentreTabCancelsItsOwnSelection() {
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        click(m, R.id.tv_message_edit);
        click(m, R.id.rb_fbfeedback);
        // The tab switch commits a fragment transaction; idling the main looper runs it, so the
        // feedback fragment's view exists before edit is tapped again.
        shadowOf(Looper.getMainLooper()).idle();
        click(m, R.id.tv_message_edit);
        // Each fragment is found by its tag, so the cancel button and delete menu checked belong
        // to that tab alone.
        View feedback = m.getSupportFragmentManager().findFragmentByTag("tab_fb").getView();
        feedback.findViewById(R.id.cancel_button).performClick();
        assertEquals(null, feedback.findViewById(R.id.del_button));
        click(m, R.id.rb_qymessage);
        shadowOf(Looper.getMainLooper()).idle();
        View company = m.getSupportFragmentManager().findFragmentByTag("tab_qy").getView();
        company.findViewById(R.id.cancel_button).performClick();
        assertEquals(null, company.findViewById(R.id.del_button)); // its delete menu goes too
    }
}
