/*
 * Asks a yes/no question; yes runs the caller's event, no only closes the dialog.
 */
package com.qualarex.brucezh.infosystem.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogWithYesOrNoUtils {

    /**
     * Holds no state; every showDialog call builds and shows a new dialog.
     */
    private static DialogWithYesOrNoUtils instance = null;

    public static DialogWithYesOrNoUtils getInstance() {
        if (instance == null) {
            instance = new DialogWithYesOrNoUtils();
        }
        return instance;
    }

    private DialogWithYesOrNoUtils() {
    }

    /**
     * The context must be able to show a window, such as an Activity, because the dialog is shown
     * straight away.
     */
    public void showDialog(Context context, String msg, final DialogCallBack callBack) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the main thread when yes is tapped, and the alert then closes
                        // through its own button handling.
                        callBack.executeEvent();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface DialogCallBack {
        void executeEvent();
    }
}
