package com.bravadex.photographer.interfaces;

/**
 * Notified when the menu fragment's animation ends.
 */
public interface MenuFragmentAnimationInterface {
    void onMenuFragmentAnimationEnd();
}
