/*
 * Tests a touch against an EditText's bounds in window coordinates; any other view gives false.
 */
package com.qualarex.brucezh.infosystem.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditUtil {

    /**
     * 焦点在输入框上且点击落在输入框之外时返回 true
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            // The edges are exclusive, so a touch exactly on the left or top edge counts as
            // outside.
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }
}
