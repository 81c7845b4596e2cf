package com.bravadex.mentions;

/**
 * Receives what the user typed after an "@", to look up matching people.
 */
public interface QueryListener {

    /**
     * @param query the text between the "@" and the cursor, without the "@"; never empty.
     */
    void onQueryReceived(String query);
}
