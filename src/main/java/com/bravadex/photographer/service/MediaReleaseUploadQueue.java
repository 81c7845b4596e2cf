package com.bravadex.photographer.service;

import android.app.Service;
import android.content.Context;

import com.bravadex.android.utils.XLog;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.pojo.MediaReleaseInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Queue manager for uploading {@link com.bravadex.photographer.pojo.MediaReleaseInfo}
 * objects.
 */
public class MediaReleaseUploadQueue {

    private ExecutorService executor;
    private CompletionService<MediaReleaseInfo> queue;
    private Thread waitingThread;
    private Context context;
    private boolean stop;
    private int queueCount;
    private int completedCount;
    protected boolean lastItem;


    public MediaReleaseUploadQueue(Context context) {
        this.context = context;
        this.stop = false;
        this.lastItem = false;
        // Up to 10 releases upload at once. The completion service returns them in the order they
        // finish, not the order they were submitted.
        this.executor = Executors.newFixedThreadPool(10);
        this.queue = new ExecutorCompletionService<>(executor);
        // The waiting thread starts at once and blocks in take() until the first release is
        // submitted.
        waitForUploadsToComplete();
    }

    public synchronized void addAll(List<MediaReleaseInfo> mediaReleases, MediaItem mediaItem) {
        if (mediaReleases != null && !mediaReleases.isEmpty()) {
            for (MediaReleaseInfo mediaReleaseInfo : mediaReleases) {
                queue.submit(new UploadMediaReleaseCallable(context, mediaReleaseInfo));
                // Counts every submission so that mediaReleaseUploadComplete can tell when all of
                // them have come back.
                queueCount++;
            }
        }
    }

    public void waitForUploadsToComplete() {
        waitingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from take() or get(), interruption included, ends this thread,
                    // with a misc failure broadcast unless shutdown has already begun.
                    while (!stop) {
                        Future<MediaReleaseInfo> completedItem = queue.take();
                        mediaReleaseUploadComplete(completedItem.get());
                    }
                } catch (Exception ex) {
                    if (!stop) {
                        XLog.e("Error occurred waiting for media release(s) to upload", ex);
                        BroadcastMediaUploadStatus.miscFailure(context);
                    }
                }
            }
        });
        waitingThread.start();
    }

    /**
     * When this is called, upload is complete for a given media release item.  This tracks
     * some mixpanel metrics and, if successful, sends the broadcast message that the upload
     * is complete to any broadcast receivers.
     * 
     * If successful, the media release signature image file is also deleted from disk.
     */
    private synchronized void mediaReleaseUploadComplete(MediaReleaseInfo mediaReleaseInfo) {
        // Counted before the success check, so failed releases also count toward queueCount.
        completedCount++;
        UploadServiceMixpanelEvents.trackMediaReleaseUploadEvent(context, mediaReleaseInfo);

        // A null server response means failure. The callable has already broadcast that failure.
        // The signature file is deleted only on success, so a failed release keeps it.
        if (mediaReleaseInfo.getServerResponse() != null) {
            BroadcastMediaUploadStatus.mediaReleaseUploadComplete(context, mediaReleaseInfo);
            deleteSignatureImageFile(mediaReleaseInfo);
        }

        // Shuts down only after shutdownWhenAllReturned has set lastItem and every submitted
        // release has returned.
        if (lastItem && completedCount == queueCount) {
            shutdown();
        }
    }

    /**
     * Deletes the image file containing the drawn signature image from disk.
     */
    private void deleteSignatureImageFile(MediaReleaseInfo mediaReleaseInfo) {
        File signatureImage = new File(mediaReleaseInfo.getSignatureImageFilePath());
        if (signatureImage.exists()) {
            boolean success = signatureImage.delete();
            if (!success) {
                XLog.w("Signature image file was not deleted!");
            }
        }
    }

    /**
     * Called when the batch's last media item has come back: shuts down now if every queued release
     * has returned, else when the last of them does.
     */
    protected synchronized void shutdownWhenAllReturned() {
        lastItem = true;
        if (completedCount == queueCount) {
            shutdown();
        }
    }

    /**
     * The context must be a Service, or the casts in killService throw ClassCastException.
     */
    protected void shutdown() {
        stop = true;
        executor.shutdownNow();
        waitingThread.interrupt();
        killService();
    }

    /**
     * Kill the service.
     */
    private void killService() {
        ((Service)context).stopForeground(true);
        ((Service) context).stopSelf();
    }
}
