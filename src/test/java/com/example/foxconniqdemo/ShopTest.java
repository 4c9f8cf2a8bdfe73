package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bean.User_Info;
import com.domain.UserInfoBean;
import com.utils.DataBaseOpenHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The "Me" area's shop (issue 16): cart, purchases, balance, lottery and prizes. */
public class ShopTest extends ServerTest {

    @Test
    public void balanceAndItsTransactions() {
        login();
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

    /** student1 logged in, the way a login leaves it (the userinfo row and User_Info). */
    static void login() {
        ArrayList<String> sqls = new ArrayList<>();
        sqls.add(DataBaseOpenHelper.createTable("userinfo", UserInfoBean.class));
        ContentValues v = new ContentValues();
        v.put("username", "@student1");
        v.put("companyIds", "1,2");
        v.put("actCompanyId", "1");
        DataBaseOpenHelper.getInstance(RuntimeEnvironment.getApplication(), "user", 1, sqls).insert("userinfo", v);
        User_Info.setUser("student1");
    }
}
