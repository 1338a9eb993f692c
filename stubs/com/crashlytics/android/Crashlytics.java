/*
 * Stand-in for the Crashlytics kit that the app hands to Fabric; no crash reports are sent.
 */
package com.crashlytics.android;

public class Crashlytics {
}
