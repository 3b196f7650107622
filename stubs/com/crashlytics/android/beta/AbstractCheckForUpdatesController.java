// Stand-in for the crash reporting library's beta update check, named by beta.a in src/main.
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
