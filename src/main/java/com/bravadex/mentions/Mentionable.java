package com.bravadex.mentions;

/**
 * Something that can be mentioned in a text: the name shown for it and where it sits in the text
 * once inserted.
 */
public interface Mentionable {

    String getMentionName();

    void setMentionName(String mentionName);

    /**
     * Index of the mention's first character in the text.
     */
    int getMentionOffset();

    void setMentionOffset(int mentionOffset);

    /**
     * Number of characters of the name in the text.
     */
    int getMentionLength();

    void setMentionLength(int mentionLength);
}
