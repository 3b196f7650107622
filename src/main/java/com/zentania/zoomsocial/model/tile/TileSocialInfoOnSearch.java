/*
 * Narrows a tile's social info to one search keyword and one info type. The constructor maps the
 * type to a string through AppConfig.SocialInfoTypeMapping, and that string serves both as a URL
 * path segment and as a JSON key. fetchSocialInfo requests that type for the tile's key ending in
 * 4 plus the URL-encoded keyword, then takes the object under the exact quadkey. The overridden
 * fill method reads the entry under the type string and then under the keyword, and writes only
 * the chosen type's field through setSocialInfo.
 */
package com.zentania.zoomsocial.model.tile;

import android.net.Uri;
import android.util.Log;

import com.zentania.zoomsocial.common.logging.AppLogger;
import com.zentania.zoomsocial.common.network.HttpClientUtil;
import com.zentania.zoomsocial.config.AppConfig;
import com.zentania.zoomsocial.util.map.TileUtils;

import org.json.JSONObject;

public class TileSocialInfoOnSearch extends TileSocialInfo{
	private String mSearchKeyword;
	private TileSocialInfoType mCurrentSocialInfoType;
	private String mCurrentSocialInfoTypeString;
	
	public TileSocialInfoOnSearch(String quadkey, String searchKeyword, TileSocialInfoType currentSocialInfoType) {
		super(quadkey);
		mSearchKeyword = searchKeyword;
		mCurrentSocialInfoType = currentSocialInfoType;
		mCurrentSocialInfoTypeString =  AppConfig.SocialInfoTypeMapping.get(mCurrentSocialInfoType); 
	}
	
	@Override
	public void fetchSocialInfo() {
		try {
			String fullUrl = AppConfig.ServerBaseUrl + "/d/" +
					mCurrentSocialInfoTypeString +  "/" + TileUtils.withLastDigitFour(mQuadkey) +
					"/@" + Uri.encode(mSearchKeyword);
			
			String response = HttpClientUtil.get(fullUrl);
			JSONObject jsonResponse = new JSONObject(response);
			jsonResponse = jsonResponse.getJSONObject(mQuadkey);
			fillSocialInfoWithJSONResponse(jsonResponse);
		} catch (Exception e) {
			AppLogger.logVerbose("ZoomSocial:Exception:", Log.getStackTraceString(e));
		}
	}
	
	@Override
	public void fillSocialInfoWithJSONResponse(JSONObject jsonResponse) {
		try {			
			jsonResponse = jsonResponse.getJSONObject(mCurrentSocialInfoTypeString);
			String socialInfoResponse = jsonResponse.getString(mSearchKeyword);
			if(mCurrentSocialInfoType == TileSocialInfoType.PICTURE) {
				String []pictureSegment = socialInfoResponse.split(":");
				if(pictureSegment[0].startsWith("http")) {
					setSocialInfo(mCurrentSocialInfoType, pictureSegment[0] + ":" + pictureSegment[1], Long.parseLong(pictureSegment[2]));
				} else{
					setSocialInfo(mCurrentSocialInfoType, pictureSegment[0], Long.parseLong(pictureSegment[1]));
				}
			} else if(mCurrentSocialInfoType == TileSocialInfoType.TOPIC || mCurrentSocialInfoType == TileSocialInfoType.MENTION){
				setSocialInfo(mCurrentSocialInfoType, mSearchKeyword, Long.parseLong(socialInfoResponse));
			}
		} catch (Exception e) {
			AppLogger.logVerbose("ZoomSocial:Exception:", Log.getStackTraceString(e));
		}
	}

}
