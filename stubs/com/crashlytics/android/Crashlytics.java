/*
 * Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics) that the app hands to
 * Fabric (b.a.a.a.c_2); no crash reports are sent.
 */
package com.crashlytics.android;

public class Crashlytics {
}
