/*
 * Drives the login screen and checks what a login leaves behind. A right password closes the
 * screen and stores the user in User_Info and in the SQLite-backed UserInfoUtil store. A wrong
 * password, an unknown name and an empty password are each refused with their own toast.
 */
package com.example.foxconniqdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bean.User_Info;
import com.utils.UserInfoUtil;

import org.junit.Test;

public class LoginActivityTest extends AccountTestBase {

    @Test
    public void rightPasswordKeepsTheUserForTheScreens() {
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.fl_username, "student1");
        type(a, R.id.fl_password, "pass123");
        click(a, R.id.tv_login);
        // The screen closes only after a successful login, so waiting on isFinishing marks the end
        // of the request.
        waitFor(a::isFinishing);
        assertEquals("student1", User_Info.getUser());
        assertTrue(UserInfoUtil.getLoginStateFromSqlite(a));
        assertEquals("student1", UserInfoUtil.getUserName(a));
        // The stored phone is the one the server's account data holds for student1.
        assertEquals("13800000001", UserInfoUtil.getUserPhone(a));
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyFieldAreRefused() {
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.fl_username, "student1");
        type(a, R.id.fl_password, "wrong");
        click(a, R.id.tv_login);
        waitFor(() -> "密码错误,还可以尝试4次".equals(toast()));
        type(a, R.id.fl_username, "nobody");
        type(a, R.id.fl_password, "pass123");
        click(a, R.id.tv_login);
        waitFor(() -> "用户名不存在或密码错误".equals(toast()));
        // Recorded so the assertion below can prove that the empty-password check sends no request
        // at all.
        int served = server.log.size();
        type(a, R.id.fl_password, "");
        click(a, R.id.tv_login);
        assertEquals("密码不能为空", toast());
        assertEquals(served, server.log.size());
        assertFalse(a.isFinishing());
        assertNull(UserInfoUtil.getUserName(a));
    }
}
