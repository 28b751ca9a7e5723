/*
 * Covers the password reset flow: from the login screen's title link to the forget screen, then a
 * code for the phone, then the reset screen where the new password is typed twice. reset fills
 * both screens and submits, and login returns the API's result code. The second test first runs
 * the local checks in order: empty phone, empty code, then bad format on send. It then triggers
 * three server refusals: wrong code, a password equal to the old one, and an unknown phone.
 */
package com.qualarex.brucezh.infosystem;

import com.qualarex.brucezh.infosystem.activities.ForgetPwdActivity;
import com.qualarex.brucezh.infosystem.activities.ForgetPwdResetActivity;
import com.qualarex.brucezh.infosystem.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ForgetPwdTest extends AppTestBase {

    /**
     * The code is only judged when the new password is submitted: even a wrong code reaches the
     * reset screen, and the refusal toast follows the final click.
     */
    private ForgetPwdResetActivity reset(ForgetPwdActivity forget, String phone, String code, String pwd) {
        type(forget, R.id.et_activity_forget_psw_num, phone);
        type(forget, R.id.et_activity_forget_psw_code, code);
        click(forget, R.id.ll_activity_forget_psw_register);
        ForgetPwdResetActivity reset = next(ForgetPwdResetActivity.class);
        type(reset, R.id.et_activity_reset_psw, pwd);
        type(reset, R.id.et_activity_reset_psw_again, pwd);
        click(reset, R.id.ll_activity_reset_psw_ok);
        return reset;
    }

    private static ForgetPwdActivity forget() {
        return Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
    }

    private static int login(String phone, String pwd) throws Exception {
        return api("Login", "login", "username", phone, "password", pwd).get("code").getAsInt();
    }

    @Test
    public void resetWithSmsCodeOpensLogin() throws Exception {
        account("13800000041");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_base_title_left);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        type(forget, R.id.et_activity_forget_psw_num, "13800000041");
        click(forget, R.id.tv_activity_forget_psw_send_code);
        toast("验证码已发送");
        assertTrue(text(forget, R.id.tv_activity_forget_psw_send_code).matches("\\d+s")); // counting down
        assertFalse(forget.findViewById(R.id.tv_activity_forget_psw_send_code).isEnabled());
        reset(forget, "13800000041", StandInServer.code("13800000041"), "xyz789");
        toast("重置密码成功");
        next(LoginActivity.class);
        // The new password is accepted by a direct API login.
        assertEquals(1, login("13800000041", "xyz789"));
    }

    @Test
    public void formChecksAndServerRefusals() throws Exception {
        ForgetPwdActivity forget = forget();
        click(forget, R.id.ll_activity_forget_psw_register);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // With the phone filled, submit complains about the missing code, so the phone is checked
        // first.
        type(forget, R.id.et_activity_forget_psw_num, "1380000004");
        click(forget, R.id.ll_activity_forget_psw_register);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        click(forget, R.id.tv_activity_forget_psw_send_code);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(StandInServer.code("1380000004")); // no code sent to a short number

        account("13800000042");
        reset(forget, "13800000042", "1234", "xyz789");
        toast("手机号和验证码不一致");
        // A code is issued through the API so the next reset passes the code check and reaches the
        // same-password check. PWD is the password the account already has, as the final login
        // shows.
        api("Code", "send_code", "phone", "13800000042");
        reset(forget(), "13800000042", StandInServer.code("13800000042"), PWD);
        toast("新密码不能与原密码相同");
        // 13800000043 has no account, and its reset ends in the generic failure.
        reset(forget(), "13800000043", "1234", "xyz789");
        toast("重置密码失败");
        // After all three refusals the original password still works.
        assertEquals(1, login("13800000042", PWD));
    }
}
