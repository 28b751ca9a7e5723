/*
 * Drives the camera capture screen under Robolectric. The first test reaches it from the home tab
 * through the register form. It fires the surface callbacks so the camera gets a preview display,
 * flips the flash, and shoots twice. Before each shot it sets the JPEG bytes in
 * ShadowCameraStandIn.jpeg: first a blurry card, then a sharp one. The second test checks that
 * pausing releases the camera and that resuming opens one again with a single preview. The third
 * covers album picks, as one uri or as clip data, and where the title back button leads for each
 * combination of three stored preference values.
 */
package com.qualarex.brucezh.infosystem;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.qualarex.brucezh.infosystem.activities.AuthenFailActivity;
import com.qualarex.brucezh.infosystem.activities.AuthenStep2Activity;
import com.qualarex.brucezh.infosystem.activities.MigrantRegisterInfoActivity;
import com.qualarex.brucezh.infosystem.activities.RegisterInfoActivity;
import com.qualarex.brucezh.infosystem.activities.UploadImageActivity;
import com.qualarex.brucezh.infosystem.application.Const;
import com.qualarex.brucezh.infosystem.network.response.OcrRes;
import com.qualarex.brucezh.infosystem.utils.BitmapUtil;
import com.qualarex.brucezh.infosystem.utils.BitmapUtilTest;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;
import com.qualarex.brucezh.infosystem.widgets.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import standin.ShadowCameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraTest extends AppTestBase {

    @Test
    public void previewsTogglesFlashRefusesBlurAndSavesTheFrontSide() throws Exception {
        loginAs("13800001701");
        authenticated("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.tv_authen_state) != null);
        click(main, R.id.ll_tab_add);
        click(next(RegisterInfoActivity.class), R.id.iv_employee_front);
        CameraActivity screen = next(CameraActivity.class);

        LinearLayout previews = screen.findViewById(R.id.fl_camera_preview);
        SurfaceView preview = (SurfaceView) previews.getChildAt(0);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Every callback registered on the fake holder is called by hand with that holder, so the
        // activity's surfaceCreated attaches the camera preview checked below.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) { // the surface appears
            callback.surfaceCreated(holder);
        }
        // The field is read by reflection because the asserts need the very Camera instance whose
        // shadow records the preview display and the preview state.
        Camera camera = ReflectionHelpers.getField(screen, "mCamera");
        assertEquals(holder, ((ShadowCamera) Shadow.extract(camera)).getPreviewDisplay());
        assertTrue(((ShadowCamera) Shadow.extract(camera)).isPreviewing());

        // Declaring off and torch as supported gives the light button two modes to switch between:
        // the first tap sets torch and the second returns to off.
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        click(screen, R.id.iv_turn_on_light);
        assertEquals("torch", camera.getParameters().getFlashMode());
        click(screen, R.id.iv_turn_on_light);
        assertEquals("off", camera.getParameters().getFlashMode());

        // The bytes placed here are what the next shot returns. The card(false) image is refused
        // with the blur toast, and the preview container gets a different SurfaceView, which
        // assertNotSame checks.
        ShadowCameraStandIn.jpeg = BitmapUtil.getBytesFromBitmap(BitmapUtilTest.card(false));
        click(screen, R.id.takePhoto);
        toast("图片太模糊请重拍");
        assertNotSame(preview, previews.getChildAt(0));

        // With the sharp card, the shot is written as front.jpg under Const.ORG_PATH, that path
        // reaches the upload screen as the frontPath extra, and the camera screen finishes.
        ShadowCameraStandIn.jpeg = BitmapUtil.getBytesFromBitmap(BitmapUtilTest.card(true));
        click(screen, R.id.takePhoto);
        assertEquals(Const.ORG_PATH + "front.jpg", started(UploadImageActivity.class).getStringExtra("frontPath"));
        assertEquals(600, BitmapFactory.decodeFile(Const.ORG_PATH + "front.jpg").getWidth()); // turned upright
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pauseLetsTheCameraGoAndResumeShowsOnePreviewOfAnOpenOne() {
        // setup() runs create, start and resume, so mCamera is already open when it is read here.
        ActivityController<CameraActivity> c = Robolectric.buildActivity(CameraActivity.class).setup();
        Camera camera = ReflectionHelpers.getField(c.get(), "mCamera");
        c.pause();
        assertTrue(((ShadowCamera) Shadow.extract(camera)).isReleased());
        // After resume the container must hold exactly one preview rather than the old one plus a
        // new one, and mCamera, read again, must be an unreleased camera.
        c.resume();
        assertEquals(1, ((LinearLayout) c.get().findViewById(R.id.fl_camera_preview)).getChildCount());
        assertFalse(((ShadowCamera) Shadow.extract(ReflectionHelpers.getField(c.get(), "mCamera"))).isReleased());
    }

    @Test
    public void albumPickAndTitleBackFollowTheStoredContext() throws Exception {
        // With migrantID stored, the OCR result of the picked image later opens the migrant
        // registration form.
        UtilSP.put(app, "migrantID", "back");
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
        click(screen, R.id.lookPictureIv);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker is started for a result, so its answer is fed back against that same intent
        // with receiveResult.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File card = new File(app.getCacheDir(), "card.jpg");
        // The picked file is a copy of the idcard.jpg test resource. Its uri string travels as
        // localPic, and the identify button on the upload screen yields an OcrRes whose ID is
        // 11010819900102123X.
        Files.copy(getClass().getResourceAsStream("/idcard.jpg"), card.toPath());
        Uri picked = Uri.fromFile(card);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent upload = started(UploadImageActivity.class);
        assertEquals(picked.toString(), upload.getStringExtra("localPic"));
        click(Robolectric.buildActivity(UploadImageActivity.class, upload).setup().get(),
                R.id.ll_activity_identify_id_identify);
        OcrRes ocr = (OcrRes) started(MigrantRegisterInfoActivity.class).getSerializableExtra("ocrBean");
        assertEquals("11010819900102123X", ocr.getId());
        screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
        click(screen, R.id.lookPictureIv);
        Intent several = new Intent(); // the picker allows several images: they come as clip data
        several.setClipData(ClipData.newRawUri(null, picked));
        several.getClipData().addItem(new ClipData.Item(Uri.fromFile(new File(app.getCacheDir(), "other.jpg"))));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, several);
        // Only the first clip item's uri arrives as localPic.
        assertEquals(picked.toString(), started(UploadImageActivity.class).getStringExtra("localPic"));

        // Each row holds employeeID, migrantID, authenFail and the screen the title back button
        // must open. Nothing stored leads to AuthenStep2Activity, and only the failure text leads
        // to AuthenFailActivity. A migrant ID plus the failure text leads to the migrant form, and
        // an employee ID as well leads to the employee form.
        Object[][] contexts = {{"", "", "", AuthenStep2Activity.class}, {"", "", "认证失败", AuthenFailActivity.class},
                {"", "back", "认证失败", MigrantRegisterInfoActivity.class},
                {"front", "back", "认证失败", RegisterInfoActivity.class}};
        for (Object[] c : contexts) {
            UtilSP.put(app, "employeeID", c[0]);
            UtilSP.put(app, "migrantID", c[1]);
            UtilSP.put(app, "authenFail", c[2]);
            // The preferences are written before each new screen is built, so every pass starts
            // from that row's values alone.
            screen = Robolectric.buildActivity(CameraActivity.class).setup().get();
            click(screen, R.id.ll_base_title_left);
            started((Class<?>) c[3]);
            // In every case back also finishes the camera screen.
            assertTrue(screen.isFinishing());
        }
    }
}
