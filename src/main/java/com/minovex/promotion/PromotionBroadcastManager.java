/*
 * Wraps LocalBroadcastManager in one instance for the whole process. Promoter sends "NewConfig"
 * through it, and receivers registered through it get broadcasts sent inside the same app.
 */
package com.minovex.promotion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class PromotionBroadcastManager {
    private static PromotionBroadcastManager instance;
    private LocalBroadcastManager broadcastManager;

    private PromotionBroadcastManager(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Only the first call's context is used. Later calls ignore their argument and return the
     * existing instance.
     */
    public static PromotionBroadcastManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PromotionBroadcastManager.class) {
                if (instance == null) {
                    instance = new PromotionBroadcastManager(context);
                }
            }
        }
        return instance;
    }

    public void sendBroadcast(Intent intent) {
        broadcastManager.sendBroadcast(intent);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Must receive the same receiver object that was passed to registerReceiver.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        broadcastManager.unregisterReceiver(receiver);
    }
}
