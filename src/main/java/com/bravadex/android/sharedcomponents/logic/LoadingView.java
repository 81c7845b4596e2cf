/*
 * Shows and hides the view with id loading_overlay, either in an activity or under a given view.
 * The MixPanel timer named eventName starts on show and ends on hide, so the two calls are meant
 * to come in pairs.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.caffeine.ViewUtils;

public class LoadingView {

    private View loadingOverlay;
    private Context context;
    private String eventName;

    public LoadingView(Activity activity, String eventName) {
        this.context = activity;
        this.eventName = eventName;
        this.loadingOverlay = ViewUtils.findViewById(activity, R.id.loading_overlay);
    }

    public LoadingView(Context context, View view, String eventName) {
        this.context = context;
        this.eventName = eventName;
        this.loadingOverlay = ViewUtils.findViewById(view, R.id.loading_overlay);
    }

    public void show() {
        // If the overlay is missing, show does nothing and starts no timing. hide, isVisible and
        // startAnimation have no such check and throw NullPointerException.
        if (loadingOverlay != null) {
            MixPanelUtils.startTiming(context, eventName);
            loadingOverlay.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        loadingOverlay.setVisibility(View.GONE);
        // Ends the timing even if show never started it.
        MixPanelUtils.endTiming(context, eventName);
    }

    public boolean isVisible() {
        return loadingOverlay.getVisibility() == View.VISIBLE;
    }

    public void startAnimation(Animation animation) {
        loadingOverlay.startAnimation(animation);
    }
}
