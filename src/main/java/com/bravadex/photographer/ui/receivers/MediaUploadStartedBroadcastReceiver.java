/*
 * Handles the media item start broadcast. It creates or reuses the row for the item in the
 * "media_item" extra, sets its thumbnail from the item's upload path and shows the "upload
 * starting" message.
 */
package com.bravadex.photographer.ui.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;

public class MediaUploadStartedBroadcastReceiver extends AbstractMediaStatusBroadcastReceiver {
    public MediaUploadStartedBroadcastReceiver(Activity activity) {
        super(activity);
    }

    @Override
    String getFilterAction() {
        return "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_STARTED";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            MediaItem mediaItem = (MediaItem) intent.getSerializableExtra("media_item");
            View uploadProgressView = getUploadProgressView(mediaItem);

            // The path comes from getPathForUpload. A path ending in ".mp4" gets a video frame,
            // and any other path is loaded through Picasso. A blank path leaves the thumbnail
            // unset for later calls.
            setThumbnailImage(uploadProgressView, mediaItem.getPathForUpload(activity));
            // Progress events later replace this text with an empty string.
            setUploadText(uploadProgressView, activity.getString(R.string.upload_starting));
        }
    }
}
