// Stand-in for the map library's map view listener (not served).
package com.mapbox.mapboxsdk.views;

import com.mapbox.mapboxsdk.overlay.Marker;

public interface a {
  void onShowMarker(MapView mapView, Marker marker);

  void onHideMarker(MapView mapView, Marker marker);

  void onTapMarker(MapView mapView, Marker marker);

  void onLongPressMarker(MapView mapView, Marker marker);

  void onTapMap(MapView mapView, com.mapbox.mapboxsdk.a.a position);

  void onLongPressMap(MapView mapView, com.mapbox.mapboxsdk.a.a position);
}
