/*
 * Handles the media item completion broadcast. It finds or creates the row for the item in the
 * "media_item" extra, shows its check mark, and hides the row after four seconds.
 */
package com.bravadex.photographer.ui.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;

public class MediaUploadCompleteBroadcastReceiver extends AbstractMediaStatusBroadcastReceiver {
    protected MediaUploadCompleteBroadcastReceiver(Activity activity) {
        super(activity);
    }

    @Override
    String getFilterAction() {
        return "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_COMPLETE";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are ignored.
        if(intent.getAction() != null){
            MediaItem mediaItem = (MediaItem)intent.getSerializableExtra("media_item");
            // The item is the row tag, so an item equal to the one from the started and progress
            // broadcasts marks that same row.
            final View uploadProgressView = getUploadProgressView(mediaItem);
            ViewUtils.findViewById(uploadProgressView, R.id.upload_complete_check_mark).setVisibility(View.VISIBLE);

            //remove the upload view after 4 second delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadProgressView.setVisibility(View.GONE);
                }
            }, 4000L);

        }
    }
}
