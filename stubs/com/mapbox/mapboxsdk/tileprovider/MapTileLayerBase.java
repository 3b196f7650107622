// Stand-in for the map library's tile provider (not served): the tile source and the memory cache
// of the tiles as drawn.
package com.mapbox.mapboxsdk.tileprovider;

import android.graphics.drawable.BitmapDrawable;

import com.mapbox.mapboxsdk.tileprovider.tilesource.MapboxTileLayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapTileLayerBase {
  private MapboxTileLayer tileSource = new MapboxTileLayer("", true);
  private final Map<String, BitmapDrawable> memoryCache = new ConcurrentHashMap<>();
  // Counts the clears, so that a tile loaded before a clear is not cached after it.
  private volatile int generation = 0;

  public MapboxTileLayer getTileSource() {
    return tileSource;
  }

  public void setTileSource(MapboxTileLayer tileSource) {
    this.tileSource = tileSource;
    clearTileMemoryCache();
  }

  public BitmapDrawable getCachedTile(String path) {
    return memoryCache.get(path);
  }

  public int getGeneration() {
    return generation;
  }

  public void putCachedTile(String path, BitmapDrawable tile, int loadedInGeneration) {
    if (loadedInGeneration == generation) {
      memoryCache.put(path, tile);
    }
  }

  public void clearTileMemoryCache() {
    generation++;
    memoryCache.clear();
  }

  public float getMinimumZoomLevel() {
    return tileSource.getMinimumZoomLevel();
  }

  public float getMaximumZoomLevel() {
    return tileSource.getMaximumZoomLevel();
  }
}
