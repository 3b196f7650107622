// Stand-in for the map library's tile source of a map id (not served): it names the tiles; the
// stand-in map view draws plain base tiles instead of downloading them.
package com.mapbox.mapboxsdk.tileprovider.tilesource;

public class MapboxTileLayer {
  private final String mapId;
  private final boolean enableSSL;

  public MapboxTileLayer(String mapId, boolean enableSSL) {
    this.mapId = mapId;
    this.enableSSL = enableSSL;
  }

  public String getTileURL(int z, int x, int y) {
    return (enableSSL ? "https" : "http") + "://api.tiles.mapbox.com/v4/" + mapId + "/" + z + "/" + x + "/" + y + ".png";
  }

  public float getMinimumZoomLevel() {
    return 0;
  }

  public float getMaximumZoomLevel() {
    return 19;
  }
}
