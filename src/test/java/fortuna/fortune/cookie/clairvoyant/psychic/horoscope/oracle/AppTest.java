/*
 * Checks what App records and sets up at startup, using the App instance Robolectric has already
 * created and started from the manifest. One test reads the install version code and date from
 * default shared preferences and shows that a later onCreate keeps the stored date. The other test
 * clears two fields by reflection, sets InstallTracker.stored and checks that onCreate fills both
 * fields again.
 */
package fortuna.fortune.cookie.clairvoyant.psychic.horoscope.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.install.tracker.InstallTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import daily.horoscope.ScreenTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends ScreenTests {

    @Test
    public void recordsTheInstallVersionAndDateOnTheFirstRunOnly() {
        App app = (App) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(1L, prefs.getLong("install_version_code", -1L));
        // The date is today's, in yy_MM_dd form, since the first run happened when the test
        // started.
        assertEquals(new SimpleDateFormat("yy_MM_dd", Locale.getDefault()).format(new Date()),
                prefs.getString("install_date_string_LTV", null));

        // An older date is written first, so the check shows the second onCreate left it alone.
        prefs.edit().putString("install_date_string_LTV", "17_01_01").apply();
        app.onCreate();
        assertEquals("17_01_01", prefs.getString("install_date_string_LTV", null));
    }

    @Test
    public void aLaunchWithStoredInstallDataLoadsItAndStillSetsUpTheSdks() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Both fields are cleared so that non-null values afterwards can only come from this
        // onCreate.
        ReflectionHelpers.setField(app, "installData", null);
        ReflectionHelpers.setStaticField(App.class, "activityTracker", null);
        // stored is static, so the finally resets it to keep it from carrying into later tests.
        InstallTracker.stored = true;
        try {
            app.onCreate();
        } finally {
            InstallTracker.stored = false;
        }
        assertNotNull(ReflectionHelpers.getField(app, "installData"));
        assertNotNull(ReflectionHelpers.getStaticField(App.class, "activityTracker"));
    }
}
