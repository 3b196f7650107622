package com.zentania.zoomsocial.view.widget;

import android.app.Activity;
import android.view.View;

import com.zentania.zoomsocial.util.color.ColorScale;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

/**
 * Sets up the tile loading bar in the heat colours; it stays hidden until tiles load.
 */
public class ProgressBarFactory {

  public static SmoothProgressBar create(Activity activity, SmoothProgressBar progressBar) {
    progressBar.setIndeterminateDrawable(new SmoothProgressDrawable.Builder(activity)
        .colors(new int[]{ColorScale.getHeatColor(0.1, 255), ColorScale.getHeatColor(0.5, 255), ColorScale.getHeatColor(0.9, 255)})
        .build());
    progressBar.setVisibility(View.INVISIBLE);
    return progressBar;
  }
}
