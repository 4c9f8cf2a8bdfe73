/*
 * Tests of the shop screens reached from the user's area: balance and its transactions, the cart
 * with its two payment choices, and purchase records, all answered from server.shop's data for
 * student1. Each test calls started, builds a screen, then reads and clicks rows with the static
 * helpers here, which SearchTest shares. rows and clickInRow find the first RecyclerView under a
 * view, take the adapter count plus the two XRecyclerView extra rows, and scroll to each position
 * so its holder is bound before it is read.
 */
package com.example.foxconniqdemo;

import static com.example.foxconniqdemo.Second_class.SeriesTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.api.AppConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvalix.ScreenMetrics;
import com.quarevex.MyShoppingFragment;
import com.telnolio.glycuresis.Kecheng_playcontent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "Me" area's shop: cart, purchases, balance; helpers of the shop and search tests. */
public class ShopTest extends ServerTest {

    @Test
    public void balanceAndItsTransactions() {
        started();
        MyBalanceActivity a = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        TextView money = a.findViewById(R.id.tv_money);
        // The balance arrives from the server after setup, so the text is polled until it is
        // filled.
        waitFor(() -> money.getText().length() > 0);
        assertEquals("12.5元", money.getText().toString()); // recharge 30 less 17.5 paid
        assertTrue(a.findViewById(R.id.ll_balance).isEnabled());
        a.findViewById(R.id.tv_de).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        TransactionActivity t = Robolectric.buildActivity(TransactionActivity.class, next).setup().get();
        View list = t.findViewById(R.id.rc_transaction);
        waitFor(() -> SearchTest.texts(list).contains("Exam retake fee"));
        // Transactions are listed in the order received, each as name, time and a signed amount.
        assertEquals("Account recharge\n2024-05-01 09:00:00\n+30\nExam retake fee\n2024-05-20 14:30:00\n-17.5\n",
                SearchTest.texts(list));
    }

    @Test
    public void cartPaidByAlipayOrFromTheBalanceStaysUnpaidThenACourseIsRemoved() {
        started();
        MyShoppingCarActivity c = Robolectric.buildActivity(MyShoppingCarActivity.class).setup().get();
        View list = c.findViewById(R.id.rv_list);
        waitFor(() -> rows(list).contains("Lean Production"));
        assertTrue(rows(list).contains("共计2门课程"));
        // Selecting only the Java course makes the total its price alone, 99.0.
        clickInRow(list, "Java for Beginners", R.id.xuanz);
        assertEquals("99.0", ((TextView) c.findViewById(R.id.zongq)).getText().toString());
        c.findViewById(R.id.gj).performClick();
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing zfb before pay sends the Alipay path; the balance path below uses pay_select_ye
        // in a fresh popup.
        pay.getContentView().findViewById(R.id.pay_select_zfb).performClick();
        pay.getContentView().findViewById(R.id.pay_value_pay).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())); // Alipay answers unpaid
        assertFalse(pay.isShowing());
        AppConfig.purchaseCourseUrl = server.base() + "IapPurchaseCourse?"; // as the URL list names it
        c.findViewById(R.id.gj).performClick();
        PopupWindow balance = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        balance.getContentView().findViewById(R.id.pay_select_ye).performClick();
        balance.getContentView().findViewById(R.id.pay_value_pay).performClick();
        waitFor(() -> "课程购买失败".equals(ShadowToast.getTextOfLatestToast())); // the balance payment answers unpaid
        assertFalse(balance.isShowing());
        // Neither failed payment changed the cart, which still holds both courses.
        assertEquals("[2003,2005]", server.shop.shopper("student1").get("cart").toString());

        clickInRow(list, "Lean Production", R.id.delete);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the Lean Production row leaves only 2003, so that row was course 2005.
        assertEquals("[2003]", server.shop.shopper("student1").get("cart").toString());
        c.findViewById(R.id.rb_fbfeedback).performClick(); // the purchase records: none
        waitFor(() -> SearchTest.texts(c.findViewById(R.id.message_layout_cutline)).contains("你没有购买任何书籍"));
    }

    @Test
    public void selectAllOnACartWhoseCourseWasWithdrawn() {
        started();
        JsonArray cart = server.shop.shopper("student1").getAsJsonArray("cart");
        while (cart.size() > 0) cart.remove(0);
        cart.add(9999); // taken off the shelf since: the course list has it no more
        MyShoppingCarActivity c = Robolectric.buildActivity(MyShoppingCarActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the course list answered
        c.findViewById(R.id.qx).performClick();
        // Select all over a cart whose only course has no entry in the course list adds nothing,
        // giving 0.0.
        assertEquals("0.0", ((TextView) c.findViewById(R.id.zongq)).getText().toString());
    }

    @Test
    public void purchaseRecordOpensItsCourse() {
        started();
        JsonObject order = new JsonObject(); // paid, set by the test alone
        order.addProperty("CourseId", 2003);
        order.addProperty("Price", 99.0);
        order.addProperty("PayType", "ALIPAY");
        order.addProperty("trade_no", "2024061521001004");
        order.addProperty("gmt_payment", "2024-06-15 10:20:00");
        // The order is added to student1's orders before the screen opens, so the records tab can
        // list it.
        server.shop.shopper("student1").getAsJsonArray("orders").add(order);
        MyShoppingCarActivity c = Robolectric.buildActivity(MyShoppingCarActivity.class).setup().get();
        c.findViewById(R.id.rb_fbfeedback).performClick();
        waitFor(() -> fragmentView(c.getSupportFragmentManager(), MyShoppingFragment.class) != null);
        View records = fragmentView(c.getSupportFragmentManager(), MyShoppingFragment.class);
        waitFor(() -> rows(records).contains("Java for Beginners")); // the order's course, asked per row
        String shown = SearchTest.texts(records);
        assertTrue(shown, shown.contains("2024-06-15\n") && shown.contains("实付：99.0元") && !shown.contains("你没有购买任何书籍"));
        // The row is found by its order number, and its xuexi button opens the player for that
        // course.
        clickInRow(records, "订单编号:2024061521001004", R.id.xuexi);
        assertEquals(Kecheng_playcontent.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    /** student1 logged in, and the screen sizes the start (AtyBeginning) keeps for this display. */
    public static void started() {
        // Companies 1 and 2 are the ones the tests' data belong to.
        loggedIn("student1", "1,2");
        sized();
    }

    /** The screen sizes the start (AtyBeginning) keeps for this display. */
    public static void sized() {
        // Copies the test display's real metrics, so screen sizes match the views Robolectric lays
        // out.
        DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        ScreenMetrics.screenWidth = m.widthPixels;
        ScreenMetrics.screenHeight = m.heightPixels;
        ScreenMetrics.density = m.density;
    }

    /** The view of the latest fragment of that class, among the activity's fragments and theirs. */
    static View fragmentView(FragmentManager fm, Class<?> c) {
        View found = null;
        for (Fragment f : fm.getFragments()) {
            // Descends only into fragments that are added, since only those have a usable child
            // manager.
            View v = c.isInstance(f) ? f.getView() : f.isAdded() ? fragmentView(f.getChildFragmentManager(), c) : null;
            // Every match overwrites the last, so the latest matching fragment in list order wins.
            if (v != null) found = v;
        }
        return found;
    }

    /** The texts of every row of the list under root, scrolling to each (a screen shows a few). */
    public static String rows(View root) {
        StringBuilder sb = new StringBuilder();
        RecyclerView list = list(root);
        // Positions run from 0 to the adapter count plus one; positions without a bound holder
        // read as "".
        for (int i = 0; i < count(list); i++) {
            sb.append(SearchTest.texts(row(list, i)));
        }
        return sb.toString();
    }

    /** Clicks the view {@code id} in the list row that shows {@code rowText}. */
    static void clickInRow(View root, String rowText, int id) {
        RecyclerView list = list(root);
        for (int i = 0; i < count(list); i++) {
            // Every row containing the text gets the click, not only the first.
            if (SearchTest.texts(row(list, i)).contains(rowText)) row(list, i).findViewById(id).performClick();
        }
    }

    /** XRecyclerView's rows: its refresh row, the adapter's rows, its load-more row. */
    private static int count(RecyclerView list) {
        // A missing list or adapter counts as no rows, so rows reads "" and clickInRow does
        // nothing.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() + 2;
    }

    private static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        // Scrolling then idling the looper lets the list lay out and bind that position's holder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        // A blank View stands for a row with no holder, and texts reads it as "".
        return h == null ? new View(list.getContext()) : h.itemView;
    }

    private static RecyclerView list(View v) {
        // Depth-first in child order; the first RecyclerView found is used even if more sit under
        // the view.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }
}
