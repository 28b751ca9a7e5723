package com.qualarex.brucezh.infosystem;

import android.view.View;

import com.google.gson.JsonObject;
import com.qualarex.brucezh.infosystem.activities.AuthenFailActivity;
import com.qualarex.brucezh.infosystem.activities.RegisterInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class AuthenFailTest extends AppTestBase {

    /**
     * Logs in as phone whose authentication of type was rejected with reason, and taps "view details" on the
     * ID library tab: the details screen, kept open (singleTask) for the photo that comes back.
     */
    private ActivityController<AuthenFailActivity> rejected(String phone, String type, String reason) throws Exception {
        account(phone);
        // The login answer's uuid is the manager id that the server files the attestation under.
        String id = api("Login", "login", "username", phone, "password", PWD)
                .getAsJsonObject("data").get("uuid").getAsString();
        JsonObject info = new JsonObject();
        // Every form field gets a value, so the prefill can be checked on any of them.
        for (String[] f : new String[][]{{"type", type}, {"name", "李四"}, {"cardNumber", "110108199001021234"},
                {"phone", "13900000000"}, {"unitName", "华清池"}, {"unitPhone", "13900000001"},
                {"unitAdd", "北京市海淀区"}, {"subStation", "中关村分局"}, {"subPoliceStation", "中关村派出所"}}) {
            info.addProperty(f[0], f[1]);
        }
        api("Attestation", "attestation", "managerId", id, "info", info.toString());
        // The rejection is recorded before the app logs in, so the home tab shows it on its first
        // load.
        StandInServer.review(id, false, reason);
        MainActivity main = loginAs(phone);
        // The button appears only with the server's answer, so its absence is waited out before
        // its text is compared.
        waitFor(() -> main.findViewById(R.id.btn_authen_right) != null
                && "查看详情".equals(text(main, R.id.btn_authen_right)));
        assertEquals("认证失败！", text(main, R.id.tv_authen_state));
        click(main, R.id.btn_authen_right);
        // The controller is returned instead of the activity so a test can later hand it the
        // intent that brings the photo back.
        return Robolectric.buildActivity(AuthenFailActivity.class, started(AuthenFailActivity.class)).setup();
    }

    @Test
    public void rejectedUnitSubmitsAgainWithNewPhoto() throws Exception {
        ActivityController<AuthenFailActivity> controller = rejected("13800000701", "1", "营业执照照片不清晰");
        AuthenFailActivity fail = controller.get();
        assertEquals("营业执照照片不清晰", text(fail, R.id.tv_error_detail));
        assertEquals(View.VISIBLE, fail.findViewById(R.id.fail_unit_layout).getVisibility());
        assertEquals("华清池", text(fail, R.id.et_unit_name));
        assertEquals("110108199001021234", text(fail, R.id.et_legal_id));
        // Submitting before a photo has been taken is refused with a toast.
        click(fail, R.id.unit_authenticate);
        toast("请上传相关证件");

        click(fail, R.id.fail_upload_layout);
        AuthenticateTest.shoot(this, AuthenticateTest.sharp());
        // The photo comes back as a new intent to the screen already open, delivered through the
        // same controller.
        controller.newIntent(started(AuthenFailActivity.class));
        type(fail, R.id.et_unit_name, "华清池浴场");
        click(fail, R.id.unit_authenticate);
        // The second submission must reach the server with the edited unit name and a photo that
        // is no longer empty.
        toast("信息认证成功");
        JsonObject att = api("Attestation", "getAttestation", "managerId", managerId());
        assertEquals(2, att.get("code").getAsInt());
        assertEquals("华清池浴场", att.getAsJsonObject("data").get("unitName").getAsString());
        assertNotEquals("", att.getAsJsonObject("data").get("photo").getAsString());
        // a later employee's card photo goes back to the employee form, not to this screen
        click(Robolectric.buildActivity(RegisterInfoActivity.class).setup().get(), R.id.iv_employee_front);
        // started asserts the type, so the test fails if the photo is sent back to the details
        // screen instead.
        AuthenticateTest.shoot(this, AuthenticateTest.sharp());
        started(RegisterInfoActivity.class);
    }

    @Test
    public void landlordFormPrefillsAndClearButtonsEmptyFields() throws Exception {
        // Type 3 shows the person form instead of the unit form.
        AuthenFailActivity fail = rejected("13800000702", "3", "姓名与证件不符").get();
        assertEquals(View.VISIBLE, fail.findViewById(R.id.fail_person_layout).getVisibility());
        assertEquals("姓名与证件不符", text(fail, R.id.tv_error_detail));
        // The residence field is filled from the unitName that was submitted.
        assertEquals("华清池", text(fail, R.id.et_per_residence));
        // Each pair is a clear button and the field it empties.
        int[][] clears = {{R.id.per_name_del, R.id.et_per_name}, {R.id.per_id_del, R.id.et_per_id},
                {R.id.per_phone_del, R.id.et_per_phone}, {R.id.per_residence_del, R.id.et_per_residence},
                {R.id.per_rental_address_del, R.id.et_per_rental_address}};
        // Each field must hold text before its button is clicked, so an empty prefill cannot pass
        // as a cleared field.
        for (int[] clear : clears) {
            assertNotEquals("", text(fail, clear[1]));
            click(fail, clear[0]);
            assertEquals("", text(fail, clear[1]));
        }
        // With every field emptied, submitting stops at the empty-content check.
        click(fail, R.id.per_authenticate);
        toast("内容不能为空");
    }
}
