/*
 * Tests the identify screen and its four panels: type choice, photo upload, unit form and personal
 * form. shown reports the one visible panel. The step reached is kept across new instances, so
 * reopening the screen resumes where the last one stopped. An img_path extra supplies the photo
 * that enables next on the upload panel, and the reAuthen action starts over at the choice panel.
 */
package com.qualarex.brucezh.infosystem;

import android.content.Intent;
import android.view.View;

import com.qualarex.brucezh.infosystem.activities.IdentifyActivity;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IdentifyTest extends AppTestBase {

    private IdentifyActivity open(Intent intent) {
        return Robolectric.buildActivity(IdentifyActivity.class, intent.setClass(app, IdentifyActivity.class))
                .setup().get();
    }

    /** The one panel of the screen that shows: choice, upload, unit form or personal form. */
    private static int shown(IdentifyActivity screen) {
        int[] panels = {R.id.choice_layout, R.id.upload_layout, R.id.improve_unit_layout, R.id.improve_per_layout};
        int shown = 0;
        for (int panel : panels) {
            if (screen.findViewById(panel).getVisibility() == View.VISIBLE) {
                // A second visible panel fails the test; if none is visible the result stays 0.
                assertEquals(0, shown);
                shown = panel;
            }
        }
        return shown;
    }

    @Test
    public void resumesFromStoredStepsToTheUnitForm() throws Exception {
        IdentifyActivity screen = open(new Intent());
        assertEquals(R.id.choice_layout, shown(screen));
        click(screen, R.id.btn_next);
        assertEquals(R.id.upload_layout, shown(screen));
        // Without a photo the upload panel's next button stays disabled.
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());

        File photo = new File(app.getFilesDir(), "org.jpg");
        // The sharp() bytes are written as a file, and passing its path as img_path makes the
        // reopened screen land on upload with next enabled.
        Files.write(photo.toPath(), AuthenticateTest.sharp());
        screen = open(new Intent().putExtra("img_path", photo.getPath()));
        assertEquals(R.id.upload_layout, shown(screen));
        assertTrue(screen.findViewById(R.id.btn_next).isEnabled());
        click(screen, R.id.btn_next);
        assertEquals(R.id.improve_unit_layout, shown(screen));

        // A new screen with no extras reopens on the unit form, and the title back button steps
        // back one panel.
        screen = open(new Intent());
        assertEquals(R.id.improve_unit_layout, shown(screen));
        click(screen, R.id.ll_base_title_left);
        assertEquals(R.id.upload_layout, shown(screen));
        screen = open(new Intent());
        click(screen, R.id.unit_authenticate);
        // Submitting the unit form opens the main screen and stores authenResult as true.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, UtilSP.get(app, "authenResult", false));

        // The reAuthen action returns to the choice panel whatever step was stored.
        assertEquals(R.id.choice_layout, shown(open(new Intent("reAuthen"))));
    }

    @Test
    public void backThenNextGoesOnFromTheShownPanelWithTheChosenType() throws Exception {
        File photo = new File(app.getFilesDir(), "org.jpg");
        Files.write(photo.toPath(), AuthenticateTest.sharp());
        click(open(new Intent()), R.id.btn_next);
        IdentifyActivity screen = open(new Intent().putExtra("img_path", photo.getPath())); // resumes at step 2
        click(screen, R.id.ll_base_title_left);
        assertEquals(R.id.choice_layout, shown(screen));
        // Choosing rb_choice3 makes the upload panel lead to the personal form instead of the unit
        // form.
        click(screen, R.id.rb_choice3);
        click(screen, R.id.btn_next);
        assertEquals(R.id.upload_layout, shown(screen));
        click(screen, R.id.btn_next);
        assertEquals(R.id.improve_per_layout, shown(screen));

        screen = open(new Intent().putExtra("img_path", photo.getPath())); // resumes at step 3
        // After back from the resumed form, next stays enabled and leads to the same form, so the
        // chosen type and photo survive the step back.
        int form = shown(screen);
        click(screen, R.id.ll_base_title_left);
        assertTrue(screen.findViewById(R.id.btn_next).isEnabled());
        click(screen, R.id.btn_next);
        assertEquals(form, shown(screen));
    }
}
