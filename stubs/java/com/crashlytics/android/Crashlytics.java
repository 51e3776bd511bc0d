/*
 * Stands in for the crash reporting kit com.crashlytics.android.Crashlytics, which is not served.
 * Only what VngApp calls: an instance handed to Fabric.with. Crashes are not reported anywhere.
 */
package com.crashlytics.android;

public class Crashlytics {
}
