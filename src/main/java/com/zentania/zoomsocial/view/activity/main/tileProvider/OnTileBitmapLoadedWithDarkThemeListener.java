/*
 * Layers social info, drawn in a dark theme, over each base map tile the map view loads.
 * onTileLoaded wraps the raw bitmap, derives the tile's quadkey from its path and picks the info
 * source by the activity's search mode. It then returns the drawable produced by the dark-theme
 * generator.
 */
package com.zentania.zoomsocial.view.activity.main.tileProvider;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.zentania.zoomsocial.common.logging.AppLogger;
import com.zentania.zoomsocial.model.tile.TileSocialInfo;
import com.zentania.zoomsocial.model.tile.TileSocialInfoOnSearch;
import com.zentania.zoomsocial.util.map.MapboxXYZTileKey;
import com.zentania.zoomsocial.view.activity.main.AbstractMapViewActivity;
import com.zentania.zoomsocial.view.tile.TileSocialInfoManager;
import com.zentania.zoomsocial.view.tile.ZSMapTileBitmapGenerator;
import com.zentania.zoomsocial.view.tile.ZSMapTileWithDarkTheme;
import com.mapbox.mapboxsdk.tileprovider.MapTile;
import com.mapbox.mapboxsdk.views.util.b;

public class OnTileBitmapLoadedWithDarkThemeListener implements b {
	AbstractMapViewActivity mapViewActivity;

	public OnTileBitmapLoadedWithDarkThemeListener(AbstractMapViewActivity mapViewActivity) {
		this.mapViewActivity = mapViewActivity;
	}

	@Override
	public BitmapDrawable onTileLoaded(Bitmap aTile, MapTile tile, boolean derivedTile) {
		BitmapDrawable strechedTile = null;
		
		// A null bitmap skips all layering and returns null.
		if(aTile!=null){
			strechedTile = new BitmapDrawable(null, aTile);
			String qKey = (new MapboxXYZTileKey(tile.getPath())).getQuadkey();
			
			ZSMapTileBitmapGenerator bmpMapTileGen = null;

			// Outside search mode, info comes from the shared manager; any exception while looking
			// it up or building the generator is logged, and the plain base tile is returned.
			if(!mapViewActivity.isInSearchMode()){
				try {
					TileSocialInfo tileInfo = TileSocialInfoManager.getInstance().getTileInfo(qKey);
					bmpMapTileGen = new ZSMapTileWithDarkTheme(strechedTile, tile.getPath(), 
							tile.getTileRect(), tileInfo, mapViewActivity.getCurrentInfoType(), mapViewActivity);
				} catch (Exception ex) {
					AppLogger.logVerbose("ZoomSocial:Exception:", Log.getStackTraceString(ex));
					return strechedTile;
				}
			}else{
				// In search mode a new search info object is built and fetched for each tile, and
				// exceptions here are not caught.
				TileSocialInfoOnSearch tileSocialInfoOnSearch = new TileSocialInfoOnSearch(qKey,
						mapViewActivity.getSearchKeywords(), mapViewActivity.getCurrentInfoType());
				tileSocialInfoOnSearch.fetchSocialInfo();

				bmpMapTileGen = new ZSMapTileWithDarkTheme(strechedTile, 
						tile.getPath(), tile.getTileRect(), 
						tileSocialInfoOnSearch, mapViewActivity.getCurrentInfoType(), mapViewActivity);
			}
			
			// The base drawable is replaced by the layered result.
			strechedTile = bmpMapTileGen.getZSMapTileLayeredOnBaseMap();
		}
		
		return strechedTile;
	}

}
