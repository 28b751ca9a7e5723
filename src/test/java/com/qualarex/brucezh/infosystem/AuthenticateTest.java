package com.qualarex.brucezh.infosystem;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.qualarex.brucezh.infosystem.activities.AuthenStep1Activity;
import com.qualarex.brucezh.infosystem.activities.AuthenStep2Activity;
import com.qualarex.brucezh.infosystem.activities.AuthenStep3Activity;
import com.qualarex.brucezh.infosystem.activities.UploadImageActivity;
import com.qualarex.brucezh.infosystem.widgets.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import standin.ShadowCameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AuthenticateTest extends AppTestBase {

    /** The camera screen just opened shoots jpeg; its upload screen is confirmed. */
    static void shoot(AppTestBase t, byte[] jpeg) {
        // Opens the camera screen the app has just started; it fails if a different screen was
        // started.
        CameraActivity camera = t.next(CameraActivity.class);
        // The bytes are set after the camera screen opens and before the shutter click, as the
        // picture this shot is to produce.
        ShadowCameraStandIn.jpeg = jpeg;
        click(camera, R.id.takePhoto);
        // Confirming the upload screen sends the photo back to the screen that asked for it.
        // Callers check that screen with next or started.
        click(t.next(UploadImageActivity.class), R.id.ll_activity_identify_id_identify);
    }

    /** The ID card picture as the camera delivers it: turned, as CameraActivity turns it back by 90 degrees. */
    static byte[] idCard() throws IOException {
        // The card image is read from the test resources on the classpath.
        byte[] bytes = AuthenticateTest.class.getResourceAsStream("/idcard.jpg").readAllBytes();
        Bitmap card = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Matrix turn = new Matrix();
        // Turning by -90 here lets the app's own +90 turn bring the card back upright.
        turn.postRotate(-90);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Passing true filters the rotated bitmap, and quality 95 keeps the text readable after
        // compression.
        Bitmap.createBitmap(card, 0, 0, card.getWidth(), card.getHeight(), turn, true)
                .compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** A sharp picture (lines and text), as a unit's licence might be shot. */
    static byte[] sharp() {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setTextSize(48);
        // Draws seven ruled lines, at y = 60, 120 and so on up to 420, each with a label whose
        // baseline sits 10 pixels above it.
        for (int y = 60; y < 480; y += 60) {
            canvas.drawLine(20, y, 620, y, paint);
            canvas.drawText("LICENCE " + y, 40, y - 10, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The "please authenticate" prompt (CustomDialog) now showing; null if none. */
    static AlertDialog prompt() {
        AlertDialog shown = null;
        // Keeps the last showing AlertDialog in shown order, so a newer prompt wins over an older
        // one still open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                shown = (AlertDialog) dialog;
            }
        }
        return shown;
    }

    /** Answers the prompt with its button which (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
    static void answer(int which) {
        // A prompt must be showing, since a null one makes this call throw.
        prompt().getButton(which).performClick();
        // Idling runs the work the button click posted, such as starting the next screen.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void landlordAuthenticatesWithOcrPrefill() throws Exception {
        MainActivity main = loginAs("13800000601");
        // A manager who is not yet authenticated is asked to authenticate right after login.
        waitFor(() -> prompt() != null);
        answer(DialogInterface.BUTTON_POSITIVE);
        AuthenStep1Activity step1 = next(AuthenStep1Activity.class);
        // The third choice is the landlord path, as the stored type "3" below confirms.
        click(step1, R.id.rb_choice3);
        click(step1, R.id.btn_next);
        click(next(AuthenStep2Activity.class), R.id.upload_layout);
        shoot(this, idCard());
        // The photo brings back a step 2 screen built from the returned intent.
        AuthenStep2Activity step2 = next(AuthenStep2Activity.class);
        assertTrue(step2.findViewById(R.id.btn_next).isEnabled());
        // The chosen picture is displayed only after it has loaded, so the test waits before going
        // on.
        waitFor(() -> ((ImageView) step2.findViewById(R.id.iv_display_img)).getDrawable() != null);
        click(step2, R.id.btn_next);

        AuthenStep3Activity step3 = next(AuthenStep3Activity.class);
        // These values come from the card photo, not from typing. The ID ends in X, unlike the
        // numbers typed elsewhere.
        assertEquals("张三", text(step3, R.id.et_per_name));
        assertEquals("11010819900102123X", text(step3, R.id.et_per_id));
        type(step3, R.id.et_per_phone, "13800000601");
        type(step3, R.id.et_per_residence, "北京市海淀区");
        type(step3, R.id.et_per_rental_address, "中关村大街1号");
        click(step3, R.id.per_authenticate);
        toast("信息认证成功");
        // The home screen changes its state text only after the server's answer arrives.
        waitFor(() -> "认证中，请耐心等待1-2个工作日".equals(text(main, R.id.tv_authen_state)));
        JsonObject att = api("Attestation", "getAttestation", "managerId", managerId());
        assertEquals(2, att.get("code").getAsInt());
        JsonObject data = att.getAsJsonObject("data");
        assertEquals("3", data.get("type").getAsString());
        assertEquals("张三", data.get("name").getAsString());
        assertEquals("中关村大街1号", data.get("unitAdd").getAsString());
        assertTrue(data.get("photo").getAsString().startsWith("http://info.example:86/"));
    }

    @Test
    public void unitFormChecksEmptyThenIdThenPhonesThenAnswersMissingParameter() {
        // not logged in: no managerId, so the server answers 400
        AuthenStep1Activity step1 = Robolectric.buildActivity(AuthenStep1Activity.class).setup().get();
        click(step1, R.id.btn_next);
        click(next(AuthenStep2Activity.class), R.id.upload_layout);
        shoot(this, sharp());
        click(next(AuthenStep2Activity.class), R.id.btn_next);
        AuthenStep3Activity step3 = next(AuthenStep3Activity.class);
        assertEquals(View.VISIBLE, step3.findViewById(R.id.improve_unit_layout).getVisibility());
        assertEquals(View.GONE, step3.findViewById(R.id.improve_per_layout).getVisibility());

        // An empty form fails before any format check is made.
        click(step3, R.id.unit_authenticate);
        toast("内容不能为空");
        type(step3, R.id.et_unit_name, "华清池");
        type(step3, R.id.et_unit_phone, "8888666");
        type(step3, R.id.et_unit_address, "北京市海淀区");
        type(step3, R.id.et_legal_name, "李四");
        // The ID and phone values are too short on purpose. The checks run one at a time, so each
        // later field stays without an error until the fields before it pass.
        type(step3, R.id.et_legal_id, "1101081990");
        type(step3, R.id.et_legal_phone, "1390000");
        type(step3, R.id.et_belong_branch, "中关村分局");
        type(step3, R.id.et_police, "中关村派出所");
        click(step3, R.id.unit_authenticate);
        assertEquals("请输入正确的身份证号码", error(step3, R.id.et_legal_id));
        assertNull(error(step3, R.id.et_legal_phone));
        type(step3, R.id.et_legal_id, "110108199001021234");
        click(step3, R.id.unit_authenticate);
        assertEquals("请输入正确的手机号码", error(step3, R.id.et_legal_phone));
        assertNull(error(step3, R.id.et_unit_phone));
        type(step3, R.id.et_legal_phone, "13900000000");
        click(step3, R.id.unit_authenticate);
        assertEquals("请输入正确的单位电话", error(step3, R.id.et_unit_phone));
        type(step3, R.id.et_unit_phone, "010-88886666"); // a landline is a unit's phone too
        click(step3, R.id.unit_authenticate);
        // Every check now passes, but with no manager id the server rejects the request and the
        // app toasts its missing-parameter text.
        toast(step3.getString(R.string.miss_parameter));
        // A failed submission leaves the form open for correction.
        assertFalse(step3.isFinishing());
    }

    private static CharSequence error(Activity screen, int id) {
        // getError gives null when the field shows no error.
        return ((EditText) screen.findViewById(id)).getError();
    }
}
