/*
 * Tests push registration and push handling by running the push library inside a test application
 * that implements its application interface. The registration tests log in, build the dashboard
 * and call PushRegistration, then compare the token stored by SessionManager with the record the
 * server holds under api/v5/mobile_app_push_token. The handling test feeds a bundle to
 * PushReceived and follows the resulting notification, built by the receiver PushApp supplies,
 * into the activity its tap starts.
 */
package com.bravadex.android.push;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.bravadex.android.push.notification.PushNotificationUtils;
import com.bravadex.android.sharedcomponents.ui.PostDetailsActivity;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.api.interfaces.PercolatePushApplicationInterface;
import com.bravadex.api.interfaces.PushReceiverInterface;
import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.application.PercolateApplication;
import com.bravadex.photographer.ui.DashboardActivity;
import com.bravadex.sdk.dto.PushRegistrationInfo;
import com.bravadex.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push library joined as an app that uses it joins it. PushApp is that app:
 * it hands in PercolatePushApplicationInterface and PushReceiverInterface.
 */
@Config(application = PushTest.PushApp.class)
public class PushTest extends AppTest {

    /** An app using the push library: a push about a post becomes a notification that opens it. */
    public static class PushApp extends PercolateApplication implements PercolatePushApplicationInterface {
        /**
         * Builds a new receiver on every call; the receiver keeps no state, so each instance
         * behaves the same.
         */
        @Override
        public PushReceiverInterface getPushReceiver() {
            return new PushReceiverInterface() {
                @Override
                public void pushReceived(Context context, Bundle extras) {
                    // The bundle for opening the post carries only the license id and the post id,
                    // which are exactly the extras the details screen is later asserted to
                    // receive.
                    Bundle open = new Bundle();
                    open.putString(PercolateIntentExtrasKeys.LICENSE_UID, extras.getString(PercolateIntentExtrasKeys.LICENSE_UID));
                    // The push names its object under OBJ_ID, but the post screen reads POST_UID,
                    // so the id is copied to the other key; the post:7 sent in the third test
                    // comes back as the POST_UID extra.
                    open.putString(PercolateIntentExtrasKeys.POST_UID, extras.getString(PercolateIntentExtrasKeys.OBJ_ID));
                    // The push's message string becomes the notification's content text, and
                    // PostDetailsActivity is the screen the notification's intent opens.
                    PushNotificationUtils.displayNotification(context, extras.getString("message"),
                            PostDetailsActivity.class, open, android.R.drawable.stat_notify_chat, true);
                }
            };
        }
    }

    @Test
    public void registeringPostsTheDeviceTokenAndUnregisteringDeletesIt() throws Exception {
        Activity dashboard = loggedIn();
        // Play services must be installed before registering; without them, registration shows a
        // dialog instead, as the next test shows.
        installPlayServices();

        PushRegistration.registerForPush(dashboard);
        // Registration finishes asynchronously, so the test polls until the session holds a
        // registration with a token id; each stored() call reads the session again.
        waitUntil("the stored push token id", () -> stored() != null && stored().getPushTokenUID() != null);
        // Reads the server's token records to confirm that exactly one was posted and that its id
        // and token match what the device stored.
        JsonNode tokens = server("api/v5/mobile_app_push_token").path("data");
        assertEquals(1, tokens.size());
        assertEquals(stored().getPushTokenUID(), tokens.get(0).path("id").asText());
        assertEquals(stored().getRegistrationId(), tokens.get(0).path("token").asText());
        // The record must also name the logged-in user, GCM as the push platform and this app's
        // package as the bundle identifier.
        assertEquals("user:1", tokens.get(0).path("user_uid").asText());
        assertEquals("GCM", tokens.get(0).path("push_platform").asText());
        assertEquals(app().getPackageName(), tokens.get(0).path("bundle_identifier").asText());

        // Unregistering deletes the server record and clears the stored registration, so the test
        // waits for the server list to empty and then expects stored() to return null.
        PushRegistration.unregisterForPush(dashboard);
        waitUntil("the token deleted on the server", () -> server("api/v5/mobile_app_push_token").path("data").size() == 0);
        assertEquals(null, stored());
    }

    @Test
    public void withoutPlayServicesTheUserIsAskedAndNothingIsPosted() throws Exception {
        // Play services are not installed here, so registration must stop at the dialog, with
        // nothing stored locally and no token posted.
        Activity dashboard = loggedIn();

        PushRegistration.registerForPush(dashboard);
        // getLatestDialog returns the dialog shown last; it must exist and still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(null, stored());
        assertEquals(0, server("api/v5/mobile_app_push_token").path("data").size());
    }

    @Test
    public void aPushForAPostShowsANotificationThatOpensThePost() throws Exception {
        // Builds a push about a post: message text, object type post, object id and license id,
        // the keys the receiver reads.
        Bundle push = new Bundle();
        push.putString("message", "Paula commented on Summer launch");
        push.putString(PercolateIntentExtrasKeys.OBJ_TYPE, "post");
        push.putString(PercolateIntentExtrasKeys.OBJ_ID, "post:7");
        push.putString(PercolateIntentExtrasKeys.LICENSE_UID, "license:1");

        // Delivered straight to the library's entry point with no login first; the test needs only
        // the application context.
        PushReceived.pushReceived(app(), push);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) fails with an index error if no notification was posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Paula commented on Summer launch", shadowOf(notification).getContentText());
        // Sending the content intent acts as the user's tap, after which Robolectric records the
        // started activity for getNextStartedActivity.
        notification.contentIntent.send();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("post:7", opened.getStringExtra(PercolateIntentExtrasKeys.POST_UID));
        assertEquals("license:1", opened.getStringExtra(PercolateIntentExtrasKeys.LICENSE_UID));
    }

    /**
     * Logs in with the test account and builds the dashboard from the intent logIn returns, taking
     * it only through create and start.
     */
    private static Activity loggedIn() {
        Intent next = logIn("paula@example.com", "photo-pass-1");
        return Robolectric.buildActivity(DashboardActivity.class, next).create().start().get();
    }

    /** The device has Google Play services installed. */
    private static void installPlayServices() {
        // Installs a package named com.google.android.gms in the shadow package manager, so
        // lookups of that package find it.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app().getPackageManager()).installPackage(playServices);
    }

    /**
     * Reads the registration the session manager keeps for the app; null means nothing is
     * registered, which the registration tests assert at their end.
     */
    private static PushRegistrationInfo stored() {
        return SessionManager.getInstance().getPushRegistrationId(app());
    }
}
