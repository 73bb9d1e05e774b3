/*
 * Helpers for the promotion screens: open a link with any app that handles it, and test a
 * collection for null or emptiness in one call.
 */
package com.minovex.promotion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.log.AdsLogger;

import java.util.Collection;

public class PromoUtils {

    /** Opens the url (a store or web link) with whatever handles it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Outside an Activity, startActivity needs FLAG_ACTIVITY_NEW_TASK or the platform refuses
        // the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdsLogger.warn("Promoter", "No app opens " + url);
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
