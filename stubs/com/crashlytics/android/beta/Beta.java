// Stand-in for the crash reporting library's beta kit, named by beta.c in src/main.
package com.crashlytics.android.beta;

public class Beta {
}
