package com.example.foxconniqdemo;

import android.content.ContentValues;

import com.bean.User_Info;
import com.domain.UserInfoBean;
import com.utils.DataBaseOpenHelper;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

/** Base of the reading jobs' tests: the user "student1" logged in, as a login leaves it. */
public abstract class ReadTest extends ServerTest {

    protected static void login() {
        ArrayList<String> sqls = new ArrayList<>();
        sqls.add(DataBaseOpenHelper.createTable("userinfo", UserInfoBean.class));
        DataBaseOpenHelper db = DataBaseOpenHelper.getInstance(RuntimeEnvironment.getApplication(), "user", 1, sqls);
        ContentValues values = new ContentValues();
        values.put("username", "@student1");
        values.put("isloogin", 1);
        db.insert("userinfo", values);
        db.clear();
        User_Info.setUser("student1");
    }
}
