// Stand-in for the map library's tiles loaded listener (not served).
package com.mapbox.mapboxsdk.views.util;

public interface d {
  boolean onTilesLoadStarted();

  boolean onTilesLoaded();
}
