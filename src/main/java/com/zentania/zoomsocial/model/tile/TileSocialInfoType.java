/*
 * Kinds of social info a tile can carry; TileSocialInfo's accessors return defaults for VIDEO.
 */
package com.zentania.zoomsocial.model.tile;

public enum TileSocialInfoType {
	TOPIC,
	MENTION,
	PICTURE,
	VIDEO
}
