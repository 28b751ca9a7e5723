/*
 * The ScrollView of the re-authentication screen (activity_identify_fail).
 */
package com.qualarex.brucezh.infosystem.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Adds nothing of its own, so it scrolls exactly as the platform ScrollView does.
 */
public class UserDefineScrollView extends ScrollView {

    /**
     * Only the inflation constructor is declared, so the view can be built from a layout but not
     * in code from a context alone.
     */
    public UserDefineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
