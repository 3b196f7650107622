/*
 * Finds same-level neighbor quadkeys and turns a quadkey into geographic bounds, a center point,
 * its children and its parent. The neighbor search flips the last digit to the adjacent quadrant.
 * When that move crosses the parent's edge, it recurses into the previous digit in the same
 * direction, like a carry. Bounds come from decoding the key to tile x/y, taking this tile's and
 * the next diagonal tile's top-left corners, and sorting them into min and max.
 */
package com.zentania.zoomsocial.util.map.maptilesystem;

import com.zentania.zoomsocial.util.text.StringUtil;
import com.zentania.zoomsocial.util.map.MapboxXYZTileKey;

public class QuadkeyTool
{
    public static enum Direction{
        Left,
        Right,
        Up,
        Down
    }

    /**
     * Horizontal moves toggle the X bit (0↔1, 2↔3) and vertical moves toggle the Y bit (0↔2, 1↔3).
     */
    private static char neighborDigit(char digit, Direction direction) throws Exception {
        switch (digit) {
            case '0': return isHorizontal(direction) ? '1' : '2';
            case '1': return isHorizontal(direction) ? '0' : '3';
            case '2': return isHorizontal(direction) ? '3' : '0';
            case '3': return isHorizontal(direction) ? '2' : '1';
            default: throw new Exception("Invalid key character: " + digit);
        }
    }

    private static String withCharAt(String quadKey, int position, char newChar) {

        StringBuilder sb = new StringBuilder(quadKey);
        sb.setCharAt(position, newChar);
        return sb.toString();
    }

    private static String neighborKeyAt(String quadKey, int tileDigitPos, Direction dir) throws Exception {
        // An empty key has no neighbor and yields an empty string.
        if (StringUtil.isEmpty(quadKey)) {
            return "";
        }
        char digit = quadKey.charAt(tileDigitPos);
        String neighbor = withCharAt(quadKey, tileDigitPos, neighborDigit(digit, dir));
        // When the digit already sits on the edge being crossed, such as Left from 0 or 2, the
        // move carries into the next higher digit. For example, "01" moving Right becomes "10".
        // The first digit has no higher digit, so it wraps among the four top-level quadrants.
        if (tileDigitPos > 0 &&
                ((digit == '0' && (dir == Direction.Left || dir == Direction.Up)) ||
                        (digit == '1' && (dir == Direction.Right || dir == Direction.Up)) ||
                        (digit == '2' && (dir == Direction.Left || dir == Direction.Down)) ||
                        (digit == '3' && (dir == Direction.Right || dir == Direction.Down)))) {
            neighbor = neighborKeyAt(neighbor, tileDigitPos - 1, dir);
        }
        return neighbor;
    }

    public static String getNeighborQuadkey(String quadKey, Direction dir) throws Exception {
        return neighborKeyAt(quadKey, quadKey.length() - 1, dir);
    }

    private static boolean isHorizontal(Direction dir) {
        return dir == Direction.Left || dir == Direction.Right;
    }

    /**
     * Non-static inner class, so it needs a QuadkeyTool instance; it is built by getCenter and
     * getBounds.
     */
    class BoundingBox {
        public GeneralLatLng minCoordinate;
        public GeneralLatLng maxCoordinate;

        public BoundingBox(String quadkey) {
            MapboxXYZTileKey minCoordinateXYZ = MapTileSystem.QuadKeyToTileXYZ(quadkey);
            MapboxXYZTileKey maxCoordinateXYZ = new MapboxXYZTileKey(minCoordinateXYZ.getX() + 1, minCoordinateXYZ.getY() + 1, minCoordinateXYZ.getZ());
            GeneralLatLng minCoordinate = MapTileSystem.PixelXYToLatLong(MapTileSystem.TileXYToPixelXY(new TileXY(minCoordinateXYZ.getX(), minCoordinateXYZ.getY())), quadkey.length());
            // Tile y grows southward, so the tile's own corner is north-west and the diagonal one
            // south-east; the sorting below puts south-west in minCoordinate.
            GeneralLatLng maxCoordinate = MapTileSystem.PixelXYToLatLong(MapTileSystem.TileXYToPixelXY(new TileXY(maxCoordinateXYZ.getX(), maxCoordinateXYZ.getY())), quadkey.length());
            this.minCoordinate = new GeneralLatLng(Math.min(minCoordinate.mLatitude, maxCoordinate.mLatitude), Math.min(minCoordinate.mLongitude, maxCoordinate.mLongitude));
            this.maxCoordinate = new GeneralLatLng(Math.max(minCoordinate.mLatitude, maxCoordinate.mLatitude), Math.max(minCoordinate.mLongitude, maxCoordinate.mLongitude));
        }
    }

    public GeneralLatLng getCenter(String quadkey) {
        BoundingBox boundingBox = new BoundingBox(quadkey);
        return new GeneralLatLng((boundingBox.minCoordinate.mLatitude + boundingBox.maxCoordinate.mLatitude) / 2.0, (boundingBox.minCoordinate.mLongitude + boundingBox.maxCoordinate.mLongitude) / 2.0);
    }

    public GeneralLatLng[] getBounds(String quadkey) {
        BoundingBox boundingBox = new BoundingBox(quadkey);
        return new GeneralLatLng[] { boundingBox.minCoordinate, boundingBox.maxCoordinate };
    }

    /**
     * Appending 0–3 gives the four quadrants one level deeper: top-left, top-right, bottom-left,
     * bottom-right.
     */
    public String[] getChildKeys(String quadkey) {
        return new String[] { quadkey + '0', quadkey + '1', quadkey + '2', quadkey + '3' };
    }

    /**
     * Drops the last digit; an empty key throws.
     */
    public String getParentKey(String quadkey) {
        return quadkey.substring(0, quadkey.length() - 1);
    }
}
