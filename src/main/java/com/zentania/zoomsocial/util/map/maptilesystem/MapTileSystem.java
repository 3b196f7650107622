/*
 * Converts between latitude/longitude, global pixel coordinates, tile coordinates and quadkeys in
 * spherical Web Mercator with 256-pixel tiles. At level of detail L the world is a square 256·2^L
 * pixels wide, and latitudes are clipped to about ±85.05 degrees so the map stays square. A
 * quadkey has one digit per level, most significant first. Each digit adds 1 for a set tile-X bit
 * and 2 for a set tile-Y bit.
 */
package com.zentania.zoomsocial.util.map.maptilesystem;

import com.zentania.zoomsocial.util.map.MapboxXYZTileKey;

public class MapTileSystem {
    /**
     * Equatorial radius in meters, used only for ground resolution.
     */
    private static final double EarthRadius = 6378137;
    private static final double MinLatitude = -85.05112878;
    private static final double MaxLatitude = 85.05112878;
    private static final double MinLongitude = -180;
    private static final double MaxLongitude = 180;

    private static double Clip(double n, double minValue, double maxValue)
    {
        return Math.min(Math.max(n, minValue), maxValue);
    }

    public static double GroundResolution(double latitude, int levelOfDetail)
    {
        latitude = Clip(latitude, MinLatitude, MaxLatitude);
        // Meters per pixel at this latitude: the parallel's circumference divided by the map
        // width.
        return Math.cos(latitude * Math.PI / 180) * 2 * Math.PI * EarthRadius / MapSize(levelOfDetail);
    }

    public static PixelXY LatLongToPixelXY(double latitude, double longitude, int levelOfDetail)
    {
        latitude = Clip(latitude, MinLatitude, MaxLatitude);
        longitude = Clip(longitude, MinLongitude, MaxLongitude);

        double x = (longitude + 180) / 360;
        double sinLatitude = Math.sin(latitude * Math.PI / 180);
        // Mercator y is 0 at the north edge and 1 at the south edge; latitude 0 gives 0.5.
        double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

        long mapSize = MapSize(levelOfDetail);
        // Adding 0.5 before the int cast rounds to the nearest pixel, and clipping keeps longitude
        // 180 inside the last column.
        int pixelX = (int) Clip(x * mapSize + 0.5, 0, mapSize - 1);
        int pixelY = (int) Clip(y * mapSize + 0.5, 0, mapSize - 1);
        return new PixelXY(pixelX, pixelY);
    }

    public static double MapScale(double latitude, int levelOfDetail, int dpi)
    {
        // There are 0.0254 meters per inch, so this turns meters per pixel into a scale
        // denominator at the given dpi.
        return GroundResolution(latitude, levelOfDetail) * dpi / 0.0254;
    }

    public static long MapSize(int levelOfDetail)
    {
        // Level 0 is 256 pixels and level 1 is 512; levels above 54 overflow the long.
        return 256L << levelOfDetail;
    }

    public static GeneralLatLng PixelXYToLatLong(PixelXY pixelXY, int levelOfDetail)
    {
        double mapSize = MapSize(levelOfDetail);
        double x = (Clip(pixelXY.mPixelX, 0, mapSize - 1) / mapSize) - 0.5;
        double y = 0.5 - (Clip(pixelXY.mPixelY, 0, mapSize - 1) / mapSize);

        // Inverse of the Mercator formula above; longitude comes straight from x.
        double latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
        double longitude = 360 * x;

        return new GeneralLatLng(latitude, longitude);

    }

    public static TileXY PixelXYToTileXY(PixelXY pixelXY)
    {
        return new TileXY(pixelXY.mPixelX / 256, pixelXY.mPixelY / 256);
    }

    public static MapboxXYZTileKey QuadKeyToTileXYZ(String quadKey)
    {
        int tileX = 0;
        int tileY = 0;
        int levelOfDetail = quadKey.length();
        for (int i = levelOfDetail; i > 0; i--)
        {
            int mask = 1 << (i - 1);
            // Digits are read most significant first. For example, "213" gives tileX 3 and tileY 5
            // at level 3. Characters outside 0–3 count as 0.
            switch (quadKey.charAt(levelOfDetail - i))
            {
                case '0':
                    break;

                case '1':
                    tileX |= mask;
                    break;

                case '2':
                    tileY |= mask;
                    break;

                case '3':
                    tileX |= mask;
                    tileY |= mask;
                    break;

                default:
                    break;
            }
        }
        return new MapboxXYZTileKey(tileX, tileY, levelOfDetail);
    }

    public static PixelXY TileXYToPixelXY(TileXY tileXY)
    {
        return new PixelXY(tileXY.mTileX * 256, tileXY.mTileY * 256);
    }

    public static String TileXYZToQuadKey(int tileX, int tileY, int levelOfDetail)
    {
        StringBuilder quadKey = new StringBuilder();
        for (int i = levelOfDetail; i > 0; i--)
        {
            // Reverses the decoding, so x=3, y=5 at level 3 yields "213".
            char digit = '0';
            int mask = 1 << (i - 1);
            if ((tileX & mask) != 0)
            {
                digit++;
            }
            if ((tileY & mask) != 0)
            {
                digit++;
                digit++;
            }
            quadKey.append(digit);
        }
        return quadKey.toString();
    }
}
