/*
 * Tests the home screen's user tab. meTab switches to the tab and waits until the user-type label
 * shows the expected text, since it fills in only after loading. The first test covers a type 2
 * manager: the profile, the my-info screen, the cache size shown before and after clearing, and
 * logout with confirmation. The second shows my-info and the portrait being refused while
 * unauthenticated, under review and after a refusal. Each state change reaches the tab through a
 * 我的 broadcast.
 */
package com.qualarex.brucezh.infosystem;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.qualarex.brucezh.infosystem.activities.LoginActivity;
import com.qualarex.brucezh.infosystem.activities.MyInfoActivity;
import com.qualarex.brucezh.infosystem.utils.UtilStatic;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.widgets.BroadcastManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FragmentUserTest extends AppTestBase {

    /** The home screen on its "me" tab once that has loaded. */
    MainActivity meTab(MainActivity main, String userType) {
        click(main, R.id.ll_tab_user);
        waitForText(main, R.id.tv_user_type, userType);
        return main;
    }

    void waitForText(MainActivity main, int id, String value) {
        waitFor(() -> value.equals(text(main, id)));
    }

    @Test
    public void showsProfileOpensMyInfoClearsCacheAndLogsOut() throws Exception {
        MainActivity main = FragmentIDTest.home(this, "13800001301", "2"); // authenticated before the home screen asks
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.onCreate(); // as on a device whose storage is mounted when the app starts
        // The 2048-byte file is what the tab later reports as 2.00KB: 2048 / 1024 = 2, shown with
        // two decimals.
        Files.write(new File(UtilStatic.applicationSDDir, "cached.bin").toPath(), new byte[2048]);
        meTab(main, "厂业单位");
        // 厂业单位 is the label that type 2 brings, along with the name and unit name checked here and
        // on my-info.
        assertEquals("李四", text(main, R.id.tv_user_name));
        assertEquals("认证成功", text(main, R.id.tv_authen_tip));
        assertEquals("1.0", text(main, R.id.tv_app_version));
        assertEquals("2.00KB", text(main, R.id.tv_cache_size));

        click(main, R.id.rl_my_info);
        MyInfoActivity info = next(MyInfoActivity.class);
        assertEquals("李四", text(info, R.id.tv_info_legal_name));
        assertEquals("华清池", text(info, R.id.tv_info_unit_name));
        // For this manager type the personal info block on my-info is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.my_info_per_layout).getVisibility());

        click(main, R.id.rl_clear_cache);
        toast("缓存清理成功！");
        // After clearing, the shown size falls to 0B.
        assertEquals("0B", text(main, R.id.tv_cache_size));

        click(main, R.id.rl_exit_login);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
        // Confirming logout with the positive button empties the stored loginPhone, opens login
        // and finishes the home screen.
        assertEquals("", UtilSP.get(app, "loginPhone", ""));
        assertTrue(main.isFinishing());
    }

    @Test
    public void myInfoAndPortraitAreRefusedUntilAuthenticated() throws Exception {
        MainActivity main = meTab(loginAs("13800001302"), "未认证");
        click(main, R.id.rl_my_info);
        toast("请认证您的信息");

        // Submitting an attestation alone does not refresh the tab; the 我的 broadcast makes it
        // reload, shown by the type label turning to 认证中.
        api("Attestation", "attestation", "managerId", managerId(), "info", "{\"type\":\"1\",\"name\":\"王五\"}");
        BroadcastManager.getInstance(app).sendBroadcast("我的");
        // Under review both my-info and the portrait are refused, each with its own message.
        waitForText(main, R.id.tv_user_type, "认证中");
        click(main, R.id.rl_my_info);
        toast("认证中无法查看信息");
        click(main, R.id.iv_head_img);
        toast("您的信息正在认证中");

        // A refused review is picked up the same way, this time visible in the tip label.
        StandInServer.review(managerId(), false, "照片不清楚");
        BroadcastManager.getInstance(app).sendBroadcast("我的");
        waitForText(main, R.id.tv_authen_tip, "认证失败");
        click(main, R.id.rl_my_info);
        toast("认证失败无法查看信息");
    }
}
