/*
 * Shows upload progress as a foreground-service notification through one shared builder, then
 * replaces it with a dismissible finished notification when the counts meet. The first
 * showNotification call on an instance clears old notifications and calls startForeground. Later
 * calls repost the progress notification and, once completed equals total, cancel it and post the
 * finished one under a second id. Callers pass the counts on every call, and the class stores none
 * of them.
 */
package com.bravadex.photographer.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.ui.LaunchActivity;

/**
 * Handles displaying a system notification to the user that shows
 * the status of the media uploads.
 */
public class UploadNotificationManager {

    /**
     * Two ids let the finished notification be posted apart from the one bound to the foreground
     * service.
     */
    private static final int PROGRESS_NOTIFICATION_ID = 1;
    private static final int FINISHED_NOTIFICATION_ID = 2;
    private NotificationCompat.Builder builder;
    private static UploadNotificationManager instance;
    private Service context;
    private NotificationManager notificationManager;

    private UploadNotificationManager(Service context) {
        this.context = context;
    }

    /**
     * Singleton. The first context passed must be a Service, because it is cast and later used for
     * startForeground. A later Service context that differs replaces the instance; other contexts
     * passed on later calls are ignored.
     */
    public static synchronized UploadNotificationManager getInstance(Context context) {
        if (instance == null || (context instanceof Service && context != instance.context)) {
            instance = new UploadNotificationManager((Service) context);
            // A replacement instance starts with a null builder, so its first showNotification
            // goes through the startForeground branch.
            instance.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return instance;
    }

    public void showNotification(long completedTaskCount, long totalTaskCount, long failedTaskCount) {
        // For example, counts 3, 5 and 1 give "Uploaded 3 of 5 items.  1 items failed."
        String msg = "Uploaded " + completedTaskCount + " of " + totalTaskCount + " items.";
        if (failedTaskCount > 0) {
            msg += "  " + failedTaskCount + " items failed.";
        }

        if (builder == null) {
            // Clears both ids to remove notifications left over from an earlier instance before
            // the first one is posted.
            notificationManager.cancel(PROGRESS_NOTIFICATION_ID);
            notificationManager.cancel(FINISHED_NOTIFICATION_ID);

            Intent onClickIntent = new Intent(context, LaunchActivity.class);
            PendingIntent pendingIndent = PendingIntent.getActivity(context, PROGRESS_NOTIFICATION_ID, onClickIntent, 0);
            builder = new NotificationCompat.Builder(context)
                    .setContentTitle("Photographer upload status")
                    .setContentText(msg)
                    .setTicker(msg)
                    .setSmallIcon(R.drawable.photographer_notification)
                    .setColor(FontUtils.getColor(context, R.color.orange))
                    .setContentIntent(pendingIndent);
            // Binds the progress notification to the service, so the service runs in the
            // foreground while uploads proceed.
            context.startForeground(PROGRESS_NOTIFICATION_ID, builder.build());
        } else {
            builder.setContentTitle("Photographer upload status");
            // The builder is shared with the finished notification, which turns auto-cancel on, so
            // it is reset here for the ongoing progress notification.
            builder.setAutoCancel(false);
            builder.setContentText(msg);
            builder.setTicker(msg);
            notificationManager.notify(PROGRESS_NOTIFICATION_ID, builder.build());

            if (completedTaskCount == totalTaskCount) {
                uploadsCompleteNotification(completedTaskCount, failedTaskCount);
            }
        }
    }

    private void uploadsCompleteNotification(long completedTaskCount, long failedTaskCount) {
        notificationManager.cancel(PROGRESS_NOTIFICATION_ID);
        // With 1 completed and 0 failed this yields "Finished uploading 1 item." under the title
        // "Photographer upload finished"; any other count uses the plural forms.
        String msg = "Finished uploading " + completedTaskCount + " " + (completedTaskCount == 1 ? "item." : "items.");
        if (failedTaskCount > 0) {
            msg += "  " + failedTaskCount + " items failed.";
        }
        builder.setContentTitle("Photographer " + (completedTaskCount == 1 ? "upload" : "uploads") + " finished");
        builder.setContentText(msg);
        builder.setTicker(msg);
        // Lets a tap dismiss the finished notification, unlike the progress one.
        builder.setAutoCancel(true);
        notificationManager.notify(FINISHED_NOTIFICATION_ID, builder.build());
    }
}
