/*
 * Shared part of the ad SDK stand-ins (com.facebook.ads, com.google.android.gms.ads): the plain
 * placeholder ad they all load, the switches a test flips to make loads fail, and the hand-over
 * of a shown interstitial to StubInterstitialActivity.
 */
package stubads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

public final class StubAds {
    /** When true, every Facebook stand-in load reports an error instead of an ad. */
    public static volatile boolean failFacebook;
    /** When true, every AdMob stand-in load reports a failure instead of an ad. */
    public static volatile boolean failAdmob;

    public static final String TITLE = "Stand-in ad";
    public static final String BODY = "A plain placeholder ad.";
    public static final String CALL_TO_ACTION = "Install";
    public static final String ICON_URL = StubServer.imageUrl("3366cc", 96, 96);
    public static final String COVER_URL = StubServer.imageUrl("cc6633", 480, 250);

    /** What an interstitial reports while its stand-in activity shows it. */
    public interface Shown {
        void displayed();

        void clicked();

        void closed();
    }

    private static final Map<Integer, Shown> SHOWING = new HashMap<>();
    private static int nextId;

    private StubAds() {
    }

    /** Sets both switches back to loading ads. */
    public static void reset() {
        failFacebook = false;
        failAdmob = false;
    }

    /** Runs the result of a load on the main looper, as the SDKs report. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Opens the stand-in interstitial screen for an ad whose callbacks are given. */
    public static synchronized void showInterstitial(Context context, Shown shown) {
        int id = ++nextId;
        SHOWING.put(id, shown);
        Intent intent = new Intent(context, StubInterstitialActivity.class);
        intent.putExtra(StubInterstitialActivity.EXTRA_ID, id);
        intent.putExtra(StubInterstitialActivity.EXTRA_TITLE, TITLE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static synchronized Shown take(int id) {
        return SHOWING.remove(id);
    }

    /** Shows the placeholder ad's title in a banner view of that size in dp (-1 width: match parent). */
    public static void showBanner(FrameLayout banner, int widthDp, int heightDp) {
        banner.removeAllViews();
        TextView title = new TextView(banner.getContext());
        title.setText(TITLE);
        title.setTextColor(Color.BLACK);
        title.setBackgroundColor(Color.LTGRAY);
        title.setGravity(Gravity.CENTER);
        float dp = banner.getResources().getDisplayMetrics().density;
        banner.addView(title, new FrameLayout.LayoutParams(widthDp < 0 ? -1 : (int) (widthDp * dp),
                (int) (heightDp * dp)));
    }

    /** Loads an image URL plainly into a view. */
    public static void loadImage(String url, ImageView view) {
        if (url != null && view != null) {
            Glide.with(view.getContext()).load(url).into(view);
        }
    }

    /** Makes a view and all views inside it report a click. */
    public static void setClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClick(group.getChildAt(i), listener);
            }
        }
    }
}
