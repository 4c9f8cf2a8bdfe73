package com.example.foxconniqdemo;

import static com.example.foxconniqdemo.Second_class.SeriesTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnolio.glycuresis.Kecheng_playcontent;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The "Me" area's shop (issue 16): cart, purchases, balance, lottery and prizes. */
public class ShopTest extends ServerTest {

    @Test
    public void balanceAndItsTransactions() {
        loggedIn("student1", "1,2");
        MyBalanceActivity a = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        TextView money = a.findViewById(R.id.tv_money);
        waitFor(() -> money.getText().length() > 0);
        assertEquals("12.5元", money.getText().toString()); // recharge 30 less 17.5 paid
        assertTrue(a.findViewById(R.id.ll_balance).isEnabled());
        a.findViewById(R.id.tv_de).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        TransactionActivity t = Robolectric.buildActivity(TransactionActivity.class, next).setup().get();
        View list = t.findViewById(R.id.rc_transaction);
        waitFor(() -> SearchTest.texts(list).contains("Exam retake fee"));
        assertEquals("Account recharge\n2024-05-01 09:00:00\n+30\nExam retake fee\n2024-05-20 14:30:00\n-17.5\n",
                SearchTest.texts(list));
    }

    @Test
    public void purchaseRecordOpensItsCourse() {
        loggedIn("student1", "1,2");
        JsonObject order = new JsonObject(); // paid, set by the test alone
        order.addProperty("CourseId", 2003);
        order.addProperty("Price", 99.0);
        order.addProperty("PayType", "ALIPAY");
        order.addProperty("trade_no", "2024061521001004");
        order.addProperty("gmt_payment", "2024-06-15 10:20:00");
        server.shop.shopper("student1").getAsJsonArray("orders").add(order);
        MyShoppingCarActivity c = Robolectric.buildActivity(MyShoppingCarActivity.class).setup().get();
        c.findViewById(R.id.rb_fbfeedback).performClick();
        View records = c.findViewById(R.id.message_layout_cutline);
        waitFor(() -> SearchTest.texts(records).contains("订单编号:2024061521001004"));
        waitFor(() -> SearchTest.texts(records).contains("Java for Beginners"));
        String shown = SearchTest.texts(records);
        assertTrue(shown, shown.contains("2024-06-15\n") && shown.contains("实付：99.0元") && !shown.contains("你没有购买任何书籍"));
        clickInRow(records, "订单编号:2024061521001004", R.id.xuexi);
        assertEquals(Kecheng_playcontent.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lotteryTicketDrawnThenItsPrizeExchanged() throws Exception {
        loggedIn("student1", "1,2");
        MyPrizeActivity p = Robolectric.buildActivity(MyPrizeActivity.class).setup().get();
        View pages = p.findViewById(R.id.vp_content);
        waitFor(() -> SearchTest.texts(pages).contains("Java for Beginners")); // the ticket not yet drawn
        String shown = SearchTest.texts(pages);
        assertTrue(shown, shown.contains("2099-06-30止") && shown.contains("已失效") && shown.contains("已兑换"));
        clickInRow(pages, "Java for Beginners", R.id.tv_co_bt);
        Intent draw = shadowOf(p).getNextStartedActivity();
        LotteryActivity l = Robolectric.buildActivity(LotteryActivity.class, draw).setup().get();
        String page = shadowOf((WebView) l.findViewById(R.id.wv_lottery)).getLastLoadedUrl();
        assertEquals("http://lottery.example/lottery/index.html?SerialNumber=L1001", page);
        // Robolectric's WebView loads nothing: the host's part, fetching the page from this machine.
        try (InputStream in = new URL(server.base() + page.substring(page.indexOf("lottery/"))).openStream()) {
            in.readAllBytes();
        }

        MyPrizeActivity again = Robolectric.buildActivity(MyPrizeActivity.class).setup().get();
        View now = again.findViewById(R.id.vp_content);
        waitFor(() -> SearchTest.texts(now).contains("2099-12-31止")); // the ticket is now a prize
        assertFalse(SearchTest.texts(now).contains("Java for Beginners"));
        clickInRow(now, "2099-12-31止", R.id.tv_co_bt);
        ExchagePrizeActivity e = Robolectric.buildActivity(ExchagePrizeActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        assertEquals("L1001", ((TextView) e.findViewById(R.id.tv_prize_code)).getText().toString());
    }

    /** Clicks the view {@code id} in the list row that shows {@code rowText}. */
    static void clickInRow(View root, String rowText, int id) {
        if (root instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) root).getChildCount(); i++) {
                View row = ((RecyclerView) root).getChildAt(i);
                if (SearchTest.texts(row).contains(rowText)) row.findViewById(id).performClick();
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickInRow(((ViewGroup) root).getChildAt(i), rowText, id);
        }
    }
}
