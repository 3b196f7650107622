/*
 * Interface exposing latitude, longitude and altitude as double values.
 */
package com.mapbox.mapboxsdk.a;

public interface a {

    double getLatitude();

    double getLongitude();

    double getAltitude();
}
