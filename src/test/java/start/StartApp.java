/*
 * Runs one app launch as a test, with native graphics so the final screen can be drawn to a
 * bitmap. The stub server is started before the first activity is built and stopped after the
 * screenshot. Each of 40 steps sleeps 100 ms of real time and moves the main looper 500 ms. When a
 * started intent names a component, the step prints the texts of the screen being left and builds
 * the next screen, which later steps then follow.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import daily.horoscope.ui.login.SplashActivity;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does only the host's part. Robolectric creates App from the manifest; this launches
 * the launcher activity, lets the main looper run, follows each started activity, prints the
 * visible texts and saves the screen to target/screen.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== " + activity.getClass().getName());
        // 40 steps give about 4 s of real time and 20 s of looper time for the app to move between
        // screens.
        for (int step = 0; step < 40; step++) {
            // The real sleep lets work on other threads move on before the looper runs.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents with no component, such as one carrying only a data URI, are not followed.
            if (next != null && next.getComponent() != null) {
                printTexts(activity.getWindow().getDecorView());
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<?> type = Class.forName(next.getComponent().getClassName());
                activity = (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), next)
                        .setup().get();
                System.out.println("== " + activity.getClass().getName());
            }
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Width and height are held to at least 1, since createBitmap throws on zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands in the target folder under the working directory.
        File out = new File("target/screen.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen saved to " + out.getAbsolutePath());
        StubServer.stop();
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the walk is depth first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
