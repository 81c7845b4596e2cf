/*
 * Handles the media release failure broadcast. It finds or creates the row for the release in the
 * "media_release" extra and turns it into an error row that opens a details dialog when tapped.
 */
package com.bravadex.photographer.ui.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaReleaseInfo;

public class MediaReleaseUploadFailedBroadcastReceiver extends AbstractMediaStatusBroadcastReceiver {
    protected MediaReleaseUploadFailedBroadcastReceiver(Activity activity) {
        super(activity);
    }

    @Override
    String getFilterAction() {
        return "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_RELEASE_FAILURE";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction() != null){
            MediaReleaseInfo mediaReleaseInfo = (MediaReleaseInfo)intent.getSerializableExtra("media_release");
            View uploadProgressView = getUploadProgressView(mediaReleaseInfo);

            // The short row message is a literal, while the dialog text comes from a string
            // resource. The progress bar keeps whatever value it last had.
            showError(uploadProgressView,
                    "Media Release upload issue.  Click to see details.",
                    activity.getString(R.string.error_upload_media_release_error_message));
        }
    }
}
