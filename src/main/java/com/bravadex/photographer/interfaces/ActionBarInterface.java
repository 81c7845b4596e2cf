package com.bravadex.photographer.interfaces;

import android.view.View;

/**
 * Handles clicks on the action bar's left and right buttons.
 */
public interface ActionBarInterface {

    /**
     * buttonView is the view that was clicked on that side.
     */
    void actionBarLeftButtonPressed(View buttonView);

    void actionBarRightButtonPressed(View buttonView);

}
