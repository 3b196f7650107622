// Stand-in for the Crashlytics crash reporting kit (not served); crashes are not sent anywhere.
package com.crashlytics.android;

public class Crashlytics {
}
