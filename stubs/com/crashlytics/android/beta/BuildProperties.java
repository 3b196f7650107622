// Stand-in for the crash reporting library's build properties, named by the first commit's beta.c.
package com.crashlytics.android.beta;

class BuildProperties {
}
