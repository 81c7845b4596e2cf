package com.bravadex.caffeine;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * Reads the extras of the intent that started an activity, and starts activities.
 */
public class ActivityUtils {

    /**
     * The Serializable extra under the key, or null when there is none. Callers cast it to the
     * type that was put.
     */
    public static Object getExtraObject(Activity activity, String key) {
        return activity.getIntent().getSerializableExtra(key);
    }

    public static String getExtraString(Activity activity, String key) {
        return activity.getIntent().getStringExtra(key);
    }

    public static void launchActivity(Activity activity, Class<? extends Activity> activityClass,
                                      boolean finishCurrent) {
        launchActivity(activity, activityClass, finishCurrent, null);
    }

    /**
     * Each entry of extras is put as a String extra. With finishCurrent the calling activity is
     * finished after the start, so back does not return to it.
     */
    public static void launchActivity(Activity activity, Class<? extends Activity> activityClass,
                                      boolean finishCurrent, Map<String, String> extras) {
        Intent intent = new Intent(activity, activityClass);
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        activity.startActivity(intent);
        if (finishCurrent) {
            activity.finish();
        }
    }
}
