/*
 * Covers changing the password from the "me" tab. The old password is checked first. The new one
 * then goes through checks for empty fields, a mismatch, the format and reuse of the old password.
 * A successful change returns to login and clears the stored password. When the account changes
 * behind the screen, the server's refusals are shown as toasts.
 */
package com.qualarex.brucezh.infosystem;

import com.qualarex.brucezh.infosystem.activities.LoginActivity;
import com.qualarex.brucezh.infosystem.activities.ModifyPwdActivity;
import com.qualarex.brucezh.infosystem.activities.ModifyPwdSetActivity;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;

import org.junit.Test;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

public class ModifyPwdTest extends AppTestBase {

    /** From the "me" tab of a new account: the old-password screen, given old, then the new-password screen. */
    private ModifyPwdSetActivity newPwdScreen(String phone, String... refusedOld) throws Exception {
        MainActivity main = loginAs(phone);
        click(main, R.id.ll_tab_user);
        click(main, R.id.rl_modify_pwd);
        ModifyPwdActivity old = next(ModifyPwdActivity.class);
        // refusedOld holds pairs: a wrong old password, then its expected toast. The loop runs
        // once per pair and once more with PWD, so i steps by 2. With four strings, i takes 0, 2
        // and 4, and the last pass types PWD.
        for (int i = 0; i <= refusedOld.length; i += 2) {
            type(old, R.id.et_activity_change_psw, i < refusedOld.length ? refusedOld[i] : PWD);
            click(old, R.id.ll_activity_change_psw_verificate);
            if (i < refusedOld.length) {
                toast(refusedOld[i + 1]);
            }
        }
        return next(ModifyPwdSetActivity.class);
    }

    private void submit(ModifyPwdSetActivity set, String pwd, String again, String toast) {
        type(set, R.id.et_activity_change_reset_psw, pwd);
        type(set, R.id.et_activity_change_reset_psw_again, again);
        click(set, R.id.ll_activity_change_reset_psw_ok);
        toast(toast);
    }

    @Test
    public void oldPasswordCheckedThenNewOneSetAndLoginAgain() throws Exception {
        ModifyPwdSetActivity set = newPwdScreen("13800001501", "", "内容不能为空", "abc999", "原始密码不正确");
        submit(set, "", "", "新密码不能为空");
        submit(set, "xyz789", "", "确认密码不能为空");
        submit(set, "xyz789", "xyz788", "两次输入的密码不一致");
        // The underscore breaks the letters-or-digits rule, even though the length of 6 is
        // allowed.
        submit(set, "xyz_78", "xyz_78", "密码须为6-20位字母或数字");
        submit(set, PWD, PWD, "请勿使用相同的密码");
        submit(set, "xyz789", "xyz789", "密码修改成功");
        next(LoginActivity.class);
        assertEquals("", UtilSP.get(app, "loginPwd", ""));
        assertEquals(1, api("Login", "login", "username", "13800001501", "password", "xyz789").get("code").getAsInt());
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        ModifyPwdSetActivity set = newPwdScreen("13800001502");
        // The password is changed behind the screen, so the old password the screen checked no
        // longer matches and the server refuses.
        api("ForgetPass", "alterPass", "username", "13800001502", "password", PWD, "newPassword", "new123");
        submit(set, "xyz789", "xyz789", "密码不正确");
        api("Code", "send_code", "phone", "13800001503");
        // The account's phone is then moved to another number, and the same submit fails with a
        // different message.
        api("ForgetPass", "alterPhone", "oldUsername", "13800001502", "newUsername", "13800001503",
                "code", StandInServer.code("13800001503"));
        click(set, R.id.ll_activity_change_reset_psw_ok);
        toast("密码修改失败");
    }
}
