/*
 * Static helpers that encode a bitmap as PNG bytes and convert coordinates into quadkeys.
 */
package com.zentania.zoomsocial.util.map;

import android.graphics.Bitmap;

import com.zentania.zoomsocial.util.map.maptilesystem.GeneralLatLng;
import com.zentania.zoomsocial.util.map.maptilesystem.MapTileSystem;
import com.zentania.zoomsocial.util.map.maptilesystem.PixelXY;
import com.zentania.zoomsocial.util.map.maptilesystem.TileXY;

import java.io.ByteArrayOutputStream;

public class TileUtils {
	public static byte[] toPngBytes(Bitmap bitmap) {
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    // The PNG codec is lossless and ignores the quality value.
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
	    return stream.toByteArray();
	}
	
	/**
	 * Replaces only the final digit, so "0231" becomes "0234"; an empty key throws because
	 * substring receives -1.
	 */
	public static String withLastDigitFour(String quadkey) {
		return quadkey.substring(0, quadkey.length()-1) + "4";
	}

	/**
	 * Projects the point to a global pixel at this zoom, divides by 256 to get the tile, then
	 * encodes it, so the quadkey length equals the zoom.
	 */
	public static String toQuadkey(GeneralLatLng latLng, int zoom) {
		PixelXY pixelXY = MapTileSystem.LatLongToPixelXY(latLng.mLatitude, latLng.mLongitude, zoom);
		TileXY tileXY = MapTileSystem.PixelXYToTileXY(pixelXY);
		MapboxXYZTileKey xyzTileKey = new MapboxXYZTileKey(tileXY.mTileX, tileXY.mTileY, zoom);
		return xyzTileKey.getQuadkey();
	}
}
