// Stand-in for the map library's tile bitmap listener (not served): it gets each loaded base tile
// and returns what the map draws in its place.
package com.mapbox.mapboxsdk.views.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mapbox.mapboxsdk.tileprovider.MapTile;

public interface b {
  BitmapDrawable onTileLoaded(Bitmap bitmap, MapTile tile, boolean derivedTile);
}
