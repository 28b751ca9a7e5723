/*
 * Tests the employee registration form and holds two helpers that the migrant form's tests share.
 * sidesKeepTheirPhotos checks that the side saved in UtilSP decides which photo field a returned
 * image fills. checks walks a form through its validation messages in order. The first test fills
 * the form from a card photo, saves it, then checks the stored member and the home's list.
 */
package com.qualarex.brucezh.infosystem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.qualarex.brucezh.infosystem.activities.RegisterInfoActivity;
import com.qualarex.brucezh.infosystem.bean.RegisterInfoRequest;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.qualarex.brucezh.infosystem.FragmentIDTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterInfoTest extends AppTestBase {

    @Test
    public void cardPhotoPrefillsAndSaveListsTheEmployee() throws Exception {
        // A type-2 account, whose add button opens the employee form.
        MainActivity main = FragmentIDTest.home(this, "13800000201", "2");
        click(main, R.id.ll_tab_add);
        ActivityController<RegisterInfoActivity> c =
                Robolectric.buildActivity(RegisterInfoActivity.class, started(RegisterInfoActivity.class)).setup();
        RegisterInfoActivity form = c.get();
        // The front button makes the card image land in photoFront, so the server keeps photoBack
        // empty.
        click(form, R.id.iv_employee_front);
        AuthenticateTest.shoot(this, AuthenticateTest.idCard());
        c.newIntent(started(RegisterInfoActivity.class));
        assertEquals("张三", text(form, R.id.et_employee_name));
        assertEquals("男", text(form, R.id.et_employee_gender));
        assertEquals("11010819900102123X", text(form, R.id.et_employee_id_card));
        assertEquals("北京市海淀区中关村大街1号", text(form, R.id.et_employee_origin_add));
        type(form, R.id.et_employee_phone, "13712345678");
        type(form, R.id.et_employee_current_add, "上海市");
        click(form, R.id.btn_employee_save);
        toast("信息保存成功");
        assertTrue(form.isFinishing());
        JsonObject stored = api("Member", "getMember", "managerId", managerId()).getAsJsonArray("data")
                .get(0).getAsJsonObject();
        assertEquals("13712345678", stored.get("phone").getAsString());
        assertTrue(stored.get("photoFront").getAsString().startsWith("http://info.example:86/"));
        assertEquals("", stored.get("photoBack").getAsString());
        ListView list = main.findViewById(R.id.lv_fragment_id);
        waitFor(() -> names(list).equals(Arrays.asList("张三")));
    }

    @Test
    public void aBackPickedFromTheAlbumLeavesTheFrontPhoto() throws Exception {
        sidesKeepTheirPhotos(this, RegisterInfoActivity.class, "employeeID");
    }

    /** The front shot by the camera, then the back picked from the album: the front photo stays the front's. */
    static void sidesKeepTheirPhotos(AppTestBase t, Class<? extends Activity> form, String side) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(form).setup();
        File front = new File(t.app.getCacheDir(), "front.jpg");
        File back = new File(t.app.getCacheDir(), "back.jpg");
        Files.write(front.toPath(), AuthenticateTest.sharp());
        Files.write(back.toPath(), AuthenticateTest.idCard());
        // The side key in UtilSP, not the intent, tells the form which photo a returned image
        // belongs to. The front arrives as a file path under front_img.
        UtilSP.put(t.app, side, "front");
        c.newIntent(new Intent().putExtra("front_img", front.getPath()));
        // registerInfo is read by reflection so both photo fields of the form's bean can be
        // compared.
        RegisterInfoRequest info = ReflectionHelpers.getField(c.get(), "registerInfo");
        String frontPhoto = info.getPhotoFront();
        UtilSP.put(t.app, side, "back");
        // The back comes as a uri string under loc_img_path, as an album pick would. It must fill
        // photoBack and leave the front's value untouched.
        c.newIntent(new Intent().putExtra("loc_img_path", Uri.fromFile(back).toString()));
        assertEquals(frontPhoto, info.getPhotoFront());
        assertNotEquals(frontPhoto, info.getPhotoBack());
    }

    @Test
    public void checksRunEmptyFirstThenGenderPhoneIdAndMissingManagerIsToasted() {
        checks(this, Robolectric.buildActivity(RegisterInfoActivity.class).setup().get(), R.id.et_employee_name,
                R.id.et_employee_gender, R.id.et_employee_phone, R.id.et_employee_id_card, R.id.et_employee_origin_add,
                R.id.et_employee_current_add, R.id.btn_employee_save);
        toast("缺少参数"); // no manager logged in: the server answers 400
    }

    /** Runs a registration form's checks: ids are name, gender, phone, ID, origin, current address, save. */
    static void checks(AppTestBase t, Activity form, int... ids) {
        // Five of the six fields are filled and the current address is left empty. The gender is
        // bad, the phone has 3 digits and the ID has 1 character, so only the empty check can fire
        // on the first save.
        String[] values = {"张三", "M", "123", "1", "北京"};
        for (int i = 0; i < values.length; i++) {
            type(form, ids[i], values[i]);
        }
        click(form, ids[6]);
        t.toast("内容不能为空");
        // No field error is set while any field is empty; the format checks run only once all
        // fields are filled.
        assertNull(error(form, ids[1]));
        type(form, ids[5], "上海");
        click(form, ids[6]);
        // Each later save shows only the first failing format: gender, then phone, then ID. Each
        // one is corrected before the next is revealed.
        assertEquals("请输入正确的性别", error(form, ids[1]));
        assertNull(error(form, ids[2]));
        type(form, ids[1], "女");
        click(form, ids[6]);
        assertEquals("手机格式不正确", error(form, ids[2]));
        type(form, ids[2], "13712345678");
        click(form, ids[6]);
        assertEquals("身份证号码不正确", error(form, ids[3]));
        type(form, ids[3], "11010819900102123X");
        // With every field valid, this save reaches the server, and the caller checks the toast it
        // gets back.
        click(form, ids[6]);
    }

    /**
     * Gives a field's error as a String, or null when none is set, so callers can use assertNull
     * and assertEquals directly.
     */
    private static String error(Activity form, int id) {
        CharSequence error = ((EditText) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
