/*
 * Checks that ParseXMLUtils.getData copies the attributes of a login reply's Account element onto
 * a UserInfoBean: _Id lands in _ID, the text TRUE becomes true, and Sex, absent from the reply,
 * stays null.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.domain.UserInfoBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseXMLUtilsTest {

    @Test
    public void loginReplyFillsTheAccount() {
        UserInfoBean bean = ParseXMLUtils.getData("<Accounts><Account Result=\"LoginSuccess\""
                + " _Id=\"42\" UserName=\"u1\" NiceName=\"Nick\" companyIds=\"1,3\" actCompanyId=\"3\""
                + " MobileNumber=\"13800000000\" isAllowDeivce=\"TRUE\" auth=\"k9\"/></Accounts>");
        // Result is only required to contain LoginSuccess, not to equal it.
        assertTrue(bean.Result.contains("LoginSuccess"));
        assertEquals("42", bean._ID);
        assertEquals("u1", bean.UserName);
        assertEquals("1,3", bean.companyIds);
        assertEquals("13800000000", bean.MobileNumber);
        assertTrue(bean.isAllowDeivce);
        assertEquals("k9", bean.auth);
        assertNull(bean.Sex);
    }
}
