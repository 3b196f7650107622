/*
 * In onCreate it subscribes the activity to location updates from each enabled provider, GPS then
 * network, and seeds mLastLocation with the newer of their last known fixes. Each later fix
 * replaces mLastLocation and is passed to showUserLocationMarker, which subclasses with a map
 * override. onDestroy removes the subscription.
 */
package com.zentania.zoomsocial.view.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zentania.zoomsocial.util.map.maptilesystem.GeneralLatLng;

/**
 * Keeps the device's last location in mLastLocation while the activity lives.
 */
public abstract class LocationEnabledBaseActivity extends AppCompatActivity implements LocationListener {

  protected Location mLastLocation = null;
  private LocationManager mLocationManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
      if (mLocationManager.isProviderEnabled(provider)) {
        // At most one update every 10000 ms, and only after a move of 10 m or more.
        mLocationManager.requestLocationUpdates(provider, 10000, 10, this);
        Location lastKnown = mLocationManager.getLastKnownLocation(provider);
        // Keeps the fix with the larger time; for example, a GPS fix at 1000 and a network fix at
        // 2000 leave the network one. On equal times the GPS fix stays, since the test is strict.
        if (lastKnown != null && (mLastLocation == null || lastKnown.getTime() > mLastLocation.getTime())) {
          mLastLocation = lastKnown;
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    // Unsubscribes before the superclass tears down, so no update reaches a destroyed activity.
    removeLocationListener();
    super.onDestroy();
  }

  public void removeLocationListener() {
    mLocationManager.removeUpdates(this);
  }

  /**
   * Marks the user's position on screen; screens without a map show none.
   */
  public void showUserLocationMarker(GeneralLatLng ptLocation) {
  }

  @Override
  public void onLocationChanged(Location location) {
    // Unlike the seeding in onCreate, a new fix replaces the old one without comparing times.
    mLastLocation = location;
    showUserLocationMarker(new GeneralLatLng(location.getLatitude(), location.getLongitude()));
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onProviderDisabled(String provider) {
  }
}
