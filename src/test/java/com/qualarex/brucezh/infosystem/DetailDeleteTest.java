/*
 * Opens a member's detail from the home list, first for a type 1 manager and then for a type 3
 * one, checks the fields shown, and deletes through the title bar's confirm dialog.
 * FragmentIDTest.home stores the members and logs in. answer taps 删除 and presses a dialog button.
 * count asks the server how many members the manager still has, so every delete is checked both in
 * the list and on the server.
 */
package com.qualarex.brucezh.infosystem;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.qualarex.brucezh.infosystem.activities.RegisterDetailActivity;
import com.qualarex.brucezh.infosystem.activities.RegisterMigrantDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static com.qualarex.brucezh.infosystem.FragmentIDTest.names;
import static org.junit.Assert.assertEquals;

public class DetailDeleteTest extends AppTestBase {

    @Test
    public void employeeDetailShowsTheRecordAndDeletesOnYesOnly() throws Exception {
        // The members get ID 11010819900102000 plus their index, so 王五, the first, shows ...0000.
        // The phone and current address shown come from FragmentIDTest.member.
        MainActivity main = FragmentIDTest.home(this, "13800000401", "1", "王五", "赵六");
        ListView list = main.findViewById(R.id.lv_fragment_id);
        list.performItemClick(null, 0, 0);
        RegisterDetailActivity detail = next(RegisterDetailActivity.class);
        assertEquals("王五", text(detail, R.id.detail_employee_name));
        assertEquals("110108199001020000", text(detail, R.id.detail_employee_id));
        assertEquals("13700000000", text(detail, R.id.detail_employee_phone));
        assertEquals("上海", text(detail, R.id.detail_employee_current_add));
        // The negative button must leave both records on the server.
        answer(detail, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, count());
        answer(detail, DialogInterface.BUTTON_POSITIVE);
        toast("删除成功");
        // Waits until both the detail screen has finished and the list has reloaded to the one
        // remaining member.
        waitFor(() -> detail.isFinishing() && names(list).equals(Arrays.asList("赵六")));
        assertEquals(1, count());
    }

    @Test
    public void migrantDetailShowsTheOwnerAndDeletesOrSaysItFailed() throws Exception {
        MainActivity main = FragmentIDTest.home(this, "13800000402", "3", "王五", "赵六");
        ListView list = main.findViewById(R.id.lv_fragment_id);
        list.performItemClick(null, 0, 0);
        RegisterMigrantDetailActivity detail = next(RegisterMigrantDetailActivity.class);
        assertEquals("王五", text(detail, R.id.et_detail_name));
        // The owner fields hold 李四 and an ID ending in 1234, neither of which is among the member
        // data that home stores.
        assertEquals("李四", text(detail, R.id.et_detail_owner_name));
        assertEquals("110108199001021234", text(detail, R.id.et_detail_owner_id));
        answer(detail, DialogInterface.BUTTON_POSITIVE);
        toast("删除成功");
        waitFor(() -> detail.isFinishing() && names(list).equals(Arrays.asList("赵六")));
        list.performItemClick(null, 0, 0);
        RegisterMigrantDetailActivity gone = next(RegisterMigrantDetailActivity.class);
        // The remaining member's server id is read and deleted through the API, so the screen's
        // own delete of that record afterwards fails and nothing is left.
        String id = api("Member", "getMember", "managerId", managerId()).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsString();
        api("Other", "del", "memberId", id); // removed meanwhile elsewhere
        answer(gone, DialogInterface.BUTTON_POSITIVE);
        toast("删除失败");
        assertEquals(0, count());
    }

    /** Taps the title bar's "删除" and answers the question with button. */
    private static void answer(BaseActivity detail, int button) {
        assertEquals("删除", detail.getBaseRight().getText().toString());
        detail.getBaseRight().performClick();
        // Idling the main looper runs the queued work, so the dialog exists before it is fetched;
        // the second idle lets the pressed button's handler finish.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int count() throws Exception {
        JsonElement data = api("Member", "getMember", "managerId", managerId()).get("data");
        // data is counted only when it is a JSON array; any other value counts as zero.
        return data.isJsonArray() ? data.getAsJsonArray().size() : 0;
    }
}
