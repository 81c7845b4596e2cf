/*
 * Handles the media item failure broadcast. It finds or creates the row for the item in the
 * "media_item" extra and marks it with the urgent icon and a message that opens the details dialog
 * when tapped.
 */
package com.bravadex.photographer.ui.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;

public class MediaUploadFailedBroadcastReceiver extends AbstractMediaStatusBroadcastReceiver{
    protected MediaUploadFailedBroadcastReceiver(Activity activity) {
        super(activity);
    }

    @Override
    String getFilterAction() {
        return "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_FAILURE";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction() != null){
            MediaItem mediaItem = (MediaItem)intent.getSerializableExtra("media_item");
            View uploadProgressView = getUploadProgressView(mediaItem);

            // The row message is a literal, and the dialog text comes from a string resource. The
            // thumbnail and progress set earlier on this row are kept.
            showError(uploadProgressView,
                    "Upload issue.  Click to see details.",
                    activity.getString(R.string.error_upload_media_error_message));
        }
    }
}
