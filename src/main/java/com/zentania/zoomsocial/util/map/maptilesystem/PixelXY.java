/*
 * Mutable integer pixel position in the global map at some level of detail.
 */
package com.zentania.zoomsocial.util.map.maptilesystem;

public class PixelXY
{
    public PixelXY(int pixelX, int pixelY)
    {
        mPixelX = pixelX;
        mPixelY = pixelY;
    }

    public int mPixelX;
    public int mPixelY;
}
