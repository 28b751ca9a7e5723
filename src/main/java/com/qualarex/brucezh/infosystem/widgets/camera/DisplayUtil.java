/*
 * Reads the context's current display metrics, with x as the width and y as the height in pixels
 * at the time of the call.
 */
package com.qualarex.brucezh.infosystem.widgets.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高（像素）
 */
public class DisplayUtil {

    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
