// Stand-in for the crash reporting library's beta update check, named by the first commit's
// beta.a.
package com.crashlytics.android.beta;

abstract class AbstractCheckForUpdatesController {
  private final boolean activityLifecycleTriggered;

  AbstractCheckForUpdatesController(boolean activityLifecycleTriggered) {
    this.activityLifecycleTriggered = activityLifecycleTriggered;
  }

  public boolean isActivityLifecycleTriggered() {
    return activityLifecycleTriggered;
  }
}
