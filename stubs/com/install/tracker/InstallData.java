/*
 * Stand-in for com.install.tracker.InstallData, not served here: the install-attribution data,
 * which the code only stores; always empty here.
 */
package com.install.tracker;

public class InstallData {
}
