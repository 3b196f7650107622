// Stand-in for the map library's tile (not served): its source path and its place on screen.
package com.mapbox.mapboxsdk.tileprovider;

import android.graphics.Rect;

public class MapTile {
  private final String path;
  private final Rect tileRect;

  public MapTile(String path, Rect tileRect) {
    this.path = path;
    this.tileRect = tileRect;
  }

  public String getPath() {
    return path;
  }

  public Rect getTileRect() {
    return tileRect;
  }
}
