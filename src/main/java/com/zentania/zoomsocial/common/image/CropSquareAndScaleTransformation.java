/*
 * Picasso transformation that center-crops a bitmap to its largest square and scales it to 136x136
 * pixels, recycling the source when a different bitmap results.
 */
package com.zentania.zoomsocial.common.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class CropSquareAndScaleTransformation implements Transformation
{
  private int size;
  
  @Override
  public String key()
  {
    return "CropSquareAndScaleTransformation(size=" + this.size + ")";
  }
  
  @Override
  public Bitmap transform(Bitmap source)
  {
    this.size = Math.min(source.getWidth(), source.getHeight());
    
    // The offsets center the square; for example, 400x300 gives size 300, x 50 and y 0.
    int x = (source.getWidth() - this.size) / 2;
    int y = (source.getHeight() - this.size) / 2;
    
    Bitmap result = Bitmap.createBitmap(source, x, y, this.size, this.size);
    result = Bitmap.createScaledBitmap(result, 136, 136, false);
    if (result != source) {
      source.recycle();
    }
    return result;
  }
}
