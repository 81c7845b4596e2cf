package com.bravadex.postform.enums;

import org.apache.commons.lang3.StringUtils;

/**
 * Matching ignores case, so "retweet" gives RETWEET; null or unmatched strings give UNKNOWN rather
 * than throwing.
 */
public enum PostType {
    POST, REPLY, QUOTE, RETWEET, COMMENT, FACEBOOK_REPLY, INSTAGRAM_COMMENT, UNKNOWN;

    /**
     * Get the {@link PostType} that corresponds to the given string. If the string doesn't match any known types, return UNKNOWN.
     */
    public static PostType fromString(String postType) {
        for (PostType type : PostType.values()) {
            if (StringUtils.equalsIgnoreCase(type.toString(), postType)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
