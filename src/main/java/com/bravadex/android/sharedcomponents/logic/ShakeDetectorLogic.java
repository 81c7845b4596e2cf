/*
 * Opens a feedback screen when the device is shaken, but only when the build flavor equals
 * "internal", ignoring case. init must run before start: it gets the sensor manager and creates a
 * ShakeDetector whose listener calls FeedbackManager.showFeedbackActivity. For any other flavor,
 * or before init, start and stop do nothing.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.content.Context;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;

import com.squareup.seismic.ShakeDetector;

import net.hockeyapp.android.FeedbackManager;

import org.apache.commons.lang3.StringUtils;

public class ShakeDetectorLogic {

    private final Context context;
    private final String buildConfigFlavor;
    private SensorManager sensorManager;
    private ShakeDetector shakeDetector;

    public ShakeDetectorLogic(@NonNull Context context, @NonNull String buildConfigFlavor) {
        this.context = context;
        this.buildConfigFlavor = buildConfigFlavor;
    }

    public void init() {

        if (StringUtils.equalsIgnoreCase(buildConfigFlavor, "internal")) {

            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

            shakeDetector = new ShakeDetector(new ShakeDetector.Listener() {
                @Override
                public void hearShake() {
                    FeedbackManager.showFeedbackActivity(context);
                }
            });
        }
    }

    public void start() {
        // The null checks make start a no-op when init has not been called, even for the internal
        // flavor.
        if (StringUtils.equalsIgnoreCase(buildConfigFlavor, "internal") && shakeDetector != null
                && sensorManager != null) {
            shakeDetector.start(sensorManager);
        }
    }

    public void stop() {
        // stop only needs the detector, since the sensor manager is used only to start it.
        if (StringUtils.equalsIgnoreCase(buildConfigFlavor, "internal") && shakeDetector != null) {
            shakeDetector.stop();
        }
    }
}
