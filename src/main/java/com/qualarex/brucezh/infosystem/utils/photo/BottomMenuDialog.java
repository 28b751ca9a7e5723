/*
 * A menu at the bottom of the screen: take a photo (setConfirmListener), pick one from the album
 * (setMiddleListener) or cancel, which only closes it.
 */
package com.qualarex.brucezh.infosystem.utils.photo;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qualarex.brucezh.infosystem.R;

public class BottomMenuDialog extends Dialog {

    public BottomMenuDialog(Context context) {
        super(context);
        // The title feature must be requested before setContentView adds content, or the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_menu);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and only as tall as the menu, pinned to the bottom edge by the gravity above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btn_bottom_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The photo and album buttons do nothing until these setters run, and the listeners given here
     * must dismiss the dialog themselves if it should close.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.btn_bottom_menu_photo).setOnClickListener(listener);
    }

    public void setMiddleListener(View.OnClickListener listener) {
        findViewById(R.id.btn_bottom_menu_album).setOnClickListener(listener);
    }
}
