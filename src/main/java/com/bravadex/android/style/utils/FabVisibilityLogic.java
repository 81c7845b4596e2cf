/*
 * Animates a floating action button in and out, tracking a three-state status so repeated calls
 * are ignored. The status starts as SHOWING, so the button is taken to be visible at first. hide
 * moves to HIDING and starts the out animation, and the button only becomes GONE if the animation
 * ends while still HIDING. show runs from either HIDING or HIDDEN, so calling it mid-animation
 * cancels the pending GONE. If the id matches no view, both calls do nothing.
 */
package com.bravadex.android.style.utils;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bravadex.android.style.R;
import com.bravadex.caffeine.ViewUtils;

/**
 * Utility class used to animate the fab
 */
public class FabVisibilityLogic {
    private final View fab;
    private final Animation inAnimation;
    private final Animation outAnimation;
    private VisibilityStatus visibilityStatus = VisibilityStatus.SHOWING;

    public FabVisibilityLogic(Activity context, @IdRes int id) {
        fab = ViewUtils.findViewById(context, id);
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_in);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_out);
    }

    public void show() {
        if (fab != null && (visibilityStatus == VisibilityStatus.HIDING || visibilityStatus == VisibilityStatus.HIDDEN)) {
            fab.clearAnimation();
            fab.setVisibility(View.VISIBLE);
            fab.startAnimation(inAnimation);
            visibilityStatus = VisibilityStatus.SHOWING;
        }
    }

    public void hide() {
        if (fab != null && visibilityStatus == VisibilityStatus.SHOWING) {
            visibilityStatus = VisibilityStatus.HIDING;
            fab.clearAnimation();
            // The listener is set again on each hide and replaces the previous one on the shared
            // out animation.
            outAnimation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // If show ran while the out animation played, the status is SHOWING and the
                    // button is left visible.
                    if (visibilityStatus == VisibilityStatus.HIDING) {
                        fab.setVisibility(View.GONE);
                        visibilityStatus = VisibilityStatus.HIDDEN;
                    }
                }
            });
            fab.startAnimation(outAnimation);
        }
    }

    /**
     * Defines visibility statuses of the fab
     */
    private enum VisibilityStatus {
        SHOWING, HIDING, HIDDEN
    }
}
