/*
 * Holds a tile's x, y and zoom together with their quadkey, built either from the numbers or by
 * parsing a tile URL.
 */
package com.zentania.zoomsocial.util.map;

import com.zentania.zoomsocial.util.map.maptilesystem.MapTileSystem;

public class MapboxXYZTileKey {
	String mQuadkey;
	int x;
	int y;
	int z;
	
	
		
	public MapboxXYZTileKey(int X, int Y, int Z) {
		x = X;
		y = Y;
		z = Z;
		mQuadkey = MapTileSystem.TileXYZToQuadKey(x, y, z);
	}
	
	public MapboxXYZTileKey(String uri) {
		uri = uri.split(".png?")[0];
		String []split = uri.split("/");
		int size = split.length;
		y = Integer.parseInt(split[size-1].split("@")[0]);
		x = Integer.parseInt(split[size-2].split("@")[0]);
		z = Integer.parseInt(split[size-3].split("@")[0]);
		mQuadkey = MapTileSystem.TileXYZToQuadKey(x, y, z);
	}
	
	public String getQuadkey() {
		return mQuadkey;
	}

	public int getX() {
		return x;
	}


	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}
}
