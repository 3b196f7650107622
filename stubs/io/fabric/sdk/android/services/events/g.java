// Stand-in for a type of the crash reporting library (not served), named by the files in src/main
// under com/crashlytics.
package io.fabric.sdk.android.services.events;

public interface g {
}
