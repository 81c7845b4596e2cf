/*
 * Stand-in for Google Play services' ConnectionResult, part of the device's push service stand-in
 * (see GoogleCloudMessaging). Not part of the app.
 */
package com.google.android.gms.common;

/**
 * The result codes of the Play services check.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
