/*
 * Uploads one media release on an executor thread and returns the same release object, with the
 * server response set when the upload produced a body. Unlike the media callable, it sends no
 * start broadcast, only progress and failure ones. Every exception is caught inside call, so the
 * returned object is always the result.
 */
package com.bravadex.photographer.service;

import android.content.Context;

import com.bravadex.android.utils.XLog;
import com.bravadex.photographer.net.ProgressListener;
import com.bravadex.photographer.net.UploadMediaReleaseClient;
import com.bravadex.photographer.pojo.MediaReleaseInfo;
import com.bravadex.sdk.dto.MediaReleaseResponse;

import java.util.concurrent.Callable;

import retrofit2.Response;

/**
 * Handles uploading a media release to the server
 * for a given media item.
 */
public class UploadMediaReleaseCallable implements Callable<MediaReleaseInfo> {

    private Context context;
    private MediaReleaseInfo mediaReleaseInfo;

    public UploadMediaReleaseCallable(Context context, MediaReleaseInfo mediaReleaseInfo) {
        this.context = context;
        this.mediaReleaseInfo = mediaReleaseInfo;
    }

    @Override
    public MediaReleaseInfo call() throws Exception {
        try {
            // The client is built inside the try, so a failure while constructing it is also
            // logged and broadcast as a release failure.
            UploadMediaReleaseClient uploadMediaReleaseClient = new UploadMediaReleaseClient(context);
            Response<MediaReleaseResponse> mediaReleaseResponse = uploadMediaReleaseClient.uploadMediaRelease(mediaReleaseInfo, getProgressListener());
            if (mediaReleaseResponse != null && mediaReleaseResponse.body() != null) {
                mediaReleaseInfo.setServerResponse(mediaReleaseResponse.body());
            } else {
                BroadcastMediaUploadStatus.mediaReleaseUploadFailed(context, mediaReleaseInfo);
            }
        } catch (Exception ex) {
            XLog.e("Media Release upload failed", ex);
            BroadcastMediaUploadStatus.mediaReleaseUploadFailed(context, mediaReleaseInfo);
        }

        return mediaReleaseInfo;
    }

    private ProgressListener getProgressListener() {
        return new ProgressListener() {
            @Override
            public void transferred(int percentComplete) {
                // The percentage is stored on the shared release object before broadcasting, so
                // the broadcast extra carries the current value.
                mediaReleaseInfo.setPercentUploadComplete(percentComplete);
                BroadcastMediaUploadStatus.mediaReleaseUploadProgress(context, mediaReleaseInfo);
            }
        };
    }
}
