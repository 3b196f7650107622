/*
 * Abstract base that renders a tile's social info into 256-pixel ARGB_4444 overlay bitmaps and
 * merges them onto the base map tile. Subclasses supply the background, shadow and content
 * drawing. getZSMapTileLayeredOnBaseMap picks between the full overlay, a shadow-only overlay and
 * the untouched base tile. The constructor fills the state inherited from ZSMapTileGenerator and
 * prepares a text paint for text types or a picture paint for media types, never both.
 */
package com.zentania.zoomsocial.view.tile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;

import com.zentania.zoomsocial.ZoomSocialApplication;
import com.zentania.zoomsocial.common.logging.AppLogger;
import com.zentania.zoomsocial.config.AppConfig;
import com.zentania.zoomsocial.model.card.SocialInfoCard;
import com.zentania.zoomsocial.model.tile.TileSocialInfo;
import com.zentania.zoomsocial.model.tile.TileSocialInfoType;
import com.zentania.zoomsocial.util.map.maptilesystem.QuadkeyTool;

public abstract class ZSMapTileBitmapGenerator extends ZSMapTileGenerator {
    /**
     * Subclasses draw onto a fresh 256 by 256 canvas; the full overlay calls these in the order
     * background, shadow, content, so each paints over the previous one.
     */
    protected abstract void drawBackground(Canvas canvas);
    protected abstract void drawShadow(Canvas canvas);
    protected abstract void drawContent(Canvas canvas);
    /**
     * Drawn beneath the overlay, and returned as is when there is nothing to overlay.
     */
    BitmapDrawable mBaseMapTile;
    String mUrl;
    Rect mTileRect;

    protected ZSMapTileBitmapGenerator(BitmapDrawable baselayerTile, String tileUrl, Rect tileRect, TileSocialInfo tileInfo, TileSocialInfoType tileSocialInfoType, Activity activity) {
        this.mBaseMapTile = baselayerTile;
        this.mUrl = tileUrl;
        this.mTileRect = tileRect;
        this.mTileSocialInfo = tileInfo;
        // tileInfo must be non-null, since its quadkey is read here.
        this.mQuadkey = mTileSocialInfo.getQuadkey();
        this.mActivity = activity;
        // Shared manager, read by subclasses for the global maximum when colouring.
        this.mTileSocialInfoManager = TileSocialInfoManager.getInstance();
        this.mTileSocialInfoType = tileSocialInfoType;

        mSocialInfoOverlayBgPaint = new Paint();

        // Only the paint for the current type is created, so drawing code must check isMediaCard
        // before using a paint.
        if (!SocialInfoCard.isMediaCard(this.mTileSocialInfoType)) {
            mSocialInfoTextPaint = new Paint();
            mSocialInfoTextPaint.setTextAlign(AppConfig.ZoomsocialOverlayTextAlign);
            mSocialInfoTextPaint.setTextSize(36.0F);
            // The activity's application must be a ZoomSocialApplication, or this cast throws
            // ClassCastException.
            mSocialInfoTextPaint.setTypeface(((ZoomSocialApplication) mActivity.getApplication()).getDefaultGlobalFont());
            mSocialInfoTextPaint.setAntiAlias(true);
        } else {
            mSocialInfoPicturePaint = new Paint();
        }
    }

    /**
     * Layers are drawn in array order with the first at the bottom, each stretched to the overlay
     * size, then flattened into one new bitmap.
     */
    private BitmapDrawable getMergedLayersDrawable(Drawable[] layers) {
        LayerDrawable additionalLayersDrawable = new LayerDrawable(layers);

        Bitmap layeredBitmap = Bitmap.createBitmap(zoomsocialOverlayWidth, zoomsocialOverlayHeight, Bitmap.Config.ARGB_4444);
        Canvas mergeCanvas = new Canvas(layeredBitmap);
        additionalLayersDrawable.setBounds(0, 0, zoomsocialOverlayWidth, zoomsocialOverlayHeight);
        additionalLayersDrawable.draw(mergeCanvas);

        return new BitmapDrawable(null, layeredBitmap);
    }

    /**
     * @return the Bitmap for the tile without the underlying BaseMapTile
     * @description overlay all needed info on a tile (not include the BaseMapTile) then return it
     */
    public Bitmap getZSMapTileWithoutBaseMap() {
        Bitmap zSMapTileBitmap;

        // ARGB_4444 uses half the memory of ARGB_8888, at reduced colour precision.
        zSMapTileBitmap = Bitmap.createBitmap(zoomsocialOverlayWidth, zoomsocialOverlayHeight, Bitmap.Config.ARGB_4444);
        Canvas canvasZSMapTile = new Canvas(zSMapTileBitmap);

        drawBackground(canvasZSMapTile);
        drawShadow(canvasZSMapTile);
        drawContent(canvasZSMapTile);

        return zSMapTileBitmap;
    }

    /**
     * Returns {current, left, top} hot indexes. A neighbour that cannot be fetched keeps 0.
     */
    protected long[] getCurrentAndShadowTilesHotindex() {
        long currTileHotIndex = mTileSocialInfo.getSocialInfoHotIndex(mTileSocialInfoType);
        long leftTileHotIndex = 0;
        long topTileHotIndex = 0;

        try{
            // A cache miss here makes getTileInfo fetch the neighbour from the network; a null
            // result throws NullPointerException, which is caught below.
            leftTileHotIndex = TileSocialInfoManager.getInstance().getTileInfo(QuadkeyTool.getNeighborQuadkey(mQuadkey, QuadkeyTool.Direction.Left)).getSocialInfoHotIndex(mTileSocialInfoType);
        } catch (Exception e ) {
            AppLogger.logVerbose("ZoomSocial:Exception:", Log.getStackTraceString(e));
        }
        try{
            topTileHotIndex = TileSocialInfoManager.getInstance().getTileInfo(QuadkeyTool.getNeighborQuadkey(mQuadkey, QuadkeyTool.Direction.Up)).getSocialInfoHotIndex(mTileSocialInfoType);
        } catch (Exception e ) {
            AppLogger.logVerbose("ZoomSocial:Exception:", Log.getStackTraceString(e));
        }

        /* currTileHotIndex, leftTileHotIndex, topTileHotIndex */
        return new long[]{currTileHotIndex, leftTileHotIndex, topTileHotIndex};
    }

    /**
     * @return the Bitmap for the pure shadow without the underlying BaseMapTile
     * @description enable to only overlay pure shadow layer on the BaseMap
     */
    public Bitmap getZSPureShadowMapTileWithoutBaseMap() {
        Bitmap zSMapTileBitmap;

        zSMapTileBitmap = Bitmap.createBitmap(zoomsocialOverlayWidth, zoomsocialOverlayHeight, Bitmap.Config.ARGB_4444);
        // Only the shadow is drawn; the rest of the new bitmap stays transparent.
        drawShadow(new Canvas(zSMapTileBitmap));

        return zSMapTileBitmap;
    }

    /**
     * @return BitmapDrawable
     * @description overlay the social info layer, or only the shadow, on the BaseMapTile
     */
    public BitmapDrawable getZSMapTileLayeredOnBaseMap() {
        BitmapDrawable mapTileLayeredBitmapDrawable;

        // Tiles that display their own info get the full overlay; the others get only a shadow, if
        // a left or top neighbour has a positive hot index.
        if (mTileSocialInfo.shouldDisplay(mTileSocialInfoType)) {

            mapTileLayeredBitmapDrawable = getMergedLayersDrawable(new Drawable[]{
                    mBaseMapTile,
                    new BitmapDrawable(null, getZSMapTileWithoutBaseMap())
            });

        } else {
            // If the current tile isn't displayed,
            // check if its neighbor can trigger shadow on it
            long[] hotIndexArrayOfCurrentAndShadowTiles = getCurrentAndShadowTilesHotindex();
            long currTileHotIndex = hotIndexArrayOfCurrentAndShadowTiles[0];
            long leftTileHotIndex = hotIndexArrayOfCurrentAndShadowTiles[1];
            long topTileHotIndex = hotIndexArrayOfCurrentAndShadowTiles[2];

            // For example, left 0 and top 0 return the base tile unchanged with no new bitmap,
            // while left 5 and top 0 merge the shadow-only layer.
            if (leftTileHotIndex <= 0 && topTileHotIndex <= 0) {
                mapTileLayeredBitmapDrawable = mBaseMapTile;

            } else {
                mapTileLayeredBitmapDrawable = getMergedLayersDrawable(new Drawable[]{
                        mBaseMapTile,
                        new BitmapDrawable(null, getZSPureShadowMapTileWithoutBaseMap())
                });
            }
        }

        return mapTileLayeredBitmapDrawable;
    }
}
