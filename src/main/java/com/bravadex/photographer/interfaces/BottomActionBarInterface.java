package com.bravadex.photographer.interfaces;

/**
 * Updates which items the bottom action bar shows.
 */

public interface BottomActionBarInterface {
    void showInfoItem(boolean show);

    void showAddInfoItem(boolean show);

    void showLicenseListItem(boolean show);

    /**
     * Takes no visibility flag, unlike the other three methods.
     */
    void showShareItem();
}
