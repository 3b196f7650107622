// Stand-in for the map library's controller (not served): it moves the map at once instead of
// animating.
package com.mapbox.mapboxsdk.views;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MapController {
  private final MapView mapView;

  MapController(MapView mapView) {
    this.mapView = mapView;
  }

  public void setZoomAnimated(float zoom) {
    mapView.setZoom(zoom);
  }

  public void setZoomAnimated(float zoom, LatLng center, boolean userAction) {
    mapView.setCenter(center);
    mapView.setZoom(zoom);
  }

  public void setZoomAnimated(float zoom, LatLng center, boolean userAction, boolean animated) {
    setZoomAnimated(zoom, center, userAction);
  }
}
