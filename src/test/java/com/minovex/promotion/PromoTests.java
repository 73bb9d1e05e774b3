package com.minovex.promotion;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.minovex.promotion.model.AppModel;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Shared steps of the promotion tests: init against the stand-in server and wait. */
public final class PromoTests {

    private PromoTests() {
    }

    /** Starts Promoter.init for the package; the fetch runs in the background. */
    public static void init(String pkg) throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Promoter.getInstance().init(app, pkg == null ? app.getPackageName() : pkg, "1.0", 1, false);
    }

    /** Init and wait until the fetched config is announced ("NewConfig"). */
    public static void fetch(String pkg) throws Exception {
        final boolean[] received = {false};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = true;
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        manager.registerReceiver(receiver, new IntentFilter("NewConfig"));
        init(pkg);
        waitFor(() -> received[0]);
        manager.unregisterReceiver(receiver);
    }

    /** Init for a package the server fails on; waits until the failure reached the main thread. */
    public static void fetchFailing(String pkg) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        init(pkg);
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Records the callbacks by name. */
    public static class Calls implements Promoter.PromotionCallback {
        public final List<String> calls = new ArrayList<>();

        @Override public void onClose() {
            calls.add("close");
        }

        @Override public void onReady(AppModel appModel) {
            calls.add("ready " + appModel.title);
        }

        @Override public void onFailure(Throwable throwable) {
            calls.add("failure " + throwable.getMessage());
        }

        @Override public void onClick(AppModel appModel) {
            calls.add("click " + appModel.title);
        }
    }
}
