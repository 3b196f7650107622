// Stand-in for Fabric, the kit loader of the crash reporting service (not served): it starts the
// kits it is given, which here only log that they are running.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

  public static void with(Context context, Object... kits) {
    for (Object kit : kits) {
      Log.i("Fabric", "started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
    }
  }
}
