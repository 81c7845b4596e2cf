/*
 * Handles the media release completion broadcast. It finds or creates the row for the release in
 * the "media_release" extra, shows its check mark, and hides the row four seconds later.
 */
package com.bravadex.photographer.ui.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaReleaseInfo;

public class MediaReleaseUploadCompleteBroadcastReceiver extends AbstractMediaStatusBroadcastReceiver {
    protected MediaReleaseUploadCompleteBroadcastReceiver(Activity activity) {
        super(activity);
    }

    @Override
    String getFilterAction() {
        return "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_RELEASE_COMPLETE";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are ignored.
        if(intent.getAction() != null){
            MediaReleaseInfo mediaReleaseInfo = (MediaReleaseInfo)intent.getSerializableExtra("media_release");
            // The release object is the row tag, so it must equal the one used by the progress
            // broadcasts for the same row to be reused.
            final View uploadProgressView = getUploadProgressView(mediaReleaseInfo);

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
