/*
 * Caches social info per tile, keyed by quadkey, and fills the cache from the server. getTileInfo
 * serves hits from the map. On a miss, addTileInfo fetches a batch around the quadkey, caches
 * every tile in it, updates the global topic, mention and picture maxima, and adds a placeholder
 * if the requested tile was absent. One shared instance holds this state, which the tile
 * generators read to scale their colours.
 */
package com.zentania.zoomsocial.view.tile;

import android.util.Log;

import com.zentania.zoomsocial.common.logging.AppLogger;
import com.zentania.zoomsocial.common.network.HttpClientUtil;
import com.zentania.zoomsocial.config.AppConfig;
import com.zentania.zoomsocial.model.tile.TileSocialInfo;
import com.zentania.zoomsocial.model.tile.TileSocialInfoType;
import com.zentania.zoomsocial.util.map.TileUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TileSocialInfoManager {
    private static TileSocialInfoManager instance = null;

    /**
     * Maps quadkey to tile info; entries are only replaced, never evicted, until clearCache.
     */
    private Map<String, TileSocialInfo> mCachedTileSocialInfo = null;
    /**
     * Global maxima from the last server response that carried them; -1 until the first such
     * response arrives.
     */
    public long globalMaxHotIndex_Topic = -1;
    public long globalMaxHotIndex_Mention = -1;
    public long globalMaxHotIndex_Picture = -1;

    protected TileSocialInfoManager() {
        mCachedTileSocialInfo = new HashMap<>();
    }

    public static TileSocialInfoManager getInstance() {
        if (instance == null) {
            instance = new TileSocialInfoManager();
        }
        return instance;
    }

    private void addTileInfo(TileSocialInfo tileInfo) {
        mCachedTileSocialInfo.put(tileInfo.getQuadkey(), tileInfo);
    }

    public void addTileInfo(String quadkey) throws Exception {
        try {
            // The request uses the quadkey as rewritten by TileUtils.withLastDigitFour, so one
            // response can hold many tiles besides the one asked for.
            String url = AppConfig.ServerBaseUrl + "/d/maxNear3/" + TileUtils.withLastDigitFour(quadkey);
            String responseString = HttpClientUtil.get(url);

            JSONObject rawTileData = new JSONObject(responseString);
            for (Iterator<String> iterator = rawTileData.keys(); iterator.hasNext();) {
                String key = iterator.next();
                switch (key) {
                    case "t":
                        // Keys t, m and p hold the global topic, mention and picture maxima; each
                        // replaces the stored value whenever it differs.
                        if (rawTileData.getInt(key) != this.globalMaxHotIndex_Topic)
                            this.globalMaxHotIndex_Topic = rawTileData.getLong(key);
                        break;
                    case "m":
                        if (rawTileData.getInt(key) != this.globalMaxHotIndex_Mention)
                            this.globalMaxHotIndex_Mention = rawTileData.getLong(key);
                        break;
                    case "p":
                        if (rawTileData.getInt(key) != this.globalMaxHotIndex_Picture)
                            this.globalMaxHotIndex_Picture = rawTileData.getLong(key);
                        break;
                    default:
                        // Any other key maps to an object of tiles keyed by quadkey; each is
                        // cached, so later lookups of neighbours can hit.
                        JSONObject currLevelTiles = rawTileData.getJSONObject(key);

                        for (Iterator<String> iterator2 = currLevelTiles.keys(); iterator2.hasNext();) {
                            String quadkeyInLevel = iterator2.next();
                            TileSocialInfo tileInfo = new TileSocialInfo(quadkeyInLevel);
                            tileInfo.fillSocialInfoWithJSONResponse(currLevelTiles.getJSONObject(quadkeyInLevel));
                            addTileInfo(tileInfo);
                        }
                        break;

                }
            }

            /*
                Even if the current tile doesn't exist on the server,
                a dummy TileSocialInfo Object will be created anyway
                in order to block the repeatedly requests for the non-exist tile.
            */
            if (!mCachedTileSocialInfo.containsKey(quadkey)) {
                TileSocialInfo dummyTileInfo = new TileSocialInfo(quadkey);
                addTileInfo(dummyTileInfo);
            }

        } catch (Exception e) {
            // Any network or JSON failure ends here; tiles stored before it stay cached, but no
            // placeholder is added, so the next lookup requests again.
            throw new Exception("Error at TileSocialInfoManager.addTileInfo");
        }
    }

    /**
     * A successful fetch always leaves an entry thanks to the placeholder; a failed fetch is
     * logged and yields null.
     */
    public TileSocialInfo getTileInfo(String quadkey) {
        TileSocialInfo tileInfo = null;
        if (mCachedTileSocialInfo.containsKey(quadkey)) {
            tileInfo = mCachedTileSocialInfo.get(quadkey);
            // The flag is set on the shared cached object, so every holder of it sees it.
            tileInfo.setIsFromCache(true);
        } else {
            try {
                addTileInfo(quadkey);
                tileInfo = mCachedTileSocialInfo.get(quadkey);
            } catch (Exception e) {
                AppLogger.logVerbose("ZoomSocial:Exception:", Log.getStackTraceString(e));
            }
        }

        return tileInfo;
    }

    /**
     * Drops cached tiles only; the global maxima keep their last values.
     */
    public void clearCache() {
        mCachedTileSocialInfo.clear();
    }
    /**
     * Returns the maximum for TOPIC, MENTION or PICTURE, and 0 for any other type, such as VIDEO.
     */
    public long getGlobalHotIndex(TileSocialInfoType tileSocialInfoType) {
        long globalHotIndex = 0;

        if (tileSocialInfoType == TileSocialInfoType.TOPIC) {
            globalHotIndex = this.globalMaxHotIndex_Topic;
        } else if (tileSocialInfoType == TileSocialInfoType.MENTION) {
            globalHotIndex = this.globalMaxHotIndex_Mention;
        } else if (tileSocialInfoType == TileSocialInfoType.PICTURE) {
            globalHotIndex = this.globalMaxHotIndex_Picture;
        }

        return globalHotIndex;
    }

}
