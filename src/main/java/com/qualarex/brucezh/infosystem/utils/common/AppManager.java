/*
 * Keeps one process-wide stack of activities, added and removed by the caller, so
 * finishAllActivity can finish every open one and then forget them all.
 */
package com.qualarex.brucezh.infosystem.utils.common;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录打开的 Activity，以便一起关闭
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, since removing entries while iterating the stack would throw.
        activityStack.clear();
    }
}
