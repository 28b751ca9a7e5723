/*
 * Tests changing the head portrait from the "me" tab. Activities are registered for the camera,
 * gallery and crop actions so the app's intents resolve. answer plays each outside app: it takes
 * the next intent started for a result, checks its action, writes a JPEG where the result is
 * expected and delivers the result to the home screen. A cropped pick must be uploaded and shown.
 * A cancelled capture or crop must upload nothing.
 */
package com.qualarex.brucezh.infosystem;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PortraitTest extends AppTestBase {

    /**
     * The action the crop request is started with. openMenu registers a handler for it that
     * accepts image data.
     */
    private static final String CROP = "com.android.camera.action.CROP";
    private MainActivity main;

    /** On a device with a camera app, a gallery and a cropper: the authenticated user's menu under the head. */
    private void openMenu(String phone, int item) throws Exception {
        // Each row is an action and the MIME type its filter accepts. Image capture takes no data
        // type, hence null.
        String[][] apps = {{MediaStore.ACTION_IMAGE_CAPTURE, null}, {Intent.ACTION_PICK, "image/*"}, {CROP, "image/*"}};
        for (String[] a : apps) {
            ComponentName c = new ComponentName("com.example", a[0]);
            IntentFilter filter = new IntentFilter(a[0]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (a[1] != null) {
                filter.addDataType(a[1]);
            }
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
        }
        // Waiting for the user type text holds back the head click until the tab has loaded the
        // account's info.
        main = FragmentIDTest.home(this, phone, "1"); // authenticated before the home screen asks
        click(main, R.id.ll_tab_user);
        waitFor(() -> "洗浴足疗".equals(text(main, R.id.tv_user_type)));
        click(main, R.id.iv_head_img);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /**
     * Writes a size-by-size JPEG of one colour to the uri's file path, so the app later reads a
     * real image of known width.
     */
    private static void jpeg(Uri file, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Answers the request the screen started, which must be for action, as that app would. */
    private Intent answer(String action, int result, Intent data, Uri written, int size) throws Exception {
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        // With no file given, the image goes where the request asked via EXTRA_OUTPUT, as a camera
        // or cropper would write it.
        if (written == null) {
            written = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        jpeg(written, size);
        shadowOf(main).receiveResult(request, result, data);
        return request;
    }

    private String portrait(String phone) throws Exception {
        return api("Login", "login", "username", phone, "password", PWD)
                .getAsJsonObject("data").get("portraits").getAsString();
    }

    @Test
    public void pickedImageIsCroppedUploadedAndShown() throws Exception {
        openMenu("13800001401", R.id.btn_bottom_menu_album);
        Uri picked = Uri.fromFile(new File(app.getCacheDir(), "picked.jpg"));
        answer(Intent.ACTION_PICK, RESULT_OK, new Intent().setData(picked), picked, 600);
        // The crop must work on the picked file. Its 200-pixel output, not the 600-pixel pick, is
        // what the head then shows.
        assertEquals(picked, answer(CROP, RESULT_OK, null, null, 200).getData());

        toast("图片上传成功");
        ImageView head = main.findViewById(R.id.iv_head_img);
        assertEquals(200, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
        assertTrue(portrait("13800001401").endsWith(".jpg"));
    }

    @Test
    public void photoTakenGoesToCropAndCancelledCropUploadsNothing() throws Exception {
        openMenu("13800001402", R.id.btn_bottom_menu_photo);
        // A cancelled capture still leaves a file at the output path, so the app has to go by the
        // result code to skip cropping.
        answer(MediaStore.ACTION_IMAGE_CAPTURE, RESULT_CANCELED, null, null, 600); // an old file is left
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(CROP, started.getAction()); // nothing to crop
        }
        click(main, R.id.iv_head_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom_menu_photo).performClick();
        Uri shot = answer(MediaStore.ACTION_IMAGE_CAPTURE, RESULT_OK, null, null, 600)
                .getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(shot, answer(CROP, RESULT_CANCELED, null, shot, 600).getData());
        // A half-second pause gives any upload time to reach the server before the portrait is
        // checked to still be empty.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("", portrait("13800001402"));
    }
}
