/*
 * An event filter, implementing b, that never skips any SessionEvent.
 */
package com.crashlytics.android.answers;

class c implements b
{
    @Override
    public boolean skipEvent(SessionEvent event)
    {
        return false;
    }
}
