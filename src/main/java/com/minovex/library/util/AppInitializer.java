package com.minovex.library.util;

import android.app.Application;

/**
 * Keeps the application for the other helpers of this package; init runs first.
 */
public class AppInitializer {
    static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
