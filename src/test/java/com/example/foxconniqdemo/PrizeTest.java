/*
 * Drives the prize screens from start to end: an undrawn lottery ticket is listed, tapping it
 * opens the draw page, and fetching that page from the test server turns the ticket into a prize.
 * A second MyPrizeActivity then shows the prize and opens its exchange screen with the ticket's
 * serial number. Row text and row clicks go through ShopTest's static helpers.
 */
package com.example.foxconniqdemo;

import static com.example.foxconniqdemo.ShopTest.clickInRow;
import static com.example.foxconniqdemo.ShopTest.fragmentView;
import static com.example.foxconniqdemo.ShopTest.rows;
import static com.example.foxconniqdemo.ShopTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.quarevex.MyDeprizeFragment1;
import com.quarevex.MyprizeFragment2;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Lottery and prizes: a ticket drawn, the prizes shown, one exchanged. */
public class PrizeTest extends ServerTest {

    @Test
    public void lotteryTicketDrawnThenItsPrizeExchanged() throws Exception {
        // Sets up the state that ShopTest's helpers rely on before any activity is built.
        started();
        MyPrizeActivity p = Robolectric.buildActivity(MyPrizeActivity.class).setup().get();
        FragmentManager fm = p.getSupportFragmentManager();
        // The undrawn-tickets fragment loads asynchronously, so the wait lasts until its rows
        // appear.
        waitFor(() -> rows(fragmentView(fm, MyprizeFragment2.class)).contains("Java for Beginners")); // not drawn yet
        String prizes = rows(fragmentView(fm, MyDeprizeFragment1.class));
        // Prizes from before the draw cover all three shown states: a future deadline, expired,
        // and exchanged.
        assertTrue(prizes, prizes.contains("2099-06-30止") && prizes.contains("已失效") && prizes.contains("已兑换"));
        clickInRow(fragmentView(fm, MyprizeFragment2.class), "Java for Beginners", R.id.tv_co_bt);
        Intent draw = shadowOf(p).getNextStartedActivity();
        LotteryActivity l = Robolectric.buildActivity(LotteryActivity.class, draw).setup().get();
        String page = shadowOf((WebView) l.findViewById(R.id.wv_lottery)).getLastLoadedUrl();
        // The draw page is addressed by the ticket's SerialNumber on the test server.
        assertEquals(server.base() + "lottery/index.html?SerialNumber=L1001", page);
        // Robolectric's WebView loads nothing: the host's part, fetching the page.
        try (InputStream in = new URL(page).openStream()) {
            // Reading the whole body makes the server handle the request in full, which is what
            // draws the ticket.
            in.readAllBytes();
        }

        // The lists load when the activity is created, so only a new activity shows the post-draw
        // data.
        MyPrizeActivity again = Robolectric.buildActivity(MyPrizeActivity.class).setup().get();
        FragmentManager now = again.getSupportFragmentManager();
        waitFor(() -> rows(fragmentView(now, MyDeprizeFragment1.class)).contains("2099-12-31止")); // now a prize
        // With its one ticket drawn, the undrawn list has no rows.
        assertEquals("", rows(fragmentView(now, MyprizeFragment2.class)));
        clickInRow(fragmentView(now, MyDeprizeFragment1.class), "2099-12-31止", R.id.tv_co_bt);
        ExchagePrizeActivity e = Robolectric.buildActivity(ExchagePrizeActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        // The exchange screen shows the serial number of the ticket that produced the prize.
        assertEquals("L1001", ((TextView) e.findViewById(R.id.tv_prize_code)).getText().toString());
    }
}
