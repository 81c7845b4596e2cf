/*
 * Stand-in for the device's push service (Google Cloud Messaging), which is not served as a library.
 * It is not part of the app: it plays the device's side, handing out a device token of its own making.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * The device's push service: register hands out this device's token, made on first use and kept.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private String token;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (token == null) {
            token = "gcm-" + UUID.randomUUID();
        }
        return token;
    }
}
