/*
 * An empty final class with no members or behavior.
 */
package com.crashlytics.android.answers;

public final class d
{
}
