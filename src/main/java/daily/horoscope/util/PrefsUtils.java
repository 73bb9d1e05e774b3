/*
 * Static wrapper around the app's default SharedPreferences. Getters read through getPrefs, which
 * fetches the instance from App.appContext on first use or while prefsPending is set. Each put
 * method writes into one shared editor and then calls commitEditor. That call flushes and discards
 * the editor unless batchDepth is above zero, in which case writes wait in the same editor. The
 * put methods and getPrefs are synchronized on the class.
 */
package daily.horoscope.util;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import fortuna.fortune.cookie.clairvoyant.psychic.horoscope.oracle.App;

import java.util.WeakHashMap;

public class PrefsUtils {
    /**
     * Cached instance, replaced only when getPrefs fetches again.
     */
    private static SharedPreferences prefs;
    /**
     * Shared pending editor; it is null between flushes so the next put starts a fresh one.
     */
    private static SharedPreferences.Editor editor;
    private static final String TAG = PrefsUtils.class.getSimpleName();

    /**
     * Starts true so the first getPrefs call loads the preferences.
     */
    private static boolean prefsPending = true;
    /**
     * While positive, commitEditor leaves writes pending in the editor instead of flushing them.
     */
    private static int batchDepth = 0;

    /**
     * Weak keys let a listener be garbage-collected without being removed; getPrefs uses the keys
     * to move listeners to a new instance.
     */
    private static WeakHashMap<SharedPreferences.OnSharedPreferenceChangeListener, Void> listeners =
            new WeakHashMap<>();

    /**
     * The prefs argument is used only when no editor exists yet; an existing editor is reused as
     * is.
     */
    private static SharedPreferences.Editor getEditor(SharedPreferences prefs) {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }


    public static long getLong(String key, long defVal) {
        return getPrefs().getLong(key, defVal);
    }


    public static boolean getBoolean(String key, boolean defVal) {
        return getPrefs().getBoolean(key, defVal);
    }


    public static synchronized void putLong(String key, long value) {
        getEditor(getPrefs()).putLong(key, value);
        commitEditor();
        Log.d(TAG, key + " = (long) " + value);
    }


    public static synchronized void putString(String key, String value) {
        getEditor(getPrefs()).putString(key, value);
        commitEditor();
        Log.d(TAG, key + " = (string) " + value);
    }


    public static synchronized void putBoolean(String key, boolean value) {
        getEditor(getPrefs()).putBoolean(key, value);
        commitEditor();
        Log.d(TAG, key + " = (bool) " + value);
    }



    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static synchronized void commitEditor() {
        // Flushing nulls the editor, so with batchDepth 0 a putLong and then a putBoolean each
        // flush separately through their own editor.
        if (batchDepth <= 0 && editor != null) {
            // apply updates memory at once and writes to disk in the background, while commit on
            // older versions blocks until written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
            editor = null;
        }
    }

    private static synchronized SharedPreferences getPrefs() {
        // Example: the first call finds prefsPending true, fetches p and clears the flag, and
        // later calls return the cached prefs.
        if (prefsPending || prefs == null) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(App.appContext);
            prefsPending = false;

            // Move registered listeners over to the new preferences instance
            if (prefs != null && p != prefs && listeners.size() > 0) {
                for (SharedPreferences.OnSharedPreferenceChangeListener listener : listeners.keySet()) {
                    prefs.unregisterOnSharedPreferenceChangeListener(listener);
                    p.registerOnSharedPreferenceChangeListener(listener);
                }
            }
            prefs = p;
        }
        return prefs;
    }
}
