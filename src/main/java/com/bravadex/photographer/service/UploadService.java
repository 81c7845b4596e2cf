/*
 * Takes a serialized list of media items from its start intent, lowercases fully uppercase file
 * extensions on disk and hands the list to one lazily created MediaUploadQueue. The queue, not
 * this class, stops the service once the uploads finish.
 */
package com.bravadex.photographer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bravadex.android.utils.XLog;
import com.bravadex.photographer.pojo.MediaItem;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Main service for uploading media to the provider's servers.
 */
public class UploadService extends Service {

  private MediaUploadQueue mediaUploadQueue;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY lets the system restart the service with a null intent, and this check skips
    // such an intent without queueing anything.
    if (intent != null && intent.getExtras() != null && intent.hasExtra("MEDIA_LIST")) {
      List<MediaItem> mediaItems =
          (List<MediaItem>) intent.getExtras().getSerializable("MEDIA_LIST");
      // Renaming happens before queueing, so the upload tasks see the updated paths.
      fixFileNames(mediaItems);
      getMediaUploadQueue().addAll(mediaItems);
    }

    return START_STICKY;
  }

  private void fixFileNames(List<MediaItem> mediaItems) {
    if (mediaItems != null && !mediaItems.isEmpty()) {

      for (MediaItem mediaItem : mediaItems) {
        try {
          // StringUtils.isAllUpperCase is false for an empty extension and for any digit, so
          // "IMG_1" and "VID_1.MP4" are left alone.
          String extension = FilenameUtils.getExtension(mediaItem.getPath());
          // Only fully uppercase extensions are renamed, e.g. "IMG_1.JPG" becomes "IMG_1.jpg".
          // Only the extension at the end of the path is lowercased; the directory part is kept.
          if (StringUtils.isAllUpperCase(extension)) {
            File oldName = new File(mediaItem.getPath());
            File newName =
                new File(FilenameUtils.removeExtension(mediaItem.getPath())
                    + "." + extension.toLowerCase(Locale.ROOT));
            boolean success = oldName.renameTo(newName);
            if (success) {
              mediaItem.setPath(newName.getAbsolutePath());
            } else {
              XLog.e("Failed to rename file to fix uppercase file extension.  Upload may not succeed.");
            }
          }
        } catch (Exception ex) {
          // Each item is caught separately, so one failed rename does not stop the rest of the
          // list from being checked.
          XLog.e(
              "Failed to rename file to fix uppercase file extension.  Upload may not succeed.", ex);
        }
      }
    }
  }

  private MediaUploadQueue getMediaUploadQueue() {
    if (mediaUploadQueue == null) {
      // Passes the service itself because the queues cast this context to Service to stop it, and
      // the notification manager does the same to call startForeground.
      mediaUploadQueue = new MediaUploadQueue(this);
    }

    return mediaUploadQueue;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    XLog.d("Photographer upload service stopped");
    super.onDestroy();
  }
}
