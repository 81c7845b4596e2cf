package com.bravadex.android.push;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.interfaces.SpiceManagerInterface;
import com.bravadex.api.request.push.ApiDeletePushToken;
import com.bravadex.api.request.push.ApiPostPushToken;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.MiscUtils;
import com.bravadex.sdk.dto.MobileAppPushToken;
import com.bravadex.sdk.dto.MobileAppPushTokenData;
import com.bravadex.sdk.dto.PushRegistrationInfo;

import java.io.IOException;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers that register the device with GCM and report the registration id to the server.
 * Every path that talks to the server casts the Activity to SpiceManagerInterface, so callers must
 * implement it.
 */
public class PushRegistration {
    /**
     * Google Cloud project id
     */
    private static final String PUSH_API_KEY = "YOUR_GCM_SENDER_ID";

    //request code for the Google Play Services error dialog
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Call this method to initiate push registration.  If push registration has already completed the existing
     * registration id is sent to the server again.
     * It is safe to call this method every time a user opens the app.
     * This method uses {@link #sendRegistrationIdToServer(android.app.Activity, com.bravadex.sdk.dto.PushRegistrationInfo)} to communicate the push
     * registration to the server and
     * {@link #storeRegistrationId(android.app.Activity,com.bravadex.sdk.dto.PushRegistrationInfo)} to store the push information
     * within {@link com.bravadex.api.session.SessionManager}, so that it may be used later without having to be re-communicated to the server.
     * it will also store the returned unique push id from the server issued for this registration.
     */
    public static void registerForPush(final Activity activityContext) {
        //Check device for Play Services APK.
        if (checkPlayServices(activityContext)) {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activityContext);
            // Null here means no stored info, a blank id, or an id saved under a different app
            // version name. All three cases trigger a fresh GCM registration.
            PushRegistrationInfo registrationInfo = getExistingRegistrationId(activityContext);

            if (registrationInfo == null) {
                // GCM registration blocks on the network, so it runs off the main thread.
                registerInBackground(activityContext, gcm);
            } else {
                XLog.d("Push registration already complete.  Skipping push registration, sending existing registration id to server.");
                // Resending on every call keeps the server record tied to the user in the current
                // session.
                sendRegistrationIdToServer(activityContext, registrationInfo);
            }
        } else {
            XLog.w("Google Play Services APK not found.");
        }
    }

    /**
     * Registers the application with GCM servers asynchronously and sends
     * the registration ID and the app version name to the server.
     */
    private static void registerInBackground(final Activity context, final GoogleCloudMessaging gcm) {
        // The server request is started from doInBackground, so on this path
        // sendRegistrationIdToServer runs on a background thread rather than the caller's thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // An IOException skips the server call and stores nothing, so the next
                    // registerForPush call tries GCM again.
                    String registrationId = gcm.register(PUSH_API_KEY);
                    PushRegistrationInfo pushRegistrationInfo = new PushRegistrationInfo();
                    pushRegistrationInfo.setRegistrationId(registrationId);
                    // The version name is stored with the id so getExistingRegistrationId can
                    // discard the id after an app update.
                    pushRegistrationInfo.setAppVersion(MiscUtils.getVersionName(context));

                    XLog.d("Device successfully registered for push.  Registration ID=[" + registrationId + "]");

                    sendRegistrationIdToServer(context, pushRegistrationInfo);
                } catch (IOException ex) {
                    XLog.e("Error trying to register for push", ex);
                }
                return msg;
            }
        }.execute(null, null, null);
    }

    /**
     * Sends the registration ID to the server, and on success stores the
     * push token UID issued by the server.
     */
    private static void sendRegistrationIdToServer(final Activity activityContext, final PushRegistrationInfo pushRegistrationInfo) {
        // The token is tied to whichever user the session holds at call time.
        String userUid = SessionManager.getInstance().getUserId();
        String packageName = activityContext.getApplicationContext().getPackageName();

        MobileAppPushTokenData mobileAppPushToken = new MobileAppPushTokenData();
        mobileAppPushToken.setUserUID(userUid);
        mobileAppPushToken.setBundleIdentifier(packageName);
        mobileAppPushToken.setPushPlatform("GCM");
        mobileAppPushToken.setActive(true);
        mobileAppPushToken.setToken(pushRegistrationInfo.getRegistrationId());

        // Throws ClassCastException if the activity does not implement SpiceManagerInterface.
        SpiceManagerInterface spiceManagerInterface = ((SpiceManagerInterface) activityContext);
        spiceManagerInterface.getSpiceManager().execute(new ApiPostPushToken(activityContext, mobileAppPushToken), new RequestListener<MobileAppPushToken>() {

            @Override
            public void onRequestSuccess(MobileAppPushToken mobileAppPushToken) {
                //store the push token UID returned by the server
                if ((mobileAppPushToken != null && mobileAppPushToken.getMobileAppPushTokenData() != null)
                        && StringUtils.isNotBlank(mobileAppPushToken.getMobileAppPushTokenData().getId())) {
                    XLog.d("Push token successfully sent to server [" + pushRegistrationInfo.getRegistrationId() + "].");

                    String pushTokenUID = mobileAppPushToken.getMobileAppPushTokenData().getId();
                    pushRegistrationInfo.setPushTokenUID(pushTokenUID);

                    // The stored pushTokenUID is what unregisterForPush later needs to delete the
                    // token on the server.
                    storeRegistrationId(activityContext, pushRegistrationInfo);
                } else {
                    XLog.d("Push token successfully sent to server but did not get back a token UID.");
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                XLog.d("Failed to send push token to server [" + pushRegistrationInfo.getRegistrationId() + "].");
                //not storing the registration, we will attempt to re-register again next launch
            }
        });
    }

    /**
     * Stores the push registration info in the {@link SessionManager}.
     */
    private static void storeRegistrationId(Activity context, PushRegistrationInfo registrationInfo) {
        SessionManager.getInstance().storePushRegistrationId(context, registrationInfo);
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return PushRegistrationInfo object with registrationid or null if there is no existing
     * registration ID for this application.
     */
    private static PushRegistrationInfo getExistingRegistrationId(final Context context) {
        PushRegistrationInfo registrationInfo = SessionManager.getInstance().getPushRegistrationId(context);

        if (registrationInfo == null || StringUtils.isBlank(registrationInfo.getRegistrationId())) {
            XLog.i("Push Registration ID not found.");
            return null;
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        String registeredVersion = registrationInfo.getAppVersion();
        String currentVersion = MiscUtils.getVersionName(context);
        // StringUtils.equals treats two nulls as equal, so an id saved without a version still
        // matches when the current version name is also null.
        if (!StringUtils.equals(registeredVersion, currentVersion)) {
            XLog.i("App version changed.  Will re-register for push.");
            return null;
        }

        return registrationInfo;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private static boolean checkPlayServices(final Activity activityContext) {
        boolean supportsPush = false;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activityContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // The dialog lets the user fix Play Services, but this call still returns false.
                // Registration only happens on a later call.
                GooglePlayServicesUtil.getErrorDialog(resultCode, activityContext, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                XLog.w("Push is not supported on this device.");
            }
        } else {
            supportsPush = true;
        }
        return supportsPush;
    }

    /**
     * Clears the stored push info and asks the server to delete the token. Does nothing unless
     * both a server token id and an OAuth token are present.
     */
    public static void unregisterForPush(final Activity context) {
        // Read before the local push info is cleared and passed to the delete request.
        final String oauthToken = SessionManager.getInstance().getOauth2TokenKey();
        PushRegistrationInfo pushInfo = SessionManager.getInstance().getPushRegistrationId(context);

        if (pushInfo != null
                && StringUtils.isNotBlank(pushInfo.getPushTokenUID())
                && StringUtils.isNotBlank(SessionManager.getInstance().getOauth2TokenKey())) {
            final String pushTokenUid = pushInfo.getPushTokenUID();

            //clear the stored push details.
            SessionManager.getInstance().storePushRegistrationId(context, null);

            //communicate the fact that we are unregistering the push token to the server.
            SpiceManagerInterface spiceManagerInterface = ((SpiceManagerInterface) context);
            spiceManagerInterface.getSpiceManager().execute(
                    new ApiDeletePushToken(context, pushTokenUid, oauthToken),
                    new RequestListener<Boolean>() {
                        @Override
                        public void onRequestSuccess(Boolean deleteAccepted) {
                            // BooleanUtils.isTrue treats null as false, so a null response takes
                            // the second branch.
                            if (BooleanUtils.isTrue(deleteAccepted)) {
                                XLog.d("Push token deactivate request successfully sent to server.");
                            } else {
                                XLog.d("Push token deactivate request successfully sent to server, but response was not 204.");
                            }
                        }

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            XLog.d("Failed to send push token deactivate request to server.");
                        }
                    });
        }
    }
}
