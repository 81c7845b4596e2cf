/*
 * Handles media release progress broadcasts. Each one updates the row keyed by the release in the
 * "media_release" extra with the signature image thumbnail, the percent uploaded and an
 * "uploading" message.
 */
package com.bravadex.photographer.ui.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaReleaseInfo;

public class MediaReleaseUploadProgressBroadcastReceiver extends AbstractMediaStatusBroadcastReceiver {

    protected MediaReleaseUploadProgressBroadcastReceiver(Activity activity) {
        super(activity);
    }

    @Override
    String getFilterAction() {
        return "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_RELEASE_PROGRESS";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction() != null){
            MediaReleaseInfo mediaRelease = (MediaReleaseInfo)intent.getSerializableExtra("media_release");
            View uploadProgressView = getUploadProgressView(mediaRelease);

            // The signature image path is used as the thumbnail. Only the first non-blank path
            // sets it, and later progress events skip the load.
            setThumbnailImage(uploadProgressView, mediaRelease.getSignatureImageFilePath());
            // The percent is passed unchanged, and ProgressBar clamps it to its own range.
            updateProgressBar(uploadProgressView, mediaRelease.getPercentUploadComplete());
            setUploadText(uploadProgressView, activity.getString(R.string.uploading_media_release));
        }
    }
}
