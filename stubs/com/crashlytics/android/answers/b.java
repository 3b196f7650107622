// Stand-in for the crash reporting library's session event filter, named by the first commit's
// answers.c.
package com.crashlytics.android.answers;

interface b {
  boolean skipEvent(SessionEvent event);
}
