// Stand-in for the crash reporting library's session event filter, named by answers.c in src/main.
package com.crashlytics.android.answers;

interface b {
  boolean skipEvent(SessionEvent event);
}
