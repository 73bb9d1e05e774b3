/*
 * Receives throwables to report; InitConfig.getCrashReportListener returns null by default.
 */
package com.minovex.library.ads.listeners;

public interface CrashReportListener {
    void reportError(Throwable e);
}
