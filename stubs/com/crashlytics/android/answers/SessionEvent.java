// Stand-in for the crash reporting library's session event, named by the first commit's answers
// files.
package com.crashlytics.android.answers;

final class SessionEvent {
  static class Builder {
  }
}
