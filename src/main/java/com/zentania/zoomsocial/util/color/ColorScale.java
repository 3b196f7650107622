/*
 * Turns a ratio into colors for heat shading.
 */
package com.zentania.zoomsocial.util.color;

import android.graphics.Color;

public class ColorScale {
	public static int getHeatColor(double ratio, int alpha) {
		if(ratio < 0) {
			ratio = 0;
		} else if(ratio > 1) {
			ratio = 1;
		}
		// The clamped ratio is pushed away from 0.5 by a 0.35 power. For example, 0.6 gives
		// finalValue ≈ 0.785 and hue 51. Ratio 0 gives hue 205 and ratio 1 gives hue 10.
		int inv = ratio < 0.5 ? -1 : 1;
		double corrected =  Math.pow(2*Math.abs(ratio-0.5), 0.35);
		double finalValue = 0.5+(inv*corrected)/2;
		int hue = (int)(finalValue*10 + 205*(1-finalValue));
		return Color.HSVToColor(alpha, new float[]{hue, 0.99F, 0.65F});
	}

	/**
	 * Alpha runs from 80 at ratio 0 to 200 at ratio 1, and the ratio is not clamped here.
	 */
	public static int getBlueColor(double ratio) {
		return Color.argb((int)(ratio*120)+80, 41, 128, 185);
	}
}
