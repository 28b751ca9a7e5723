/*
 * The start, as the app's host starts it, for a person to try it here: it starts the server stand-in, then under
 * Robolectric creates the manifest's Application and LAUNCHER activity, accepts the permission prompt as a user
 * would, lets the splash run and prints the screen that opened, with its title and visible texts.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for the splash to open its next screen in rounds of 50 ms of main-looper idling plus a 20
 * ms sleep, for at most 200 rounds, and takes the following started intent when one has no
 * component. If no screen opens, it prints the splash, walking visible views depth-first and
 * showing an empty TextView's hint in brackets.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Activity splash = open(launch.setClassName(app, app.getPackageManager().resolveActivity(launch, 0).activityInfo.name));
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.IntentForResult prompt = shadow.getNextStartedActivityForResult();
        if (prompt != null) {
            shadowOf(app).grantPermissions(
                    prompt.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
            shadow.receiveResult(prompt.intent, Activity.RESULT_OK, null);
        }
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
            next = next == null || next.getComponent() != null ? next : shadowOf(app).getNextStartedActivity();
        }
        Activity screen = next == null ? splash : open(next);
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
