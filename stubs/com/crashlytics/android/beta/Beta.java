// Stand-in for the crash reporting library's beta kit, named by the first commit's beta.c.
package com.crashlytics.android.beta;

public class Beta {
}
