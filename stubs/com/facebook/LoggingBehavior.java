/*
 * Stand-in for the Facebook SDK's com.facebook.LoggingBehavior, not served here: the logging
 * kinds the code names.
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
