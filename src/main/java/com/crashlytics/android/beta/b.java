/*
 * An empty final class with no members or behavior.
 */
package com.crashlytics.android.beta;

public final class b {
}
