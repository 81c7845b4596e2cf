/*
 * Handles media item progress broadcasts. Each one sets the progress bar of the row keyed by the
 * item in the "media_item" extra to the item's percent uploaded.
 */
package com.bravadex.photographer.ui.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravadex.photographer.pojo.MediaItem;

public class MediaUploadProgressBroadcastReceiver extends AbstractMediaStatusBroadcastReceiver {
    public MediaUploadProgressBroadcastReceiver(Activity activity) {
        super(activity);
    }

    @Override
    String getFilterAction() {
        return "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_PROGRESS";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction() != null){
            MediaItem mediaItem = (MediaItem)intent.getSerializableExtra("media_item");
            View uploadProgressView = getUploadProgressView(mediaItem);

            updateProgressBar(uploadProgressView, mediaItem.getPercentUploadComplete());
            // The empty string replaces any earlier text, such as the starting message, but
            // setUploadText still leaves the text view visible.
            setUploadText(uploadProgressView, "");
        }
    }
}
