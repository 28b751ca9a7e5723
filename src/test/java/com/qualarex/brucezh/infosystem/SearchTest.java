package com.qualarex.brucezh.infosystem;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualarex.brucezh.infosystem.activities.RegisterDetailActivity;
import com.qualarex.brucezh.infosystem.activities.SearchActivity;
import com.qualarex.brucezh.infosystem.activities.SearchResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.qualarex.brucezh.infosystem.FragmentIDTest.names;
import static org.junit.Assert.assertEquals;

public class SearchTest extends AppTestBase {

    @Test
    public void resultsSortByPinyinSearchAgainAndOpenTheDetail() throws Exception {
        MainActivity main = FragmentIDTest.home(this, "13800000501", "1", "赵六", "王五", "李四");
        click(main, R.id.ll_search);
        SearchActivity search = next(SearchActivity.class);
        type(search, R.id.et_activity_search, "1370");
        click(search, R.id.tv_activity_search_text);
        SearchResultActivity result = next(SearchResultActivity.class);
        ListView list = result.findViewById(R.id.lv_activity_search_result);
        assertEquals(Arrays.asList("李四", "王五", "赵六"), names(list));
        assertEquals("1370", text(result, R.id.et_activity_search_result));
        assertEquals("所有关于1370的证件信息", text(result, R.id.tv_search_result_hint));
        type(result, R.id.et_activity_search_result, "王");
        click(result, R.id.tv_activity_search_result_text);
        waitFor(() -> names(list).equals(Arrays.asList("王五")));
        assertEquals("所有关于王的证件信息", text(result, R.id.tv_search_result_hint));
        list.performItemClick(null, 0, 0);
        assertEquals("王五", text(next(RegisterDetailActivity.class), R.id.detail_employee_name));
    }

    @Test
    public void historyTagsFillTheKeywordClearAfterAskingAndAnswersAreToasted() throws Exception {
        MainActivity main = loginAs("13800000502");
        waitFor(() -> main.findViewById(R.id.ll_search) != null);
        click(main, R.id.ll_search);
        SearchActivity search = next(SearchActivity.class);
        click(search, R.id.tv_activity_search_text);
        assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_activity_search, "无此人");
        click(search, R.id.tv_activity_search_text);
        toast("请输入有效的关键字");
        type(search, R.id.et_activity_search, " ");
        click(search, R.id.tv_activity_search_text);
        toast("缺少参数");
        type(search, R.id.et_activity_search, "无此人");
        click(search, R.id.tv_activity_search_text);
        toast("请输入有效的关键字");
        search.finish();
        click(main, R.id.ll_search);
        SearchActivity again = next(SearchActivity.class);
        ViewGroup tags = again.findViewById(R.id.flowLayout_activity_search);
        assertEquals(Arrays.asList("无此人", " "), tags(tags));
        type(again, R.id.et_activity_search, "张");
        click(again, R.id.tv_activity_search_text);
        toast("请输入有效的关键字"); // the shown tags stay as they were
        tags.getChildAt(0).performClick();
        assertEquals("无此人", text(again, R.id.et_activity_search));
        click(again, R.id.im_activity_search_delete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, tags.getChildCount());
        click(again, R.id.im_activity_search_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, tags.getChildCount());
        click(main, R.id.ll_search);
        assertEquals(0, tags(next(SearchActivity.class).findViewById(R.id.flowLayout_activity_search)).size());
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> tags(ViewGroup tags) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            texts.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
