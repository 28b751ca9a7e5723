// Stand-in for com.chanven.lib:cptr, which no registry serves: only what this app calls.
package com.chanven.lib.cptr;

import android.view.View;

/** Lets a refresh start when the content cannot scroll up any further. */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
