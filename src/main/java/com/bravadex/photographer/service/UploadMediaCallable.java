/*
 * Uploads one media item on an executor thread, broadcasting start, progress and failure along the
 * way. It returns the same item, with the server response attached on success. Because call never
 * throws, a non-null server response on the returned item is the only sign of success.
 */
package com.bravadex.photographer.service;

import android.content.Context;

import com.bravadex.android.utils.XLog;
import com.bravadex.photographer.net.ProgressListener;
import com.bravadex.photographer.net.UploadMediaClient;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.sdk.dto.Media;

import java.util.concurrent.Callable;

import retrofit2.Response;

/**
 * Handles uploading Media objects to the server.
 */
public class UploadMediaCallable implements Callable<MediaItem> {

    private Context context;
    private MediaItem mediaItem;

    public UploadMediaCallable(Context context, MediaItem mediaItem) {
        this.context = context;
        this.mediaItem = mediaItem;
    }

    @Override
    public MediaItem call() {
        // Builds a fresh client for each call, so concurrent tasks in the pool share no client
        // state.
        UploadMediaClient uploadMediaClient = new UploadMediaClient(context);
        try {
            BroadcastMediaUploadStatus.mediaUploadStarted(context, mediaItem);
            Response<Media> uploadMediaResponse = uploadMediaClient.uploadMedia(mediaItem, getProgressListener());
            // A response with an empty body counts as a failure, the same as an exception.
            if (uploadMediaResponse != null && uploadMediaResponse.body() != null) {
                mediaItem.setServerResponse(uploadMediaResponse.body());
            } else {
                BroadcastMediaUploadStatus.mediaUploadFailed(context, mediaItem);
            }
        } catch (Exception ex) {
            XLog.e("Media upload failed", ex);
            BroadcastMediaUploadStatus.mediaUploadFailed(context, mediaItem);
        }
        // Returned in every case so the completion queue always yields the item; callers detect
        // failure by its missing server response.
        return mediaItem;
    }

    private ProgressListener getProgressListener() {
        return new ProgressListener() {
            @Override
            public void transferred(int percentComplete) {
                mediaItem.setPercentUploadComplete(percentComplete);
                BroadcastMediaUploadStatus.mediaUploadProgress(context, mediaItem);
            }
        };
    }
}
