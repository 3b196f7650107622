/*
 * Offers a two-item dialog, camera or gallery, and starts the matching activity for a result. Both
 * paths end in the same cache file: the camera writes into it directly, while onActivityResult
 * copies the gallery's content into it. After either path, onActivityResult records the file's
 * path and decodes a subsampled thumbnail of about THUMBNAIL_SIZE pixels on the longer side.
 */
package com.zentania.zoomsocial.view.activity.post;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.zentania.zoomsocial.R;
import com.zentania.zoomsocial.view.activity.LocationEnabledBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a picture with the camera or pick one from the gallery. The picked picture
 * is kept as a file in selectedImg_path, and a small copy of it in selectedImg_thumbnail.
 */
public abstract class PictureAcquisitionActivity extends LocationEnabledBaseActivity {
  private static final int REQUEST_CAMERA = 1;
  private static final int REQUEST_GALLERY = 2;
  /**
   * Target size in pixels for the longer side of the thumbnail.
   */
  private static final int THUMBNAIL_SIZE = 320;

  protected String selectedImg_path = null;
  protected Bitmap selectedImg_thumbnail = null;

  /**
   * The same file name each time, so a new picture overwrites the last one.
   */
  private File pictureFile() {
    return new File(getCacheDir(), "picture_to_post.jpg");
  }

  protected void launchPictureAcquisitionDialog() {
    new AlertDialog.Builder(this)
        .setTitle(R.string.picture_source_title)
        .setItems(new String[]{getString(R.string.picture_source_camera), getString(R.string.picture_source_gallery)},
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the camera, the first item in the list above.
                if (which == 0) {
                  Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                  // The camera saves the full-size picture into the cache file instead of
                  // returning it in the result.
                  intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile()));
                  startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                  startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
                }
              }
            })
        .show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick leaves the previous path and thumbnail as they were.
    if (resultCode != RESULT_OK) return;
    try {
      if (requestCode == REQUEST_GALLERY) {
        // The gallery hands a content Uri; the post needs a file.
        InputStream in = getContentResolver().openInputStream(data.getData());
        OutputStream out = new FileOutputStream(pictureFile());
        byte[] buffer = new byte[8192];
        // Copies until read reports no more bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
          out.write(buffer, 0, n);
        }
        in.close();
        out.close();
      }
    } catch (IOException e) {
      // On a failed copy, the path and thumbnail are left unchanged.
      return;
    }
    // For the camera, the result's data is not read; the picture is taken from the file named in
    // EXTRA_OUTPUT.
    selectedImg_path = pictureFile().getAbsolutePath();
    BitmapFactory.Options options = new BitmapFactory.Options();
    // This first pass reads only the width and height, without allocating pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(selectedImg_path, options);
    // A 4000 x 3000 picture gives 4000 / 320 = 12, so about 1/12 per side, and the decoder may
    // round this down to a power of two. A picture under 320 px gives 0, which is raised to 1,
    // meaning full size.
    options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
    options.inJustDecodeBounds = false;
    selectedImg_thumbnail = BitmapFactory.decodeFile(selectedImg_path, options);
  }
}
