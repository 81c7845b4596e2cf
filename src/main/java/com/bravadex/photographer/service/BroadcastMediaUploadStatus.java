/*
 * Turns upload events for media items and their releases into in-process broadcasts through
 * LocalBroadcastManager, so only receivers registered in this app's process get them. Each public
 * method picks a fixed action string and hands at most one payload object to sendBroadcast, which
 * attaches it as an extra and sends the intent. Receivers tell events apart by action alone and
 * read the payload under "media_item" or "media_release".
 */
package com.bravadex.photographer.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.pojo.MediaReleaseInfo;

/**
 * Sends broadcast messages about the status of uploaded {@link com.bravadex.photographer.pojo.MediaItem}
 * and {@link com.bravadex.photographer.pojo.MediaReleaseInfo} objects.
 */
public class BroadcastMediaUploadStatus {

    /**
     * Sent by UploadMediaCallable just before the network request, so it comes before any progress
     * broadcast for the same item.
     */
    public static void mediaUploadStarted(Context context, MediaItem mediaItem) {
        sendBroadcast(context, "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_STARTED", mediaItem, null);
    }

    /**
     * Carries the item after its percent-complete field has been updated, so receivers read the
     * new percentage from the extra.
     */
    public static void mediaUploadProgress(Context context, MediaItem mediaItem) {
        sendBroadcast(context, "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_PROGRESS", mediaItem, null);
    }

    public static void mediadUploadComplete(Context context, MediaItem mediaItem) {
        sendBroadcast(context, "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_COMPLETE", mediaItem, null);
    }

    public static void mediaUploadFailed(Context context, MediaItem mediaItem) {
        sendBroadcast(context, "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_FAILURE", mediaItem, null);
    }

    public static void mediaReleaseUploadProgress(Context context, MediaReleaseInfo mediaReleaseInfo) {
        sendBroadcast(context, "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_RELEASE_PROGRESS", null,
                mediaReleaseInfo);
    }

    public static void mediaReleaseUploadComplete(Context context, MediaReleaseInfo mediaReleaseInfo) {
        sendBroadcast(context, "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_RELEASE_COMPLETE", null,
                mediaReleaseInfo);
    }

    public static void mediaReleaseUploadFailed(Context context, MediaReleaseInfo mediaReleaseInfo) {
        sendBroadcast(context, "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_RELEASE_FAILURE", null, mediaReleaseInfo);
    }

    /**
     * Carries no extra at all, so receivers must not expect a payload for this action.
     */
    public static void miscFailure(Context context) {
        sendBroadcast(context, "com.bravadex.constants.BROADCAST_MISC_FAILURE", null, null);
    }

    private static void sendBroadcast(Context context, String action, MediaItem mediaItem, MediaReleaseInfo mediaReleaseInfo) {
        Intent broadcastData = new Intent(action);

        // A null argument leaves the extra out rather than storing null, so receivers should check
        // for a missing extra.
        if (mediaItem != null) {
            broadcastData.putExtra("media_item", mediaItem);
        }

        if (mediaReleaseInfo != null) {
            broadcastData.putExtra("media_release", mediaReleaseInfo);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastData);
    }
}
