/*
 * Dark-theme tile renderer: text types get a heat-coloured background with white text lines,
 * PICTURE gets the image on a light square, VIDEO draws nothing, and no type gets a shadow.
 */
package com.zentania.zoomsocial.view.tile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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

public class ZSMapTileWithDarkTheme extends ZSMapTileBitmapGenerator {

    public ZSMapTileWithDarkTheme(BitmapDrawable baselayerTile, String tileUrl, Rect tileRect, TileSocialInfo tileInfo, TileSocialInfoType tileSocialInfoType, Activity activity) {
        super(baselayerTile, tileUrl, tileRect, tileInfo, tileSocialInfoType, activity);

        // The text paint exists only for non-media types, hence the same check.
        if (!SocialInfoCard.isMediaCard(mTileSocialInfoType)) {
            mSocialInfoTextPaint.setColor(AppConfig.ZoomsocialOverlayWhiteTextColor);
        }
    }

    protected void drawBackground(Canvas canvas) {
        // Media types get no background, so the base map shows through around the picture.
        if (!SocialInfoCard.isMediaCard(mTileSocialInfoType)) {
            // Colour comes from this tile's hot index divided by the global maximum; for example,
            // 30 over 120 passes 0.25.
            mSocialInfoOverlayBgPaint.setColor(
                    ColorScale.getHeatColor(
                            (double) mTileSocialInfo.getSocialInfoHotIndex(mTileSocialInfoType) / mTileSocialInfoManager.getGlobalHotIndex(mTileSocialInfoType),
                            15
                    )
            );
            canvas.drawRect(0, 0, zoomsocialOverlayDrawingWidth, zoomsocialOverlayDrawingHeight, mSocialInfoOverlayBgPaint);
        }
    }

    protected void drawContent(Canvas canvas) {
        String socialInfo = mTileSocialInfo.getSocialInfo(mTileSocialInfoType);

        if (!SocialInfoCard.isMediaCard(mTileSocialInfoType)) {
            int yPoint = 0;
            // Lines start at the vertical centre and step down 41 pixels; with three lines the
            // baselines fall at 128, 169 and 210.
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


                mSocialInfoOverlayBgPaint.setColor(Color.parseColor("#FAFAFA"));
                // A light square from 52 to 204 frames the picture drawn at 60, leaving an 8-pixel
                // border at the top and left.
                canvas.drawRect(52, 52, 204, 204, mSocialInfoOverlayBgPaint);

                // Values without an http prefix are treated as a path on the media host.
                if (!socialInfo.startsWith("http"))
                    socialInfo = "http://pbs.twimg.com/media/" + socialInfo;

                try {
                    // Picasso's get() loads synchronously and must not run on the main thread; on
                    // failure the framed square is left empty.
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

    /**
     * Empty, so the base class's shadow-only path merges nothing visible onto the base tile.
     */
    protected void drawShadow(Canvas canvas) {

    }
}
