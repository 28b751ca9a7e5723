package com.qualarex.brucezh.infosystem;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualarex.brucezh.infosystem.activities.LoginActivity;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does, against the server stand-in: the manifest's application and screens,
 * the app's own requests over HTTP (names pointed at loopback by stubs/hosts).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String PWD = "abc123";
    protected Application app;

    @Before
    public void startServer() throws IOException {
        StandInServer.start();
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until cond holds: the server's answers come on OkHttp's threads. */
    protected void waitFor(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!cond.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen that the app started, which must be of type, without opening it. */
    protected Intent started(Class<?> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) { // permission prompts
                intent = shadowOf(app).getNextStartedActivity();
            }
            return (started[0] = intent) != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The next screen that the app started, opened as the platform would; it must be of type. */
    protected <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Waits until a toast says text; answers that come late (a sent code) may toast after it. */
    protected void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of a view, null while the screen does not show it yet (fragments come with the server's answer). */
    protected static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Calls the server stand-in directly, as another party would, and returns its answer. */
    protected static JsonObject api(String c, String a, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://info.example/index.php?p=Api&c=" + c + "&a=" + a)
                .post(form.build()).build();
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string())
                .getAsJsonObject();
    }

    /** An account made on the server for phone, with the password PWD. */
    protected static void account(String phone) throws IOException {
        api("Code", "send_code", "phone", phone);
        api("Register", "register", "username", phone, "password", PWD, "code", StandInServer.code(phone));
    }

    /** Logs in through the app's login screen with a new account for phone: the home screen. */
    protected MainActivity loginAs(String phone) throws IOException {
        account(phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_activity_login_account, phone);
        type(login, R.id.et_activity_login_psw, PWD);
        click(login, R.id.tv_activity_login_bn);
        return next(MainActivity.class);
    }

    protected String managerId() {
        return (String) UtilSP.get(app, "managerId", "");
    }

    /** Makes the logged-in manager authenticated on the server as type ("1" bath, "2" factory, "3" landlord). */
    protected void authenticated(String type) throws IOException {
        JsonObject info = new JsonObject();
        info.addProperty("type", type);
        info.addProperty("name", "李四");
        info.addProperty("cardNumber", "110108199001021234");
        info.addProperty("phone", "13900000000");
        info.addProperty("unitName", "华清池");
        info.addProperty("photo", "");
        api("Attestation", "attestation", "managerId", managerId(), "info", info.toString());
        StandInServer.review(managerId(), true, "");
    }
}
