/*
 * Joins the screens by action name through app-local broadcasts: addAction registers a receiver
 * for an action, sendBroadcast wakes it, destroy unregisters it.
 */
package com.qualarex.brucezh.infosystem.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

public class BroadcastManager {

    /**
     * Created on the first getInstance call and then reused; contexts passed to later calls are
     * ignored.
     */
    private static BroadcastManager instance = null;
    private LocalBroadcastManager localManager;
    /**
     * Holds at most one receiver per action, so destroy can find it by name.
     */
    private Map<String, BroadcastReceiver> receivers = new HashMap<>();

    public static BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    private BroadcastManager(Context context) {
        // The application context is kept so the singleton does not hold on to the first activity.
        localManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public void addAction(String action, BroadcastReceiver receiver) {
        // Unregistering the old receiver first means a screen that registers an action again
        // replaces its handler rather than stacking a second one.
        destroy(action);
        localManager.registerReceiver(receiver, new IntentFilter(action));
        receivers.put(action, receiver);
    }

    public void sendBroadcast(String action) {
        // The intent carries only the action, so receivers learn nothing else from it.
        localManager.sendBroadcast(new Intent(action));
    }

    public void destroy(String action) {
        BroadcastReceiver receiver = receivers.remove(action);
        if (receiver != null) {
            localManager.unregisterReceiver(receiver);
        }
    }
}
