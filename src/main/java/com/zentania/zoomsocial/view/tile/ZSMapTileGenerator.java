/*
 * Abstract holder of the package-private state shared by tile generators: overlay sizes of 256
 * pixels, tile info, quadkey, manager, activity and paints; it has no behaviour of its own.
 */
package com.zentania.zoomsocial.view.tile;

import android.app.Activity;
import android.graphics.Paint;

import com.zentania.zoomsocial.model.tile.TileSocialInfo;
import com.zentania.zoomsocial.model.tile.TileSocialInfoType;

public abstract class ZSMapTileGenerator {
    // Basic info of a tile
    int zoomsocialOverlayWidth = 256;
    int zoomsocialOverlayHeight = 256;
    int zoomsocialOverlayDrawingWidth = 256;
    int zoomsocialOverlayDrawingHeight = 256;

    // Social media info of a tile
    TileSocialInfo mTileSocialInfo;
    TileSocialInfoManager mTileSocialInfoManager;
    /**
     * Defaults to TOPIC; the bitmap generator's constructor overwrites it.
     */
    TileSocialInfoType mTileSocialInfoType = TileSocialInfoType.TOPIC;

    String mQuadkey;

    Activity mActivity;

    Paint mSocialInfoOverlayBgPaint;
    Paint mSocialInfoPicturePaint;
    Paint mSocialInfoTextPaint;
}
