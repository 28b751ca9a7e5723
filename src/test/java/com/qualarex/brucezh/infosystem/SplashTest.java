package com.qualarex.brucezh.infosystem;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.qualarex.brucezh.infosystem.activities.LoginActivity;
import com.qualarex.brucezh.infosystem.activities.SplashActivity;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    /** The manifest's LAUNCHER screen, started as the launcher starts it. */
    private SplashActivity splash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        return Robolectric.buildActivity(SplashActivity.class, launch.setClass(app, SplashActivity.class)).setup().get();
    }

    @Test
    public void deniedPermissionsToastAndFinish() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = splash();
        Intent prompt = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).receiveResult(prompt, Activity.RESULT_OK, null);
        toast("请同意软件的权限，才能继续使用");
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutStoredLoginOpensLoginOnceAfterASecondOrAtOnceOnSkip() {
        SplashActivity splash = splash();
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        next(LoginActivity.class);
        assertTrue(splash.isFinishing());

        splash = splash();
        splash.findViewById(R.id.tv_skip).performClick();
        next(LoginActivity.class);
        assertTrue(splash.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storedCredentialsLogInAutomaticallyOrFallBackToLogin() throws Exception {
        loginAs("13800000011").finish();
        String managerId = managerId();
        UtilSP.put(app, "managerId", "");
        splash();
        next(MainActivity.class);
        assertEquals(managerId, managerId());

        api("ForgetPass", "alterPass", "username", "13800000011", "password", PWD, "newPassword", "xyz789");
        splash().findViewById(R.id.tv_skip).performClick();
        next(LoginActivity.class);
        toast("登录失败");
        assertEquals(false, UtilSP.get(app, "autoLogin", false));
    }
}
