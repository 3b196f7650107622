/*
 * Layers social info, drawn in a light theme, over each base map tile the map view loads,
 * mirroring the dark-theme listener. onTileLoaded wraps the raw bitmap, derives the tile's quadkey
 * from its path and picks the info source by the activity's search mode. It then returns the
 * drawable built by the light-theme generator.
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
import com.zentania.zoomsocial.view.tile.ZSMapTileWithLightTheme;
import com.mapbox.mapboxsdk.tileprovider.MapTile;
import com.mapbox.mapboxsdk.views.util.b;

public class OnTileBitmapLoadedWithLightThemeListener implements b {
	AbstractMapViewActivity mapViewActivity;

	
	public OnTileBitmapLoadedWithLightThemeListener(AbstractMapViewActivity mapViewActivity) {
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

			// Outside search mode, info comes from the shared manager; an exception in the lookup
			// or in building the generator is logged, and the plain base tile is returned.
			if(!mapViewActivity.isInSearchMode()){
				try {
					TileSocialInfo tileInfo = TileSocialInfoManager.getInstance().getTileInfo(qKey);
					bmpMapTileGen = new ZSMapTileWithLightTheme(strechedTile, tile.getPath(), 
							tile.getTileRect(), tileInfo, mapViewActivity.getCurrentInfoType(), mapViewActivity);
				} catch (Exception ex) {
					AppLogger.logVerbose("ZoomSocial:Exception:", Log.getStackTraceString(ex));
					return strechedTile;
				}
			}else{
				// In search mode a new search info object is built and fetched for each tile, with
				// no catch around it.
				TileSocialInfoOnSearch tileSocialInfoOnSearch = new TileSocialInfoOnSearch(qKey,
						mapViewActivity.getSearchKeywords(), mapViewActivity.getCurrentInfoType());
				tileSocialInfoOnSearch.fetchSocialInfo();

				bmpMapTileGen = new ZSMapTileWithLightTheme(strechedTile, 
						tile.getPath(), tile.getTileRect(), 
						tileSocialInfoOnSearch, mapViewActivity.getCurrentInfoType(), mapViewActivity);
			}
			
			// The base drawable is replaced by the layered result.
			strechedTile = bmpMapTileGen.getZSMapTileLayeredOnBaseMap();
		}
		
		return strechedTile;	
	}

}
