/*
 * Tests sign-up. The phone and SMS code screen leads to the password screen, which on success
 * opens the home as the new manager. Both screens are checked for empty values before format.
 * Server refusals, for a phone already registered and for a wrong code, are shown without leaving
 * the screen.
 */
package com.qualarex.brucezh.infosystem;

import com.qualarex.brucezh.infosystem.activities.LoginActivity;
import com.qualarex.brucezh.infosystem.activities.RegisterActivity;
import com.qualarex.brucezh.infosystem.activities.ResetPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RegisterTest extends AppTestBase {

    /**
     * Asserts the latest toast directly, for the form's local checks.
     */
    private static void check(String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The code is only judged when the password is submitted, so even an unsent code such as 1234
     * reaches the password screen.
     */
    private ResetPwdActivity toPassword(RegisterActivity reg, String phone, String code) {
        type(reg, R.id.et_register_phone, phone);
        type(reg, R.id.et_reg_code, code);
        click(reg, R.id.ll_reg_ok);
        return next(ResetPwdActivity.class);
    }

    private static void submit(ResetPwdActivity pwd, String first, String again) {
        type(pwd, R.id.et_activity_reset_psw, first);
        type(pwd, R.id.et_activity_reset_psw_again, again);
        click(pwd, R.id.ll_activity_reset_psw_ok);
    }

    private static RegisterActivity register() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @Test
    public void signUpWithSmsCodeOpensHome() throws Exception {
        String phone = "13800000021";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_activity_login_register);
        RegisterActivity reg = next(RegisterActivity.class);
        type(reg, R.id.et_register_phone, phone);
        click(reg, R.id.tv_reg_send_code);
        toast("验证码已发送");
        ResetPwdActivity pwd = toPassword(reg, phone, StandInServer.code(phone));
        submit(pwd, PWD, PWD);
        toast("注册成功");
        next(MainActivity.class);
        // The manager id the app stored after sign-up must be the uuid the server returns on
        // login.
        assertEquals(managerId(), api("Login", "login", "username", phone, "password", PWD)
                .getAsJsonObject("data").get("uuid").getAsString());
    }

    @Test
    public void signUpFormsCheckEmptyBeforeFormat() {
        RegisterActivity reg = register();
        click(reg, R.id.ll_reg_ok);
        check("手机号码不能为空");
        // Ten digits: sending a code reports the bad format, but OK reports the missing code
        // first.
        type(reg, R.id.et_register_phone, "1380000002");
        click(reg, R.id.tv_reg_send_code);
        check("手机号码格式不正确");
        click(reg, R.id.ll_reg_ok);
        check("验证码不能为空");
        // Eleven digits starting with 12 still fail the format check once a code is present.
        type(reg, R.id.et_register_phone, "12800000022");
        type(reg, R.id.et_reg_code, "1234");
        click(reg, R.id.ll_reg_ok);
        check("手机号码格式不正确");

        ResetPwdActivity pwd = toPassword(reg, "13800000022", "1234");
        submit(pwd, "", "");
        check("密码不能为空");
        submit(pwd, "ab", "");
        check("确认密码不能为空");
        submit(pwd, "ab", "abc");
        check("两次输入的密码不一致");
        // ab passes the match check but breaks the 6-20 length rule.
        submit(pwd, "ab", "ab");
        check("密码须为6-20位字母或数字");
    }

    @Test
    public void serverRefusalsShowTheirMessages() throws Exception {
        account("13800000023");
        RegisterActivity reg = register();
        type(reg, R.id.et_register_phone, "13800000023");
        click(reg, R.id.tv_reg_send_code);
        toast("该手机号已注册");
        // A refused send leaves the button's label unchanged.
        assertEquals("获取验证码", text(reg, R.id.tv_reg_send_code));

        // Toasts are cleared so the next toast check cannot pass on the one just shown.
        ShadowToast.reset();
        submit(toPassword(reg, "13800000023", "1234"), PWD, PWD);
        toast("该手机号已注册");

        reg = register();
        type(reg, R.id.et_register_phone, "13800000024");
        click(reg, R.id.tv_reg_send_code);
        toast("验证码已发送");
        // Builds a code that differs from the sent one x, for x between 1000 and 9999. For
        // example, 4321 gives 5322, and 9500 gives 500 + 1001 = 1501.
        String wrong = String.valueOf(Integer.parseInt(StandInServer.code("13800000024")) % 9000 + 1001);
        ResetPwdActivity pwd = toPassword(reg, "13800000024", wrong);
        submit(pwd, PWD, PWD);
        toast("手机号和验证码不一致");
        // The refused sign-up keeps the password screen open and creates no account, so logging in
        // answers code 0.
        assertFalse(pwd.isFinishing());
        assertEquals(0, api("Login", "login", "username", "13800000024", "password", PWD).get("code").getAsInt());
    }
}
