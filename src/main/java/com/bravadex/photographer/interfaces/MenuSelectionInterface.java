package com.bravadex.photographer.interfaces;

/**
 * Receives the action id of the selected menu item.
 */
public interface MenuSelectionInterface {
    void getMenuSelected(int actionId);
}
