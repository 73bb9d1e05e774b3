/*
 * Saves the bitmap as a PNG in the app's files directory, gets a Uri for that file from
 * IntentUtils, and opens a chooser to send it as an image. The callback gets onFailed only when
 * opening or writing the file throws an IOException. Otherwise it gets onSuccess with the Uri once
 * the chooser has been started.
 */
package daily.horoscope.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import daily.horoscope.util.IntentUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a bitmap as a PNG through the system chooser.
 */
public class ShareUtils {

    public interface ShareCallback {
        void onFailed();

        void onSuccess(Uri uri);
    }

    public static void share(Activity activity, Bitmap bitmap, ShareCallback callback) {
        // The file name is fixed, so each share overwrites the image from the previous one.
        File file = new File(activity.getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            callback.onFailed();
            return;
        }
        Uri uri = IntentUtils.getFileUri(activity, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
        callback.onSuccess(uri);
    }
}
