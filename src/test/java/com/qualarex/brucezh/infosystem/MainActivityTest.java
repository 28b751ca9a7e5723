/*
 * Exercises the home screen's tabs, its add button and its teardown. What the add button does
 * depends on the account's attestation status and type. submit sets these through the server, and
 * StandInServer.review approves or rejects them. Each step builds a fresh home so the status is
 * read again. The second test checks that a home closed while its requests are still unanswered
 * leaves ObserverManager's listener list and AppManager's activity stack as they were.
 */
package com.qualarex.brucezh.infosystem;

import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.qualarex.brucezh.infosystem.activities.AuthenStep1Activity;
import com.qualarex.brucezh.infosystem.activities.MigrantRegisterInfoActivity;
import com.qualarex.brucezh.infosystem.activities.RegisterInfoActivity;
import com.qualarex.brucezh.infosystem.utils.common.AppManager;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.utils.observe.ObserverManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    /** The home screen opened again, once its status has loaded (it then shows the ID library tab). */
    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.tv_authen_state) != null);
        return main;
    }

    /**
     * Submits an attestation of the given type for the logged-in manager. It stays pending until
     * StandInServer.review decides it.
     */
    private void submit(String type) throws IOException {
        JsonObject info = new JsonObject();
        info.addProperty("type", type);
        info.addProperty("name", "李四");
        api("Attestation", "attestation", "managerId", managerId(), "info", info.toString());
    }

    @Test
    public void tabsAndAddButtonFollowStatusAndBackEndsAll() throws Exception {
        MainActivity main = loginAs("13800000501");
        // A fresh account is prompted to authenticate. Declining leaves the ID library tab
        // showing.
        waitFor(() -> AuthenticateTest.prompt() != null);
        AuthenticateTest.answer(BUTTON_NEGATIVE);
        assertNull(AuthenticateTest.prompt());
        assertTrue(main.findViewById(R.id.tv_authen_state).isShown());
        click(main, R.id.ll_tab_user);
        assertTrue(main.findViewById(R.id.rl_my_info).isShown());
        assertFalse(main.findViewById(R.id.tv_authen_state).isShown());
        click(main, R.id.ll_tab_id);
        assertTrue(main.findViewById(R.id.tv_authen_state).isShown());
        // With no attestation yet, the add button prompts again, and accepting opens the first
        // authentication step.
        click(main, R.id.ll_tab_add);
        AuthenticateTest.answer(BUTTON_POSITIVE);
        next(AuthenStep1Activity.class);

        // A pending type 1, and then a rejected one, each refuse the add button with their own
        // message. An approved type 2 opens the employee form, and an approved type 3 opens the
        // migrant form.
        submit("1");
        click(home(), R.id.ll_tab_add);
        toast("认证中无法登记信息");
        StandInServer.review(managerId(), false, "照片不清晰");
        click(home(), R.id.ll_tab_add);
        toast("认证失败无法登记信息");
        submit("2");
        StandInServer.review(managerId(), true, "");
        click(home(), R.id.ll_tab_add);
        next(RegisterInfoActivity.class);
        submit("3");
        StandInServer.review(managerId(), true, "");
        MainActivity last = home();
        click(last, R.id.ll_tab_add);
        MigrantRegisterInfoActivity migrant = next(MigrantRegisterInfoActivity.class);

        // Back on the last home must finish every screen opened so far, including the first home
        // and the migrant form.
        last.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> main.isFinishing() && migrant.isFinishing() && last.isFinishing());
    }

    @Test
    public void aClosedHomeIsLetGoAndLateAnswersDoNotReachIt() throws Exception {
        loginAs("13800000502");
        authenticated("1");
        UtilSP.put(app, "portraits", "http://info.example:86/none.jpg");
        // Both collections are read by reflection so their contents can be compared before the
        // home is built and after it is destroyed.
        List<?> listeners = ReflectionHelpers.getField(ObserverManager.getInstance(), "list");
        List<?> screens = ReflectionHelpers.getField(AppManager.getAppManager(), "activityStack");
        int before = listeners.size();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        waitFor(() -> main.findViewById(R.id.tv_authen_state) != null);
        synchronized (StandInServer.class) { // the server answers nothing until the screen has closed
            ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS); // the refresh asks for the status again
            click(main, R.id.ll_tab_user); // the "me" tab asks for the user's info
            c.pause().stop().destroy();
        }
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end); // both answers come after the screen closed
        // The listener count must be back to its value from before the home was built, and the
        // closed home must be gone from the activity stack.
        assertEquals(before, listeners.size());
        assertFalse(screens.contains(main));
    }
}
