/*
 * Drives the migrant registration form. A card photo pre-fills its fields, and saving lists the
 * person on the home's ID tab and stores them on the server. A second entry with the same card
 * number is refused. The photo and field-check tests reuse RegisterInfoTest's helpers with the
 * migrant form's ids.
 */
package com.qualarex.brucezh.infosystem;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.qualarex.brucezh.infosystem.activities.MigrantRegisterInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static com.qualarex.brucezh.infosystem.FragmentIDTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MigrantRegisterTest extends AppTestBase {

    @Test
    public void cardPhotoPrefillsSaveListsTheMigrantAndTheSameCardIsRefused() throws Exception {
        // The account is authenticated as type 3, whose add button opens the migrant form.
        MainActivity main = FragmentIDTest.home(this, "13800000301", "3");
        click(main, R.id.ll_tab_add);
        ActivityController<MigrantRegisterInfoActivity> c = Robolectric.buildActivity(
                MigrantRegisterInfoActivity.class, started(MigrantRegisterInfoActivity.class)).setup();
        MigrantRegisterInfoActivity form = c.get();
        // This button makes the card image land in photoBack, so the stored photoFront stays
        // empty, as checked below.
        click(form, R.id.iv_migrant_back);
        AuthenticateTest.shoot(this, AuthenticateTest.idCard());
        // The photo result is delivered as a new intent like the one the add button started.
        c.newIntent(started(MigrantRegisterInfoActivity.class));
        assertEquals("张三", text(form, R.id.et_migrant_name));
        assertEquals("男", text(form, R.id.et_migrant_gender));
        assertEquals("11010819900102123X", text(form, R.id.et_migrant_id));
        assertEquals("北京市海淀区中关村大街1号", text(form, R.id.et_migrant_origin_add));
        type(form, R.id.et_migrant_phone, "13712345678");
        type(form, R.id.et_migrant_current_add, "上海市");
        click(form, R.id.btn_migrant_save);
        toast("信息保存成功");
        ListView list = main.findViewById(R.id.lv_fragment_id);
        waitFor(() -> form.isFinishing() && names(list).equals(Arrays.asList("张三")));
        JsonObject stored = api("Member", "getMember", "managerId", managerId()).getAsJsonArray("data")
                .get(0).getAsJsonObject();
        // homeName comes from the manager's attestation name, not from anything typed on the form.
        assertEquals("李四", stored.get("homeName").getAsString());
        assertTrue(stored.get("photoBack").getAsString().startsWith("http://info.example:86/"));
        assertEquals("", stored.get("photoFront").getAsString());

        click(main, R.id.ll_tab_add);
        MigrantRegisterInfoActivity again = next(MigrantRegisterInfoActivity.class);
        // Every field is typed by hand with the saved migrant's card number. The addresses differ
        // from the first entry, yet the server still refuses it.
        type(again, R.id.et_migrant_name, "张三");
        type(again, R.id.et_migrant_gender, "男");
        type(again, R.id.et_migrant_phone, "13712345678");
        type(again, R.id.et_migrant_id, "11010819900102123X");
        type(again, R.id.et_migrant_origin_add, "北京");
        type(again, R.id.et_migrant_current_add, "上海");
        click(again, R.id.btn_migrant_save);
        toast("不可重复录入信息");
    }

    @Test
    public void aBackPickedFromTheAlbumLeavesTheFrontPhoto() throws Exception {
        RegisterInfoTest.sidesKeepTheirPhotos(this, MigrantRegisterInfoActivity.class, "migrantID");
    }

    @Test
    public void checksRunAsOnTheEmployeeForm() {
        RegisterInfoTest.checks(this, Robolectric.buildActivity(MigrantRegisterInfoActivity.class).setup().get(),
                R.id.et_migrant_name, R.id.et_migrant_gender, R.id.et_migrant_phone, R.id.et_migrant_id,
                R.id.et_migrant_origin_add, R.id.et_migrant_current_add, R.id.btn_migrant_save);
        toast("缺少参数"); // no manager logged in: the server answers 400
    }
}
