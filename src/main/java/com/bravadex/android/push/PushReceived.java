package com.bravadex.android.push;

import android.content.Context;
import android.os.Bundle;

import com.bravadex.android.utils.XLog;
import com.bravadex.api.interfaces.PercolatePushApplicationInterface;
import com.bravadex.api.interfaces.PushReceiverInterface;

/**
 * Forwards an incoming push to the application's PushReceiverInterface. When the Application
 * object does not implement PercolatePushApplicationInterface, the push is logged and dropped.
 */
public class PushReceived {
    /**
     * This is method is called whenever a push is received with the specific data in the payload.
     *
     * @param context      The activity or service that received the push notification.  Used with context.getApplicationContext() to determine if
     *                     PercolatePushApplicationInterface has been implemented
     * @param pushExtras   The push payload data
     */
    public static void pushReceived(Context context, Bundle pushExtras) {
        XLog.i("Received Push: " + pushExtras.toString());

        //retrieve the PushReceiverInterface implementation and notify the developer of the push
        final Context applicationContext = context.getApplicationContext();
        // The check is on the application context, not the passed context, so an activity or
        // service that implements the interface is not enough.
        if (applicationContext instanceof PercolatePushApplicationInterface) {
            PushReceiverInterface pushReceiver = ((PercolatePushApplicationInterface) applicationContext).getPushReceiver();
            pushReceiver.pushReceived(context, pushExtras);
        } else {
            XLog.w("This application received a push, but applicationContext does not implement PercolatePushApplicationInterface.  Ignoring push data.");
        }
    }
}
