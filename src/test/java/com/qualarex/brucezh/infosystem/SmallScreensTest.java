package com.qualarex.brucezh.infosystem;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualarex.brucezh.infosystem.activities.InfoDetailActivity;
import com.qualarex.brucezh.infosystem.network.callback.ImageCall;
import com.qualarex.brucezh.infosystem.utils.BitmapUtil;
import com.qualarex.brucezh.infosystem.widgets.TipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J19 InfoDetailActivity, J20 TipDialog.showTip and ImageCall. */
public class SmallScreensTest extends AppTestBase {

    private InfoDetailActivity start() {
        return Robolectric.buildActivity(InfoDetailActivity.class, new Intent(app, InfoDetailActivity.class))
                .setup().get();
    }

    @Test
    public void infoDetailShowsItsLayoutAndTipDialogShowsAndCloses() {
        InfoDetailActivity screen = start();
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.layout_container)).getChildAt(0);
        assertEquals("证件详情", ((TextView) page.getChildAt(0)).getText().toString());

        TipDialog.getInstance().showTip(screen, "请先拍摄证件正面");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("请先拍摄证件正面", ((TextView) tip.findViewById(R.id.tv_dialog_tip)).getText().toString());
        int width = screen.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals((int) (width * 0.8), tip.getWindow().getAttributes().width);
        tip.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(tip.isShowing());
    }

    @Test
    public void imageCallShowsTheServersImageOrToastsItsRefusal() throws Exception {
        InfoDetailActivity screen = start();
        ImageView image = new ImageView(screen);
        ((ViewGroup) screen.findViewById(R.id.layout_container)).addView(image, 100, 100);
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        String path = api("Other", "img", "managerId", "m-1901",
                "img", Base64.encodeToString(BitmapUtil.getBytesFromBitmap(red), Base64.DEFAULT))
                .getAsJsonObject("data").get("path").getAsString();

        screen.getAppAction().getImgPath("", "http://info.example:86/" + path, new ImageCall(screen, image));
        waitFor(() -> image.getDrawable() != null);
        screen.getAppAction().getImgPath("", "", new ImageCall(screen, image));
        toast("参数错误");
    }
}
