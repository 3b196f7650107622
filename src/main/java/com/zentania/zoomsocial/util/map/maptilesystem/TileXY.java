/*
 * Mutable integer tile column and row, where each tile covers 256×256 pixels.
 */
package com.zentania.zoomsocial.util.map.maptilesystem;

public class TileXY {
    public TileXY(int tileX, int tileY) {
        mTileX = tileX;
        mTileY = tileY;
    }

    public int mTileX;
    public int mTileY;
}
