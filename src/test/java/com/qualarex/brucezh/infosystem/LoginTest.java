/*
 * Drives the login screen. A successful login must store the phone, the password and the
 * auto-login flag in UtilSP. A bad form must be refused in a fixed order of local checks before
 * the server is asked.
 */
package com.qualarex.brucezh.infosystem;

import com.qualarex.brucezh.infosystem.activities.LoginActivity;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginTest extends AppTestBase {

    @Test
    public void loginOpensHomeAndKeepsCredentials() throws Exception {
        MainActivity main = loginAs("13800000001");
        assertEquals("13800000001", UtilSP.get(app, "loginPhone", ""));
        assertEquals(PWD, UtilSP.get(app, "loginPwd", ""));
        assertEquals(true, UtilSP.get(app, "autoLogin", false));
        main.finish();
    }

    @Test
    public void loginChecksEmptyBeforeFormatThenServerRefusal() throws Exception {
        account("13800000002");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the password is filled, so the empty-name check must fire first, even though the
        // password is also too short.
        type(login, R.id.et_activity_login_psw, "ab");
        click(login, R.id.tv_activity_login_bn);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_activity_login_account, "13800000002");
        type(login, R.id.et_activity_login_psw, "");
        click(login, R.id.tv_activity_login_bn);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_activity_login_psw, "ab");
        click(login, R.id.tv_activity_login_bn);
        assertEquals("密码必须是6-20位的字母或数字", ShadowToast.getTextOfLatestToast());
        // abc999 meets the 6-20 letters-or-digits rule but is not the account's password, so the
        // refusal comes from the server. The screen stays open and auto-login is not stored.
        type(login, R.id.et_activity_login_psw, "abc999");
        click(login, R.id.tv_activity_login_bn);
        toast("登录失败");
        assertFalse(login.isFinishing());
        assertEquals(false, UtilSP.get(app, "autoLogin", false));
    }
}
