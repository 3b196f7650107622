package com.zentania.zoomsocial.model.card;

import com.zentania.zoomsocial.model.tile.TileSocialInfoType;

/**
 * A card shows one tile's info; pictures and videos are media cards, topics and mentions text.
 */
public class SocialInfoCard {

  public static boolean isMediaCard(TileSocialInfoType type) {
    return type == TileSocialInfoType.PICTURE || type == TileSocialInfoType.VIDEO;
  }
}
