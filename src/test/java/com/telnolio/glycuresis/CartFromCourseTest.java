/*
 * Opens the player for a paid course and uses the cart button on its introduction tab. The badge
 * starts at the two courses already in student1's cart. One tap adds this course on the server and
 * raises the count to 3, and a further tap only shows an "already in the cart" toast. The cart
 * screen, built from the activity the player started, lists the course with its price as the
 * total.
 */
package com.telnolio.glycuresis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.foxconniqdemo.MyShoppingCarActivity;
import com.example.foxconniqdemo.R;
import com.example.foxconniqdemo.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The course page's cart: a paid course is added, then opens the cart with it chosen. */
public class CartFromCourseTest extends PlayerTestBase {

    @Test
    public void courseAddedToTheCartThenChosenThere() {
        ShopTest.started();
        Kecheng_playcontent p = open("{CourseId:2009,Name:'Time Management',CategoryName1:'Management',Price:19,DisCount:1,"
                + "UnitChapter:'A',IsPermit:'Y',CompanyId:1,Tags:'time'}");
        p.findViewById(R.id.rbtn1).performClick(); // the course's introduction tab
        waitFor(() -> p.findViewById(R.id.shop_cart_li) != null);
        View cart = p.findViewById(R.id.shop_cart_li);
        TextView count = p.findViewById(R.id.shop_cart_data);
        // 2 matches the courses 2003 and 2005 already in student1's cart, as the server's cart
        // list below shows.
        assertEquals("2", count.getText().toString());
        cart.performClick();
        waitFor(() -> "3".equals(count.getText().toString()));
        // The server-side cart now holds the course ids in ascending order, with 2009 added.
        assertEquals("[2003,2005,2009]", server.shop.shopper("student1").get("cart").toString());
        cart.performClick();
        assertEquals("已在购物车中", ShadowToast.getTextOfLatestToast());
        // The intent the player started is handed to the cart activity, so the cart opens with
        // whatever the player passed.
        Intent next = shadowOf(p).getNextStartedActivity();
        MyShoppingCarActivity c = Robolectric.buildActivity(MyShoppingCarActivity.class, next).setup().get();
        waitFor(() -> ShopTest.rows(c.findViewById(R.id.rv_list)).contains("Time Management")); // its row shown
        // The total 19.0 is this course's price alone, so only it, of the three cart entries, is
        // chosen.
        assertEquals("19.0", ((TextView) c.findViewById(R.id.zongq)).getText().toString());
    }
}
