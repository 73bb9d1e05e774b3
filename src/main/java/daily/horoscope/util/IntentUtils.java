/*
 * Static helpers for starting intents and related Android checks. openUrl builds an ACTION_VIEW
 * intent for the URL and can restrict it to the com.android.vending package and start it in a new
 * task. When no activity handles the intent, it shows a long toast and returns false.
 * openStoreLink makes the same call without a new task.
 */
package daily.horoscope.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

public class IntentUtils {

    public static boolean openStoreLink(Context context, String url, boolean direct) {
        return openUrl(context, url, direct, false);
    }

    public static boolean openUrl(Context context, String url, boolean directToPlay,
                                  boolean newTask) {
        boolean ret = true;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Starting an activity from a context that is not an Activity needs this flag, so callers
        // in that position pass newTask as true.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (directToPlay) {
            intent.setPackage("com.android.vending");
        }
        try {
            // Only ActivityNotFoundException is caught; the toast uses the application context.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context.getApplicationContext(), "Google Play Store is not " +
                    "available now.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public static Uri getFileUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared for this app, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static boolean isFragmentActive(Fragment fragment) {
        // A fragment counts as active only when it is non-null, added, and attached to an
        // activity; null returns false.
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null;
    }
}
