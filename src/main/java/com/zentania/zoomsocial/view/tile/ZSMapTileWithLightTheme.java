/*
 * Light-theme tile renderer: every type gets a heat-coloured background, text types get black text
 * lines, PICTURE gets the image, and the left and top edges get grey gradient shadows. Shadow
 * width grows with how much hotter the left or upper neighbour is than this tile; getShadowLength
 * computes it and scales it by screen density.
 */
package com.zentania.zoomsocial.view.tile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.zentania.zoomsocial.common.image.CropSquareAndScaleTransformation;
import com.zentania.zoomsocial.common.logging.AppLogger;
import com.zentania.zoomsocial.config.AppConfig;
import com.zentania.zoomsocial.model.card.SocialInfoCard;
import com.zentania.zoomsocial.model.tile.TileSocialInfo;
import com.zentania.zoomsocial.model.tile.TileSocialInfoType;
import com.zentania.zoomsocial.util.color.ColorScale;
import com.zentania.zoomsocial.util.text.StringUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class ZSMapTileWithLightTheme extends ZSMapTileBitmapGenerator {
    /**
     * Colour chosen by the last drawBackground call.
     */
    int bgColor;

    public ZSMapTileWithLightTheme(BitmapDrawable baselayerTile, String tileUrl, Rect tileRect, TileSocialInfo tileInfo, TileSocialInfoType tileSocialInfoType, Activity activity) {
        super(baselayerTile, tileUrl, tileRect, tileInfo, tileSocialInfoType, activity);

        if (!SocialInfoCard.isMediaCard(mTileSocialInfoType)) {
            mSocialInfoTextPaint.setColor(AppConfig.ZoomsocialOverlayBlackTextColor);
        }
    }

    /**
     * Shadow thickness in pixels: 0 when both tiles are 0, otherwise 1, raised to 8 or 15 when the
     * neighbour is more than 2 or 10 times this tile.
     */
    private int getShadowLength(long currentQuadHotIndex, long siblingQuadHotIndex) {
        int currQuadShadowLength_INDP = 0; //x ratio of pixel density

        // It means two tiles are both hidden from map without hot media.
        // No shadow then.
        if (currentQuadHotIndex == 0 && siblingQuadHotIndex == 0) {
            currQuadShadowLength_INDP = 0;
        }
        // One side of tiles has hot media, so the border of tile should be emphasized with shadow
        else {
            // A neighbour no hotter than this tile still gets the 1-unit edge line.
            currQuadShadowLength_INDP = 1;

            //relatively greater than neighbor
            if (currentQuadHotIndex < siblingQuadHotIndex) {
                // For example, with current 2, a neighbour of 25 gives 15, 5 gives 8 and 3 gives
                // 1; current 0 with any positive neighbour gives 15.
                if (siblingQuadHotIndex > 10 * currentQuadHotIndex) {
                    currQuadShadowLength_INDP = 15;
                } else if (siblingQuadHotIndex > 2 * currentQuadHotIndex) {
                    currQuadShadowLength_INDP = 8;
                }
            }
        }
        // Scaled to the device, so 8 at density 2 becomes 16; the compound assignment converts the
        // product back to int.
        currQuadShadowLength_INDP *= AppConfig.DeviceScreenDensity;
        return currQuadShadowLength_INDP;
    }

    protected void drawBackground(Canvas canvas) {
        // Unlike the dark theme, media types also get this background, under the picture.
        bgColor = ColorScale.getHeatColor(
                (double)mTileSocialInfo.getSocialInfoHotIndex(mTileSocialInfoType) / mTileSocialInfoManager.getGlobalHotIndex(mTileSocialInfoType),
                15
        );
        mSocialInfoOverlayBgPaint.setColor(bgColor);
        canvas.drawRect(0, 0, zoomsocialOverlayDrawingWidth, zoomsocialOverlayDrawingHeight, mSocialInfoOverlayBgPaint);
    }

    protected void drawContent(Canvas canvas) {
        String socialInfo = mTileSocialInfo.getSocialInfo(mTileSocialInfoType);

        if (!SocialInfoCard.isMediaCard(mTileSocialInfoType)) {

            int yPoint = 0;

            // Same layout as the dark theme: baselines start at 128 and step down every 41 pixels,
            // at x 128 with the configured alignment.
            for (String eachLineOfInfo : StringUtil.splitIntoLines(socialInfo)) {
                canvas.drawText(
                        eachLineOfInfo,
                        zoomsocialOverlayWidth / 2,
                        (zoomsocialOverlayHeight / 2) + yPoint,
                        mSocialInfoTextPaint
                );

                yPoint += 41;
            }
        } else {
            Bitmap socialInfoBitmap = null;
            if (mTileSocialInfoType == TileSocialInfoType.PICTURE) {
                // No frame square here; the picture sits directly on the heat background at 60,
                // 60.
                if (!socialInfo.startsWith("http"))
                    socialInfo = "http://pbs.twimg.com/media/" + socialInfo;
                try {
                    // Blocking Picasso load that must run off the main thread; a failure leaves
                    // the tile without a picture.
                    socialInfoBitmap = Picasso.with(mActivity).load(socialInfo).transform(new CropSquareAndScaleTransformation()).get();
                } catch (IOException e) {
                    AppLogger.logVerbose("ZoomSocial:Exception:", socialInfo + "\n" + Log.getStackTraceString(e));
                }

                if (socialInfoBitmap != null) {
                    canvas.drawBitmap(
                            socialInfoBitmap,
                            60.0F,
                            60.0F,
                            mSocialInfoPicturePaint
                    );
                }

            } else if (mTileSocialInfoType == TileSocialInfoType.VIDEO) {
            }
        }
    }

    protected void drawShadow(Canvas canvas) {

        // ***** Shadow Display Part ***** //
        long[] hotIndexArrayOfCurrentAndShadowTiles = getCurrentAndShadowTilesHotindex();
        // The lookup may fetch the left and upper neighbours from the server on a cache miss.
        long currTileHotIndex = hotIndexArrayOfCurrentAndShadowTiles[0];
        long leftTileHotIndex = hotIndexArrayOfCurrentAndShadowTiles[1];
        long topTileHotIndex = hotIndexArrayOfCurrentAndShadowTiles[2];

        // Gradient from mid grey through lighter grey to fully transparent, so the shadow fades
        // into the tile.
        int[] shadowColor = {
                Color.rgb(128, 128, 128),
                Color.rgb(170, 170, 170),
                Color.argb(0, 200, 200, 200), //Transparent Light Gray
        };

        // Both shadows start at the top-left corner, so they overlap there; a left neighbour of 30
        // against current 2 gives a 15-unit left band.
        GradientDrawable leftToRightShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColor);
        GradientDrawable topToBottomShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColor);

        // the shadow for left border
        leftToRightShadowDrawable.setBounds(
                0,
                0,
                getShadowLength(currTileHotIndex, leftTileHotIndex),
                zoomsocialOverlayHeight
        );
        leftToRightShadowDrawable.draw(canvas);
        // the shadow for top border
        topToBottomShadowDrawable.setBounds(
                0,
                0,
                zoomsocialOverlayWidth,
                getShadowLength(currTileHotIndex, topTileHotIndex)
        );
        topToBottomShadowDrawable.draw(canvas);
    }
}
