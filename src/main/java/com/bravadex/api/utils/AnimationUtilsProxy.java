package com.bravadex.api.utils;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Android's AnimationsUtils is a static class with no non-static methods.  This makes it
 * impossible to mock for testing.  This class implements a proxy to work around the issue.
 */
public class AnimationUtilsProxy {
    /**
     * Call AnimationUtils.loadAnimation
     */
    public Animation loadAnimation(Context context, @AnimRes int resource) {
        // Instance method rather than static, so tests can substitute a mock; it only delegates to
        // the platform call.
        return AnimationUtils.loadAnimation(context, resource);
    }
}
