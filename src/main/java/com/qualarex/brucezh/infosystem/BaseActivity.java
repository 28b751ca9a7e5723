/*
 * Base screen that wraps every subclass layout in a shared frame with a title bar. onCreate
 * installs the activity_base layout, tints the status bar, creates the AppAction helper, registers
 * the activity with AppManager (onDestroy removes it) and caches the title bar views. The
 * overridden setContentView methods never replace that frame; they add the subclass view into the
 * layout_container slot, so subclasses must call super.onCreate before setContentView. Title text,
 * the visibility helpers and the left/right click hooks all act on the cached views, and the
 * default left click finishes the activity.
 */
package com.qualarex.brucezh.infosystem;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualarex.brucezh.infosystem.network.AppAction;
import com.qualarex.brucezh.infosystem.utils.common.AppManager;
import com.qualarex.brucezh.infosystem.utils.common.AppUtils;

public abstract class BaseActivity extends FragmentActivity {

    private TextView baseLeft;

    private TextView baseRight;

    private TextView baseTitle;

    private LinearLayout llLeft;

    private LinearLayout llRight;

    private FrameLayout layoutContainer;

    private RelativeLayout baseTitleLayout;

    protected AppAction appAction;

    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is called on purpose: this class overrides setContentView to add into
        // layoutContainer, which does not exist yet at this point.
        super.setContentView(R.layout.activity_base);
        AppUtils.setStatusBarColor(this, R.color.title_bar);
        mContext = this;
        appAction = new AppAction(this);
        AppManager.getAppManager().addActivity(this);
        baseLeft = (TextView) super.findViewById(R.id.tv_base_title_left);
        baseRight = (TextView) super.findViewById(R.id.tv_base_title_right);
        baseTitle = (TextView) super.findViewById(R.id.tv_base_title);
        llLeft = (LinearLayout) super.findViewById(R.id.ll_base_title_left);
        llRight = (LinearLayout) super.findViewById(R.id.ll_base_title_right);
        // layoutContainer hosts all subclass content; a subclass calling setContentView before
        // this line runs would hit a null container.
        layoutContainer = (FrameLayout) super.findViewById(R.id.layout_container);
        baseTitleLayout = (RelativeLayout) super.findViewById(R.id.rl_base_title);
    }

    @Override
    public void setContentView(View view) {
        // The subclass view fills the container in both directions.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutContainer.addView(view, lp);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null root drops the layout root's own layout params, so the
        // MATCH_PARENT params from setContentView(View) are the ones that apply.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        this.setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //禁止字体变大的问题
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Making scaledDensity equal to density makes sp sizes render like dp, so the system
        // font-size setting stops enlarging text; this runs only when the activity restarts.
        displayMetrics.scaledDensity = displayMetrics.density;
    }

    //===================>显示隐藏start

    /**
     * 设置标题栏可见性
     */
    public void setBaseTitleVisible(int visible) {
        // Takes the View visibility constants (VISIBLE, INVISIBLE, GONE), as do the four helpers
        // below.
        this.baseTitleLayout.setVisibility(visible);
    }

    public void setTextLeftVisible(int visible) {
        this.baseLeft.setVisibility(visible);
    }

    public void setTextRightVisible(int visible) {
        this.baseRight.setVisibility(visible);
    }

    public void setImgLeftVisible(int visible) {
        this.llLeft.setVisibility(visible);
    }

    public void setImgRightVisible(int visible) {
        this.llRight.setVisibility(visible);
    }

    //====================>显示隐藏end

    @Override
    public void setTitle(int resId) {
        // Resolves the resource and goes through setTitle(String), so the text lands in the custom
        // title view rather than the window title.
        this.setTitle(this.getString(resId));
    }

    public void setTitle(String title) {
        this.baseTitle.setText(title);
    }

    /**
     * No-op hooks for subclasses to override; only onLeftClick has a default action.
     */
    public void onTvLeftClick(View view) {
    }

    public void onTvRightClick(View view) {
    }

    public void onRightClick(View view) {
    }

    public void onLeftClick(View view) {
        // The default left action closes the current screen.
        this.finish();
    }

    public TextView getBaseLeft() {
        return baseLeft;
    }

    /**
     * Setters only replace the cached reference; the visibility and title helpers then act on the
     * new view, not the one inside the base layout.
     */
    public void setBaseLeft(TextView baseLeft) {
        this.baseLeft = baseLeft;
    }

    public TextView getBaseRight() {
        return baseRight;
    }

    public void setBaseRight(TextView baseRight) {
        this.baseRight = baseRight;
    }

    public TextView getBaseTitle() {
        return baseTitle;
    }

    public void setBaseTitle(TextView baseTitle) {
        this.baseTitle = baseTitle;
    }

    public LinearLayout getLlLeft() {
        return llLeft;
    }

    public void setLlLeft(LinearLayout llLeft) {
        this.llLeft = llLeft;
    }

    public LinearLayout getLlRight() {
        return llRight;
    }

    public void setLlRight(LinearLayout llRight) {
        this.llRight = llRight;
    }

    public AppAction getAppAction() {
        return appAction;
    }

    public void setAppAction(AppAction appAction) {
        this.appAction = appAction;
    }
}
