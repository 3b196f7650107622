/*
 * Mutable latitude and longitude pair in degrees, used as the input and output of the tile math.
 */
package com.zentania.zoomsocial.util.map.maptilesystem;

public class GeneralLatLng {
    public GeneralLatLng(double latitude, double longitude)
    {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double mLatitude;
    public double mLongitude;
}
