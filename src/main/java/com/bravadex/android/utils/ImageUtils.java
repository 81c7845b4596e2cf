package com.bravadex.android.utils;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ImageUtils {

  private static final String PERCOLATE_FOLDER = "PERCOLATE";

  public static boolean isExternalStorageAvailable() {
    // Only the fully mounted read-write state counts, so read-only media returns false.
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  public static Uri getOutputMediaFileUri(Application app) {
    return Uri.fromFile(getOutputMediaFile(app));
  }

  public static File getOutputMediaFile(Application app) {
    File finalPath;
    // Below this API level the public pictures directory call isn't used, and the camera folder
    // under the storage root is taken instead.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      finalPath = Environment
              .getExternalStoragePublicDirectory(
                      Environment.DIRECTORY_PICTURES);
    } else {
      finalPath = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/");
    }

    File mediaFile;

    // The directory is created on demand. If mkdirs fails, the PERCOLATE folder from
    // getPublicFolderForAppImageStorage is used as the directory for the timestamped file instead.
    if (! finalPath.exists()) {
      if (! finalPath.mkdirs()) {
        XLog.d("failed to create directory in SD Card");
        finalPath = getPublicFolderForAppImageStorage(app.getApplicationContext(), PERCOLATE_FOLDER);
      }
    }

    // Names differ only down to the millisecond, so two calls in the same millisecond build the
    // same path; the file itself isn't created here.
    String timeStamp =
            new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
    String imageFileName = "IMG_" + timeStamp + ".jpg";
    mediaFile = new File(finalPath.getPath() + File.separator + imageFileName);

    return mediaFile;
  }

  public static File getPublicFolderForAppImageStorage(Context context, String folderName) {
    //use a file object pointing to external storage
    File filesDir = context.getExternalFilesDir(null);

    File internalDir = new File(filesDir, folderName);

    if (!internalDir.exists()) {
      boolean dirExists = internalDir.mkdirs();
      if (!dirExists) {
        XLog.d("failed to create directory:" + folderName);
        // Falls back to a private app directory with a same-named folder nested inside it; that
        // nested folder isn't created here.
        File appDir = context.getDir(folderName, Context.MODE_PRIVATE); // for the given path /data/data/<yourapp>/folderName
        internalDir = new File(appDir, folderName);
      }
    }
    return internalDir;
  }

  @Nullable
  public static String getRealPathFromURI(Context context, Uri contentUri) {
    // Scheme matching is case-insensitive, and a null scheme matches neither branch, so it returns
    // null.
    if (StringUtils.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT, contentUri.getScheme())) {
      Cursor cursor = null;
      try {
        String[] proj = {MediaStore.Images.Media.DATA};
        cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if(cursor != null){
          // Throws IllegalArgumentException if the provider lacks the DATA column; an empty result
          // set falls through to null.
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          if (cursor.moveToFirst()) {
            return cursor.getString(column_index);
          }
        }
      } finally {
        // Runs on every path, including the early return above.
        if (cursor != null) {
          cursor.close();
        }
      }
    } else if (StringUtils.equalsIgnoreCase(ContentResolver.SCHEME_FILE, contentUri.getScheme())) {
      return contentUri.getPath();
    }

    return null;
  }

  public static Bitmap getVideoThumbnail(Context ctx, int videoId) {
    ContentResolver ctxContentResolver = ctx.getContentResolver();
    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
    // A sample size of 1 decodes the thumbnail without downsampling.
    bmpFactoryOptions.inSampleSize = 1;

    Bitmap thumbBitmap = MediaStore.Video.Thumbnails
            .getThumbnail(ctxContentResolver, videoId, MediaStore.Video.Thumbnails.MINI_KIND,
                    bmpFactoryOptions);
    return thumbBitmap;
  }

  public static String storeBitmap(Application app, Bitmap bitmap) {
    OutputStream fOutputStream;
    // An empty string, not null, signals that nothing was written, either because storage isn't
    // mounted or because an IOException occurred.
    String imagePath = "";
    boolean isExternaStorageAvailable = isExternalStorageAvailable();

    if (isExternaStorageAvailable) {
      try {
        File file = ImageUtils.getOutputMediaFile(app);
        fOutputStream = new FileOutputStream(file);

        try {
          // PNG is lossless, so the quality value of 100 has no effect.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

          fOutputStream.flush();
        } finally {
          fOutputStream.close();
        }

        imagePath = file.getPath();

      } catch (IOException ex) {
        XLog.e("Could create static image", ex);
      }
    }

    return imagePath;
  }
}
