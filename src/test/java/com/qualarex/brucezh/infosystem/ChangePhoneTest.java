/*
 * Tests rebinding a manager's phone from the user tab's change-phone screen. The good path asks
 * for a code for the new number, types the code the server recorded, and then proves the swap by
 * logging in through the API. The other test walks the form's refusals one after another. open
 * logs in and navigates to the screen, and login returns the server's result code.
 */
package com.qualarex.brucezh.infosystem;

import com.qualarex.brucezh.infosystem.activities.ChangePhoneActivity;
import com.qualarex.brucezh.infosystem.activities.LoginActivity;

import org.junit.Test;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ChangePhoneTest extends AppTestBase {

    private ChangePhoneActivity open(String phone) throws Exception {
        MainActivity main = loginAs(phone);
        click(main, R.id.ll_tab_user);
        click(main, R.id.rl_change_phone);
        return next(ChangePhoneActivity.class);
    }

    private int login(String phone) throws Exception {
        // Only the code field is returned; the tests read 1 as accepted and 0 as refused.
        return api("Login", "login", "username", phone, "password", PWD).get("code").getAsInt();
    }

    @Test
    public void newPhoneCheckedCodedAndBound() throws Exception {
        ChangePhoneActivity screen = open("13800001601");
        type(screen, R.id.et_activity_change_phone_num, "13800001602");
        click(screen, R.id.tv_activity_change_phone_send_code);
        // First wait until the server holds a code for the new number, then until the button shows
        // a countdown ending in "s", during which it stays disabled.
        waitFor(() -> StandInServer.code("13800001602") != null);
        waitFor(() -> text(screen, R.id.tv_activity_change_phone_send_code).endsWith("s"));
        assertFalse(screen.findViewById(R.id.tv_activity_change_phone_send_code).isEnabled());
        type(screen, R.id.et_change_phone_code, StandInServer.code("13800001602"));
        click(screen, R.id.ll_activity_change_phone_ok);
        toast("手机换绑成功");
        next(LoginActivity.class);
        // After rebinding, the new number logs in with the same password and the old number is
        // refused.
        assertEquals(1, login("13800001602"));
        assertEquals(0, login("13800001601"));
    }

    @Test
    public void refusedPhonesAndCodes() throws Exception {
        // 13800001604 is made an account first, so asking for a code for it is refused as already
        // registered.
        account("13800001604");
        ChangePhoneActivity screen = open("13800001603");
        // A ten-digit number is refused by the format check.
        type(screen, R.id.et_activity_change_phone_num, "1380000160");
        click(screen, R.id.tv_activity_change_phone_send_code);
        toast("手机号码格式不正确");
        type(screen, R.id.et_activity_change_phone_num, "13800001604");
        click(screen, R.id.tv_activity_change_phone_send_code);
        toast("该手机号已注册");
        // Pressing OK with no code typed is refused before the phone is looked at again.
        click(screen, R.id.ll_activity_change_phone_ok);
        toast("验证码不能为空");
        // A number beginning with 2 also fails the format check, even with a code present, so the
        // check is not only about length.
        type(screen, R.id.et_activity_change_phone_num, "23800001605");
        type(screen, R.id.et_change_phone_code, "1234");
        click(screen, R.id.ll_activity_change_phone_ok);
        toast("手机号码格式不正确");
        // A well-formed, unregistered number with a code the server never issued is refused by the
        // server, and the old number still logs in.
        type(screen, R.id.et_activity_change_phone_num, "13800001605");
        click(screen, R.id.ll_activity_change_phone_ok);
        toast("手机换绑失败");
        assertEquals(1, login("13800001603"));
    }
}
