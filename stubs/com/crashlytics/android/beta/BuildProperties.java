// Stand-in for the crash reporting library's build properties, named by beta.c in src/main.
package com.crashlytics.android.beta;

class BuildProperties {
}
