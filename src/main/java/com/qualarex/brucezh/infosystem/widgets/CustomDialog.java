/*
 * The "not authenticated yet" prompt; the caller decides what confirm and cancel do. A screen that
 * already shows the prompt does not get a second one.
 */
package com.qualarex.brucezh.infosystem.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class CustomDialog {

    /**
     * One shared instance, so dialog and owner describe the last prompt shown anywhere.
     */
    private static CustomDialog instance = null;
    private Dialog dialog;
    private Activity owner;

    public static CustomDialog getInstance() {
        if (instance == null) {
            instance = new CustomDialog();
        }
        return instance;
    }

    private CustomDialog() {
    }

    public void showDialog(Activity activity, final DialogCallBack callBack) {
        // A new prompt is built when none is showing or the showing one belongs to another
        // activity; dialog and owner then move to the new one.
        if (dialog != null && dialog.isShowing() && owner == activity) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("您还未认证，是否立即认证？")
                .create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "立即认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The callback gets this dialog, not the shared field, so a later prompt cannot
                // swap what it receives.
                callBack.confirm(alertDialog);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                callBack.cancel(alertDialog);
            }
        });
        alertDialog.show();
        dialog = alertDialog;
        owner = activity;
    }

    /**
     * Both methods receive the prompt, so the caller decides whether and when it closes.
     */
    public interface DialogCallBack {
        void confirm(Dialog dialog);

        void cancel(Dialog dialog);
    }
}
