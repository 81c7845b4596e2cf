package com.bravadex.postform.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.Platform;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.media.ApiGetMediaItem;
import com.bravadex.api.utils.PicassoProxy;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.net.ProgressListener;
import com.bravadex.photographer.net.UploadMediaClient;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.Post;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

/**
 * Uploads one chosen image on a background thread and polls the server until the media is ready.
 * It then returns the updated postSetData to the caller and finishes the activity.
 */
public class PostFormUploadImageLogic extends AbstractPostFormLogic {

    private UploadMediaClient uploadMediaClient;

    /**
     * @param context        The post form activity
     * @param postFormParams Parameters to the post form
     * @param postSetData    The data the post form is working on
     */
    public PostFormUploadImageLogic(PostFormBaseActivity context, PostFormParams postFormParams,
                                    PostSetData postSetData, PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
    }

    /**
     * Upload the chosen image after it has been selected/taken/cropped, etc.
     */
    public void uploadImage(String localImagePath) {

        // Clearing comes before the upload because addMediaToPost appends. On single-media
        // platforms the new image must end up alone.
        clearDataForSingleMediaPlatforms();
        showMediaImage(localImagePath);

        final ProgressBar uploadProgressBar = ViewUtils.findViewById(context,
               R.id.post_form_media_upload_progress);
        uploadProgressBar.setVisibility(View.VISIBLE);

        // Returns at once. The rest happens on a worker thread and through the poll listener.
        startUpload(localImagePath, uploadProgressBar);
    }

    /**
     * The image finished uploading and was verified to be ready!
     */
    private void mediaIsReady(Media media, ProgressBar uploadProgressBar) {
        // The extra key "post_set_data" and RESULT_OK are what the caller reads back. The activity
        // closes right after.
        addMediaToPost(media);

        // Done. Hide the progress spinner and set the result for the caller
        uploadProgressBar.setVisibility(View.GONE);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("post_set_data", postSetData);
        context.setResult(Activity.RESULT_OK, returnIntent);
        context.finish();
    }


    /**
     * Remove old data set if the platform does not support multi media
     */
    protected void clearDataForSingleMediaPlatforms() {
        Platform platform = Platform.fromString(post.getPlatform());
        // Platforms in MULTI_IMAGE_PLATFORMS keep earlier images. For any other platform both
        // media fields are dropped.
        if (!PostFormMediaLogic.MULTI_IMAGE_PLATFORMS.contains(platform)) {
            /* Platform doesn't support multiple images, remove all previous images */
            postSetData.setMedia(null);
            postSetData.setMedias(null);
        }
    }

    /**
     * Adds the given media to the post.
     *
     * @param media new media to add
     */
    protected void addMediaToPost(Media media) {
        // Medias may be null here, for example after clearDataForSingleMediaPlatforms, so the list
        // is created on demand.
        if (postSetData.getMedias() == null) {
            postSetData.setMedias(new ArrayList<Media>());
        }
        postSetData.getMedias().add(media);
    }

    /**
     * The image upload failed, notify the user
     */
    private void uploadFailed(final @StringRes int errorMessage) {
        // Called from worker threads, so the status view is only touched on the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String error = context.getString(errorMessage);
                ViewUtils.setText(context, R.id.post_form_media_upload_status, error);
            }
        });
    }

    /**
     * Handles one status poll. A media that is not "ready" schedules another poll, so polling
     * repeats once per second until it is ready or the response lacks a uid.
     */
    class MediaStatusListener implements RequestListener<Media> {

        private final ProgressBar uploadProgressBar;

        public MediaStatusListener(ProgressBar uploadProgressBar) {
            this.uploadProgressBar = uploadProgressBar;
        }

        @Override
        public void onRequestSuccess(final Media media) {
            // A null media or a blank uid is reported as a duplicate image.
            if (media != null && StringUtils.isNotBlank(media.getUid())) {
                // The state is compared ignoring case. The next poll runs on a new thread because
                // waitForImageToProcess sleeps before posting to the UI thread.
                if (StringUtils.equalsIgnoreCase("ready", media.getState())) {
                    mediaIsReady(media, uploadProgressBar);
                } else {
                    // Image is not ready to be used, check again in a bit.
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            waitForImageToProcess(media, uploadProgressBar);
                        }
                    })).start();
                }
            } else {
                // Duplicate image
                uploadFailed(R.string.duplicate_media_exists);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.w("Media item request failed", spiceException);
            ViewUtils.hideView(context, R.id.post_form_media_upload_verifying_spinner);
            uploadFailed(R.string.image_upload_failed);
        }
    }

    /**
     * Displays the upload progress in the spinner.
     *
     * @returns a progress listener
     */
    private ProgressListener displayUploadProgress(final ProgressBar uploadProgressBar) {
        // Progress arrives from the upload thread, so the bar is updated on the UI thread.
        return new ProgressListener() {
            @Override
            public void transferred(final int percentComplete) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadProgressBar.setProgress(percentComplete);
                    }
                });
            }
        };
    }

    /**
     * Initiate the image upload
     */
    private void startUpload(String localImagePath, final ProgressBar uploadProgressBar) {
        // Requires a non-null license id. It is also reused for every status poll.
        final MediaItem mediaItem = new MediaItem(MediaType.IMAGE, localImagePath, postFormParams.getLicenseId().toString());
        // Kept in a field so the worker thread can ask whether this upload was cancelled.
        uploadMediaClient = new UploadMediaClient(context);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<Media> response = uploadMediaClient.uploadMedia(mediaItem,
                        displayUploadProgress(uploadProgressBar));

                    // A cancelled upload shows no error and starts no polling.
                    if (uploadMediaClient.isCancelled()) {
                        // Do nothing, the request has already been cancelled
                    } else if (response != null && response.body() != null) {
                        // Wait on the upload to process
                        waitForImageToProcess(response.body(), uploadProgressBar);
                    } else {
                        // Something has gone wrong
                        uploadFailed(R.string.image_upload_failed);
                    }
                } catch (Exception e) {
                    XLog.e("Failed to upload image", e);
                    // An exception after cancellation is expected, so no error is shown for it.
                    if (uploadMediaClient.isCancelled()) {
                        // Do nothing, the request has already been cancelled
                    } else {
                        uploadFailed(R.string.image_upload_failed);
                    }
                }
            }
        })).start();
    }

    /**
     * The image has finished uploading, but it may not be ready to use yet.
     * Wait on it.
     */
    private void waitForImageToProcess(final Media media, final ProgressBar uploadProgressBar) {
        // Blocks the calling thread for one second. Both callers run it off the UI thread.
        SystemClock.sleep(1000);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVerifyingMessage();
                // The poll request is started from the UI thread.
                context.getSpiceManager().execute(
                    new ApiGetMediaItem(context, media.getUid(), postFormParams.getLicenseId().toString()),
                    new MediaStatusListener(uploadProgressBar));
            }
        });

    }

    /**
     * Used to display a "verifying upload" message.
     */
    private void showVerifyingMessage()
    {
        View spinner = ViewUtils.findViewById(context, R.id.post_form_media_upload_verifying_spinner);
        // Only the first poll switches from the progress bar to the verifying spinner. Later polls
        // change nothing here.
        if(spinner.getVisibility() == View.GONE)
        {
            spinner.setVisibility(View.VISIBLE);
            ViewUtils.hideView(context, R.id.post_form_media_upload_progress);
            ViewUtils.setText(context, R.id.post_form_media_upload_status, context.getString(R.string.verifying_upload));
        }
    }


    /**
     * Show the selected image or video in the form UI
     */
    private void showMediaImage(String imageUrl) {
        ImageView mediaImageView = ViewUtils.findViewById(context,
           R.id.post_form_selected_media_image);

        // Hide the "X" to remove the image here because the image just got added (and is currently loading)
        ViewUtils.hideView(context, R.id.post_form_media_image_x_icon);

        // Use Picasso to show the thumbnail in the image/video gallery
        boolean localImage = !imageUrl.startsWith("http");
        PicassoProxy picasso = new PicassoProxy(context);
        // Any path not starting with "http" (which also covers "https") is loaded as a local file.
        if (localImage) {
            picasso.load(new File(imageUrl));
        } else {
            picasso.load(imageUrl);
        }
        picasso.fit().centerInside().placeholder(R.drawable.gallery_placeholder).into(mediaImageView);
    }

    /**
     * Updates the PostSetData for this instance e.g. media array
     */
    public void updatePostSetData(PostSetData postSetData) {
        // The post is re-derived from the first post, so getPosts() must not be empty.
        this.postSetData = postSetData;
        // Update objects derived from postSetData
        this.post = postSetData.getPosts().get(0);
    }
}
