// Stand-in for Crashlytics crash reporting, which no registry serves here: it reports nothing.
package com.crashlytics.android;

/**
 * Has no members, unlike Crashlytics, which offers static logging methods.
 */
public class Crashlytics {
}
