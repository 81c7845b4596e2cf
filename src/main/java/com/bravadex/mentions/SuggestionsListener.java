package com.bravadex.mentions;

/**
 * Told when the list of suggested mentions should be shown or hidden.
 */
public interface SuggestionsListener {

    void displaySuggestions(boolean display);
}
