/*
 * Tests the home screen's ID library tab: the member list loading at start and after a pull, the
 * authentication banner and its right button following the manager's review state, and opening a
 * member's detail. The static helpers are shared with other tests. home creates, authenticates and
 * stocks an account before logging in, so the first load already shows the members. names reads
 * each row's name through the adapter, and pull replays a downward drag on the refresh view.
 */
package com.qualarex.brucezh.infosystem;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualarex.brucezh.infosystem.activities.AuthenStep1Activity;
import com.qualarex.brucezh.infosystem.activities.RegisterDetailActivity;
import com.qualarex.brucezh.infosystem.activities.RegisterInfoActivity;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

public class FragmentIDTest extends AppTestBase {

    @Test
    public void listLoadsOnStartAndOnPullAndOpensDetail() throws Exception {
        MainActivity main = home(this, "13800000101", "1", "王五");
        ListView list = main.findViewById(R.id.lv_fragment_id);
        assertEquals(Arrays.asList("王五"), names(list));
        // For an authenticated manager the right button reads 人员登记 and opens the register form.
        assertEquals("人员登记", text(main, R.id.btn_authen_right));
        // A member added on the server appears only once the pull reloads the list.
        member(managerId(), "赵六", "110108199001021235");
        pull(main);
        waitFor(() -> names(list).size() == 2);
        click(main, R.id.btn_authen_right);
        started(RegisterInfoActivity.class);
        // Position 1 is 赵六, the member added after the first load.
        list.performItemClick(null, 1, 1);
        assertEquals("赵六", text(next(RegisterDetailActivity.class), R.id.detail_employee_name));
    }

    @Test
    public void bannerFollowsStatusOnPull() throws Exception {
        MainActivity main = loginAs("13800000102");
        // With no attestation on record the banner asks for authentication, and its button opens
        // step 1.
        waitFor(() -> "您还未认证，请认证".equals(text(main, R.id.tv_authen_state)));
        click(main, R.id.btn_authen_right);
        started(AuthenStep1Activity.class);
        JsonObject info = new JsonObject();
        info.addProperty("type", "1");
        // A type 1 attestation puts the manager under review: the banner shows the waiting text
        // and the button is hidden.
        api("Attestation", "attestation", "managerId", managerId(), "info", info.toString());
        pull(main);
        waitFor(() -> "认证中，请耐心等待1-2个工作日".equals(text(main, R.id.tv_authen_state)));
        assertEquals(View.GONE, main.findViewById(R.id.btn_authen_right).getVisibility());
        // A refused review turns the button into 查看详情 and leaves the list empty. Resubmitting and
        // then approving leads to 已认证, with the button opening the register form.
        StandInServer.review(managerId(), false, "照片不清晰");
        pull(main);
        waitFor(() -> "认证失败！".equals(text(main, R.id.tv_authen_state)));
        assertEquals("查看详情", text(main, R.id.btn_authen_right));
        assertEquals(0, names(main.findViewById(R.id.lv_fragment_id)).size());
        api("Attestation", "attestation", "managerId", managerId(), "info", info.toString());
        StandInServer.review(managerId(), true, "");
        pull(main);
        waitFor(() -> "已认证".equals(text(main, R.id.tv_authen_state)));
        click(main, R.id.btn_authen_right);
        started(RegisterInfoActivity.class);
    }

    /** Home of a manager authenticated as type, with members stored. */
    static MainActivity home(AppTestBase t, String phone, String type, String... names) throws IOException {
        account(phone);
        JsonObject login = api("Login", "login", "username", phone, "password", PWD);
        // The manager id is data.uuid from a direct API login and is written to preferences as
        // managerId before authenticated is called.
        String id = login.getAsJsonObject("data").get("uuid").getAsString();
        UtilSP.put(t.app, "managerId", id);
        t.authenticated(type);
        for (int i = 0; i < names.length; i++) {
            // Card numbers are 11010819900102000 followed by the index, so each name gets its own
            // 18-character number (...0000, ...0001) while there are fewer than ten names.
            member(id, names[i], "11010819900102000" + i);
        }
        MainActivity main = t.loginAs(phone);
        // Waits for both the banner and the list, so callers start from a home screen showing
        // exactly names.length rows.
        t.waitFor(() -> "已认证".equals(text(main, R.id.tv_authen_state)));
        ListView list = main.findViewById(R.id.lv_fragment_id);
        t.waitFor(() -> names(list).size() == names.length);
        return main;
    }

    static void member(String managerId, String name, String card) throws IOException {
        JsonObject m = new JsonObject();
        m.addProperty("name", name);
        m.addProperty("gender", "男");
        m.addProperty("phone", "13700000000");
        m.addProperty("cardNumber", card);
        m.addProperty("address", "北京");
        m.addProperty("currentAdd", "上海");
        // Every member gets the same gender, phone and addresses; only the name and card differ,
        // and DetailDeleteTest checks these values on the detail screens.
        api("Member", "member", "managerId", managerId, "menberInfo", m.toString());
    }

    /** The names the rows of list show. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty list. Rows are built fresh with getView(i, null, list),
        // so the names come from the adapter's data, not from rows on screen.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_tab_id_item_name)).getText().toString());
        }
        return names;
    }

    /** Pulls the ID library's list down, as a finger does. */
    static void pull(MainActivity main) {
        View ptr = main.findViewById(R.id.ptr_fragment_id);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves to 40 and then 400, and lifts at 400, all at x 50
        // and one millisecond apart: a 390-pixel downward drag.
        int[] ys = {10, 40, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i, actions[i], 50, ys[i], 0);
            ptr.dispatchTouchEvent(e);
            // Each obtained event is recycled once dispatched.
            e.recycle();
        }
    }

}
