package com.bravadex.photographer.service;

import android.content.Context;

import com.bravadex.android.utils.XLog;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.pojo.MediaReleaseInfo;

import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Main controller for queueing up {@link MediaItem}
 * objects for upload.
 */
public class MediaUploadQueue {

    private ExecutorService executor;
    private CompletionService<MediaItem> queue;
    private Context context;
    private MediaReleaseUploadQueue mediaReleaseUploadQueue;
    private boolean stop;
    private int queueCount;
    private int completedCount;
    private int failedCount;

    /**
     * setupQueue must run before the waiting thread starts, because that thread reads queue.
     */
    public MediaUploadQueue(Context context) {
        this.context = context;
        this.stop = false;
        setupQueue();
        waitForUploadsToComplete();
    }

    /**
     * Add a list of media items to the queue for upload.
     */
    public synchronized void addAll(List<MediaItem> mediaItems) {
        if (mediaItems != null) {
            for (MediaItem mediaItem : mediaItems) {
                // Calls setupQueue for each item, so an executor shut down after an earlier batch
                // is rebuilt before submitting. Rebuilding resets the counters.
                setupQueue().submit(new UploadMediaCallable(context, mediaItem));
                queueCount++;
            }
        }
        // Runs even for a null or empty list. The first call puts the service in the foreground.
        updateNotification();
    }

    /**
     * Sets up the media upload queue if it hasn't been set up already, or it was up
     * previously, but has been shutdown.
     */
    private CompletionService<MediaItem> setupQueue() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newFixedThreadPool(10);
            queue = new ExecutorCompletionService<>(executor);
            // Each new executor gets its own release queue, along with counters reset to zero.
            mediaReleaseUploadQueue = new MediaReleaseUploadQueue(context);
            queueCount = 0;
            completedCount = 0;
            failedCount = 0;
            if (stop) {
                stop = false;
                waitForUploadsToComplete();
            }
        }

        return queue;
    }

    /**
     * Updates the "task status" notification to reflect how many tasks have been
     * completed out of the total number of tasks, and the number of media
     * items that failed to upload.
     */
    private void updateNotification() {
        UploadNotificationManager.getInstance(context).showNotification(completedCount, queueCount, failedCount);
    }

    /**
     * Waits for media items to complete uploading to the provider's servers.
     */
    public void waitForUploadsToComplete() {
        final ExecutorService ownExecutor = executor;
        final CompletionService<MediaItem> ownQueue = queue;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!stop && !ownExecutor.isShutdown()) {
                        Future<MediaItem> completedItem = ownQueue.take();
                        mediaUploadComplete(completedItem.get());
                    }
                } catch (Exception ex) {
                    XLog.e("Error occurred uploading a media item.", ex);
                    BroadcastMediaUploadStatus.miscFailure(context);
                }
            }
        }).start();
    }

    /**
     * Callback method for when a media item has completed uploading to a provider's
     * servers.
     * <p/>
     * If the upload succeeded, any media releases are then queued for upload.
     * <p/>
     * Mixpanel events are tracked, and a status broadcast message is sent regarding the status
     * of the upload.
     */
    private synchronized void mediaUploadComplete(MediaItem mediaItem) {
        // Counts successes and failures alike, so the notification reads "completed of queued".
        completedCount++;
        UploadServiceMixpanelEvents.trackMediaUploadEvent(context, mediaItem);
        List<MediaReleaseInfo> mediaReleases = mediaItem.getMediaReleases();
        // Releases are queued only for items that uploaded. A failed item's releases are never
        // sent.
        if (mediaItem.getServerResponse() != null) {
            if (mediaReleases != null && !mediaReleases.isEmpty()) {
                mediaReleaseUploadQueue.addAll(mediaReleases, mediaItem);
            }
            BroadcastMediaUploadStatus.mediadUploadComplete(context, mediaItem);
        } else {
            failedCount++;
        }
        updateNotification();

        // Fires when the last submitted item returns. Example: 3 items with 1 failed shows
        // "Uploaded 3 of 3 items.  1 items failed." and then shuts down.
        if (completedCount == queueCount) {
            // The release queue shuts down, stopping the service, once every release queued in the
            // batch has come back: at once if they all have already.
            shutdown();
        }
    }

    private void shutdown() {
        stop = true;
        executor.shutdownNow();
        mediaReleaseUploadQueue.shutdownWhenAllReturned();
    }
}
