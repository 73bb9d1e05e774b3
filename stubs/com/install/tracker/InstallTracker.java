/*
 * Stand-in for com.install.tracker.InstallTracker, not served here. No install-attribution service
 * exists here, so there is never install data (as on a fresh install) and loading gives an empty
 * InstallData.
 */
package com.install.tracker;

import android.content.Context;

public final class InstallTracker {
    private InstallTracker() {
    }

    public static boolean hasInstallData(Context context) {
        return false;
    }

    public static InstallData loadInstallData(Context context) {
        return new InstallData();
    }
}
