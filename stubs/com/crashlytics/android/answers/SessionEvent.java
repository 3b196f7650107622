// Stand-in for the crash reporting library's session event, named by the files in src/main under
// com/crashlytics/android/answers.
package com.crashlytics.android.answers;

final class SessionEvent {
  static class Builder {
  }
}
