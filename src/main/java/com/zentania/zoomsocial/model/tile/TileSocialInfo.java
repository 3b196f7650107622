/*
 * Holds the top topic, mention and picture for one map tile, each with a numeric hot index.
 * fetchSocialInfo builds a request URL from the server base and the tile's quadkey with its last
 * digit replaced by 4. It parses the JSON, descends into the object under that altered key and
 * then into the one under the exact quadkey, and hands the result to
 * fillSocialInfoWithJSONResponse. Callers read the values through getSocialInfo,
 * getSocialInfoHotIndex and shouldDisplay, and subclasses write them through setSocialInfo. A
 * failure while fetching or parsing is only logged, so fields keep their defaults or are left
 * partly filled.
 */
package com.zentania.zoomsocial.model.tile;

import android.util.Log;

import com.zentania.zoomsocial.common.logging.AppLogger;
import com.zentania.zoomsocial.common.network.HttpClientUtil;
import com.zentania.zoomsocial.config.AppConfig;
import com.zentania.zoomsocial.util.map.TileUtils;

import org.json.JSONObject;

public class TileSocialInfo {
	String mQuadkey;
	public String mTopTopic = "";
	public long mTopTopicHotIndex = 0;
	public String mTopMention = "";
	public long mTopMentionHotIndex = 0;
	public String mTopPictureUrl = "";
	public long mTopPictureHotIndex = 0;
	boolean isFromCache = false;	

	public TileSocialInfo(String quadkey) {
		mQuadkey = quadkey;
	}

	public void fetchSocialInfo() {
		try {
			String fullUrl = AppConfig.ServerBaseUrl + "/d/maxNear3/" +
					TileUtils.withLastDigitFour(mQuadkey);
			String response = HttpClientUtil.get(fullUrl);
			JSONObject jsonResponse = new JSONObject(response);
			// The response nests the tile under its altered key, so for quadkey "0231" the path is
			// response["0234"]["0231"].
			jsonResponse = jsonResponse.getJSONObject(TileUtils.withLastDigitFour(mQuadkey)).getJSONObject(mQuadkey);
			fillSocialInfoWithJSONResponse(jsonResponse);
		} catch (Exception e) {
			AppLogger.logVerbose("ZoomSocial:Exception:", Log.getStackTraceString(e));
		}
	}

	/**
	 * Keys "t", "m" and "p" each hold "value:hotIndex", and topic and mention may omit the index.
	 * Parsing stops at the first exception, so fields parsed before it keep their new values and
	 * later fields keep their old ones.
	 */
	public void fillSocialInfoWithJSONResponse(JSONObject jsonResponse) {
		try {
			//parse top topic
			String topicStr = jsonResponse.getString("t");
			String []topicSegment = topicStr.split(":"); 
			mTopTopic = topicSegment[0];
			if(topicSegment.length > 1) {
				mTopTopicHotIndex = Long.parseLong(topicSegment[1]);
			}

			//parse top mention
			String mentionStr = jsonResponse.getString("m");
			String []mentionSegment = mentionStr.split(":"); 
			mTopMention = mentionSegment[0];
			if(mentionSegment.length > 1) {
				mTopMentionHotIndex = Long.parseLong(mentionSegment[1]);
			}

			//parse top picture
			String pictureStr = jsonResponse.getString("p");
			if(pictureStr.startsWith("http://") || pictureStr.startsWith("https://")) {
				String []pictureSegment = pictureStr.split(":");
				mTopPictureUrl = pictureSegment[0] + ":" + pictureSegment[1];
				mTopPictureHotIndex = Long.parseLong(pictureSegment[2]);
			} else {
				String []pictureSegment = pictureStr.split(":");
				mTopPictureUrl = pictureSegment[0];
				if(pictureSegment.length > 1) {
					mTopPictureHotIndex = Long.parseLong(pictureSegment[1]);
				}
			}
		} catch (Exception e) {
			AppLogger.logVerbose("ZoomSocial:Exception:", Log.getStackTraceString(e));
		}
	}
 
	public String getQuadkey() {
		return mQuadkey;
	}

	public String getSocialInfo(TileSocialInfoType type) {
		String socialInfo = "";
		if (type == TileSocialInfoType.TOPIC) {
			socialInfo = mTopTopic;
		} else if (type == TileSocialInfoType.MENTION) {
			// The literal string "null" counts as no mention; any other value is shown with an "@"
			// prefix.
			if(mTopMention.equals("null")) {
				socialInfo = "";
			} else{
				socialInfo = "@" + mTopMention;
			}			
		} else if (type == TileSocialInfoType.PICTURE) {
			socialInfo = mTopPictureUrl;
		}

		return socialInfo;
	}

	public long getSocialInfoHotIndex(TileSocialInfoType type) {
		long hotIndex = 0;
		if (type == TileSocialInfoType.TOPIC) {
			hotIndex = mTopTopicHotIndex;
		} else if (type == TileSocialInfoType.MENTION) {
			hotIndex = mTopMentionHotIndex;
		} else if (type == TileSocialInfoType.PICTURE) {
			hotIndex = mTopPictureHotIndex;
		}
		return hotIndex;
	}

	/**
	 * Returns true unless the field for the type is empty or the literal "null"; VIDEO always
	 * yields true.
	 */
	public boolean shouldDisplay(TileSocialInfoType type) {
		boolean shouldDisplay = true; 
		if(type == TileSocialInfoType.TOPIC) {
			if(("".equals(mTopTopic))|| ("null".equals(mTopTopic))) {
				shouldDisplay = false;
			}
		} else if(type == TileSocialInfoType.MENTION) {
			if(("".equals(mTopMention))|| ("null".equals(mTopMention))) {
				shouldDisplay = false;
			}				
		} else if(type == TileSocialInfoType.PICTURE) {
			if(("".equals(mTopPictureUrl))|| ("null".equals(mTopPictureUrl))) {
				shouldDisplay = false;
			}				
		}
		return shouldDisplay;
	}

	public boolean isFromCache() {
		return isFromCache;
	}

	public void setIsFromCache(boolean isFromCache) {
		this.isFromCache = isFromCache;
	}

	/**
	 * Sets the value and the hot index together; VIDEO changes nothing.
	 */
	protected void setSocialInfo(TileSocialInfoType type, String socialInfoValue, long hotIndexValue) {
		if (type == TileSocialInfoType.TOPIC) {
			mTopTopic = socialInfoValue;
			mTopTopicHotIndex = hotIndexValue;
		} else if (type == TileSocialInfoType.MENTION) {
			mTopMention = socialInfoValue;
			mTopMentionHotIndex = hotIndexValue;
		} else if (type == TileSocialInfoType.PICTURE) {
			mTopPictureUrl = socialInfoValue;
			mTopPictureHotIndex = hotIndexValue;
		}
		return;
	}
}
