/*
 * Stand-in for com.install.tracker.InstallTracker, not served here. No install-attribution service
 * exists here, so there is no install data (as on a fresh install) unless a test sets stored, as
 * on a later launch; loading gives an empty InstallData.
 */
package com.install.tracker;

import android.content.Context;

public final class InstallTracker {
    /** Whether install data counts as stored by an earlier launch. */
    public static boolean stored;

    private InstallTracker() {
    }

    public static boolean hasInstallData(Context context) {
        return stored;
    }

    public static InstallData loadInstallData(Context context) {
        return new InstallData();
    }
}
