/*
 * Shows a one-button tip dialog through a lazily created shared instance. getInstance returns that
 * instance, and each showTip call builds a fresh Dialog from the dialog_tip layout, fills in the
 * message, wires the confirm button to dismiss, sizes the window and shows it. The shared instance
 * keeps no view, so no dialog outlives its screen through it.
 */
package com.qualarex.brucezh.infosystem.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qualarex.brucezh.infosystem.R;

public class TipDialog {

    private static TipDialog instance = null;

    public static TipDialog getInstance() {
        if (instance == null) {
            instance = new TipDialog();
        }
        return instance;
    }

    private TipDialog() {
    }

    public void showTip(Context context, String tipMsg) {
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        dialog.setContentView(view);

        Button btnConfirm = (Button) view.findViewById(R.id.btn_dialog_confirm);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_dialog_tip);

        // A null or empty message leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(tipMsg)) {
            tvTip.setText(tipMsg);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 80% of the display width, truncated; the height wraps the content.
        params.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.show();

    }

}
