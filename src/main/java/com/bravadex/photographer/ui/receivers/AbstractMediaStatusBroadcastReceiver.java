/*
 * Base class for receivers that show upload status as rows inside the activity's media upload
 * layout. Each subclass gives the action it listens for. In onReceive it gets the row for the
 * media object through getUploadProgressView, then uses the helpers here to set the thumbnail,
 * progress, message or error. A row is keyed by its tag, so all events whose media objects are
 * equal update the same row. Each helper looks up its child view by ID inside the row it is given.
 */
package com.bravadex.photographer.ui.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.internal.lib.R;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractMediaStatusBroadcastReceiver extends BroadcastReceiver {

    /**
     * Used for view lookup, inflation, string resources, Picasso and dialogs, and held for as long
     * as the receiver lives.
     */
    protected Activity activity;

    protected AbstractMediaStatusBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    /**
     * Package-private. DashboardBroadcastReceiversLogic builds a one-action IntentFilter from this
     * value when it registers the receiver.
     */
    abstract String getFilterAction();

    /**
     * @return - view used to display upload progress information for passed in media item
     */
    protected View getUploadProgressView(Object tag) {
        LinearLayout uploadMediaLayout = ViewUtils.findViewById(activity, R.id.media_upload_layout);
        // findViewWithTag compares tags with equals, so an equal media object returns the row made
        // earlier instead of a new one.
        View view = uploadMediaLayout.findViewWithTag(tag);
        if (view == null){
            // Inflated with attachToRoot false so the parent supplies layout params. The tag is
            // set before addView, so later lookups can find this row.
            view = LayoutInflater.from(activity).inflate(R.layout.item_media_upload_progress, uploadMediaLayout, false);
            view.setTag(tag);
            uploadMediaLayout.addView(view);
        }

        return view;
    }

    /**
     * Updates the upload progress bar from the passed in view.
     */
    protected void updateProgressBar(View uploadProgressView, int progress) {
        ProgressBar progressBar = ViewUtils.findViewById(uploadProgressView, R.id.upload_progress_bar);
        progressBar.setProgress(progress);
    }

    /**
     * Converts the image at the provided path into a thumbnail and adds it to the view passed.
     */
    protected void setThumbnailImage(View view, String imagePath) {
        ImageView thumbnailImageView = ViewUtils.findViewById(view, R.id.image_thumbnail);

        //Don't set the image if it's already been set.
        if(thumbnailImageView.getTag() != Boolean.TRUE && StringUtils.isNotBlank(imagePath)) {
            // The suffix check is case-sensitive, so a path ending in ".MP4" goes to Picasso
            // instead.
            if (imagePath.endsWith(".mp4")) {
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Images.Thumbnails.MINI_KIND);
                thumbnailImageView.setImageBitmap(thumbnail);
            } else {
                // Picasso loads the file URI asynchronously, resizes it to the dimension resource
                // in both directions and fits it inside that box.
                Picasso.with(activity)
                        .load("file://" + imagePath)
                        .resizeDimen(R.dimen.picasso_upload_status_thumbnail, R.dimen.picasso_upload_status_thumbnail)
                        .centerInside()
                        .into(thumbnailImageView);
            }
            // Set as soon as the request is made, before Picasso finishes, so repeated progress
            // events don't start more loads.
            thumbnailImageView.setTag(Boolean.TRUE);
        }
    }

    protected void setUploadText(View uploadProgressView, String message) {
        TextView uploadText = ViewUtils.findViewById(uploadProgressView, R.id.upload_message);
        uploadText.setText(message);
        // Always made visible, even when the message is empty.
        uploadText.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the check-mark TextView as an icon holder by swapping its text to the urgent icon,
     * and makes the whole row open a dialog with the details when tapped. details is final so the
     * anonymous listener can capture it.
     */
    protected void showError(View uploadProgressView, String error, final String details) {
        setUploadText(uploadProgressView, error);
        TextView checkIcon = ViewUtils.findViewById(uploadProgressView, R.id.upload_complete_check_mark);
        checkIcon.setVisibility(View.VISIBLE);
        checkIcon.setText(activity.getString(R.string.icon_urgent));
        uploadProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.quickDialog(activity, details);
            }
        });
    }
}
