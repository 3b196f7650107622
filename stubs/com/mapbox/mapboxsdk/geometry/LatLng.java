// Stand-in for the map library's position (the map view library is not served).
package com.mapbox.mapboxsdk.geometry;

public class LatLng implements com.mapbox.mapboxsdk.a.a {
  private final double latitude;
  private final double longitude;

  public LatLng(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public double getLatitude() {
    return latitude;
  }

  @Override
  public double getLongitude() {
    return longitude;
  }

  @Override
  public double getAltitude() {
    return 0;
  }
}
