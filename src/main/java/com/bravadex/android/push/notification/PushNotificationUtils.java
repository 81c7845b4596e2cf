/*
 * Builds and posts a status-bar notification that shows a message under the app's name and, when
 * an activity class is given, opens that activity with the given extras on tap.
 * displayNotification fills the builder and picks a random request code. It calls
 * createAndClearIntent with that code to cancel any pending intent already held under it, then
 * creates its own pending intent. Finally it posts the notification either under the fixed id,
 * replacing the previous one, or under a clock-based id so that several stay open.
 */
package com.bravadex.android.push.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.bravadex.android.push.R;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.caffeine.MiscUtils;

import java.util.Random;

public class PushNotificationUtils {

    /**
     * Id used when only one notification may be open; posting again with it replaces the
     * notification already shown.
     */
    private static final int NOTIFICATION_ID = 4242;
    /**
     * Opening from the notification starts the activity as the root of a new task, clearing
     * whatever that task held.
     */
    private static int INTENT_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * Displays a push notification
     * @param iconRid drawable id for the notification icon
     */
    public static void displayNotification(Context context, String msg, Class<? extends Activity> intentClass,
                                           Bundle extras, int iconRid, boolean displayMoreThanOneOpenNotification) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setSmallIcon(iconRid);
        mBuilder.setContentTitle(MiscUtils.getApplicationName(context));
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        mBuilder.setContentText(msg);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        mBuilder.setTicker(msg);
        mBuilder.setColor(FontUtils.getColor(context, R.color.orange));
        // Tapping the notification also dismisses it.
        mBuilder.setAutoCancel(true);

        // Hook up the notification to open the activity of choice
        if (intentClass != null) {
            Random randomizer = new Random();
            // Request code shared by both PendingIntent lookups below; any int value, negative
            // included, is accepted.
            int randomRequestCode = randomizer.nextInt();
            //cancel any existing pending intent for this request code
            createAndClearIntent(context, intentClass, extras, randomRequestCode);

            //create the actual pending intent
            Intent intent = new Intent(context, intentClass);
            if (extras != null) {
                intent.putExtras(extras);
            }
            // A unique action makes this Intent differ under Intent.filterEquals from those of
            // earlier notifications, so FLAG_UPDATE_CURRENT yields a new PendingIntent instead of
            // overwriting the extras of one still on screen.
            intent.setAction(Long.toString(System.currentTimeMillis()));
            intent.addFlags(INTENT_FLAGS);
            PendingIntent contentIntent = PendingIntent.getActivity(context, randomRequestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);
        }

        if (displayMoreThanOneOpenNotification) {
            // The id is the low 32 bits of the current time, so notifications posted in different
            // milliseconds get different ids and do not replace each other.
            mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
        } else {
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Gets the PendingIntent for this component, extras, flags and request code, creating it if
     * absent, and cancels it at once.
     */
    private static void createAndClearIntent(Context context, Class<? extends Activity> intentClass, Bundle extras,
                                             int randomNum) {
        Intent intent = new Intent(context, intentClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(INTENT_FLAGS);
        PendingIntent contentIntent = PendingIntent.getActivity(context, randomNum, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        contentIntent.cancel();
    }
}
