/*
 * Wraps Toast.makeText and show in one call; the two-argument form delegates with a short
 * duration.
 */
package com.bravadex.caffeine;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast in one call and returns it.
 */
public class ToastUtils {

    public static Toast quickToast(Context context, String message) {
        return quickToast(context, message, false);
    }

    public static Toast quickToast(Context context, String message, boolean longLength) {
        Toast toast = Toast.makeText(context, message, longLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        // The toast is returned so the caller can cancel it early.
        return toast;
    }
}
