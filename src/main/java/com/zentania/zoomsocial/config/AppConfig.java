package com.zentania.zoomsocial.config;

import android.graphics.Color;
import android.graphics.Paint;

import com.zentania.zoomsocial.model.tile.TileSocialInfoType;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide settings. The card sizes and the screen density are set at start from the display.
 */
public class AppConfig {
  // The app's server; every data and registration URL starts with it.
  public static String ServerBaseUrl = "https://api.social-tiles.example";

  public static int gv_CardWidthPixels;
  public static int gv_CardHeightPixels;
  public static float DeviceScreenDensity = 1.0F;

  public static boolean UseDarkThemeByDefault = false;

  public static Paint.Align ZoomsocialOverlayTextAlign = Paint.Align.CENTER;
  public static int ZoomsocialOverlayWhiteTextColor = Color.WHITE;
  public static int ZoomsocialOverlayBlackTextColor = Color.BLACK;

  // The keys the server uses for each info type.
  public static final Map<TileSocialInfoType, String> SocialInfoTypeMapping = new HashMap<>();
  static {
    SocialInfoTypeMapping.put(TileSocialInfoType.TOPIC, "t");
    SocialInfoTypeMapping.put(TileSocialInfoType.MENTION, "m");
    SocialInfoTypeMapping.put(TileSocialInfoType.PICTURE, "p");
  }
}
