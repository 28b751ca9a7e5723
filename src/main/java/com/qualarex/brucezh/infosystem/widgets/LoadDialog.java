/*
 * The one loading dialog of the app, owned by the screen that showed it. show on the same screen
 * only changes its text; dismiss closes it for its own screen and does nothing when nothing shows,
 * when another screen owns it, or when the owning screen is closing (its window goes with it).
 */
package com.qualarex.brucezh.infosystem.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.qualarex.brucezh.infosystem.R;

public class LoadDialog {

    private static Dialog dialog;
    private static Context owner;

    public static void show(Context context) {
        show(context, "加载中...");
    }

    public static void show(Context context, String msg) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null || owner != context) {
            dismiss(owner);
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_load);
            dialog.setCanceledOnTouchOutside(false);
            owner = context;
        }
        ((TextView) dialog.findViewById(R.id.tv_dialog_load)).setText(msg);
        dialog.show();
    }

    public static void dismiss(Context context) {
        if (dialog == null || owner != context) {
            return;
        }
        if (dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
    }
}
