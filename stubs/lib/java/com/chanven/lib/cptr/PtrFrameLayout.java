// Stand-in for com.chanven.lib:cptr, which no registry serves: only what this app calls.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one content view. Pulling the content down when it cannot scroll up, further than a threshold,
 * starts a refresh (PtrHandler.onRefreshBegin) until refreshComplete(); autoRefresh() starts one at once.
 * Pulling it up when it cannot scroll down is passed to onPullUp.
 */
public class PtrFrameLayout extends FrameLayout {

    private PtrHandler ptrHandler;
    private boolean refreshing;
    private final int touchSlop;
    private final int threshold;
    private float downY;
    private boolean pullingDown;
    private boolean pullingUp;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void autoRefresh() {
        if (!refreshing && ptrHandler != null) {
            refreshing = true;
            ptrHandler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        refreshing = false;
    }

    /** Called when the content, unable to scroll down, starts being pulled up, and when let go past the threshold. */
    protected void onPullUp(boolean released) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullingDown = pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                pullingDown = dy > touchSlop && !refreshing && ptrHandler != null
                        && ptrHandler.checkCanDoRefresh(this, content, null);
                pullingUp = dy < -touchSlop && !content.canScrollVertically(1);
                if (pullingUp) {
                    onPullUp(false);
                }
                break;
        }
        return pullingDown || pullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pullingDown && !pullingUp) {
                    onInterceptTouchEvent(ev);
                }
                getChildAt(0).setTranslationY(pullingDown || pullingUp ? dy / 2 : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getChildAt(0).setTranslationY(0);
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && pullingDown && dy >= threshold) {
                    autoRefresh();
                } else if (up && pullingUp && -dy >= threshold) {
                    onPullUp(true);
                }
                pullingDown = pullingUp = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
