/*
 * Update-check controller that passes true to its parent and reports no activity-lifecycle
 * triggering.
 */
package com.crashlytics.android.beta;

class a extends AbstractCheckForUpdatesController {

    public a() {
        super(true);
    }

    @Override
    public boolean isActivityLifecycleTriggered() {
        return false;
    }
}
