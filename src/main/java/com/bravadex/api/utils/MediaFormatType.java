package com.bravadex.api.utils;

/**
 * Values to be used forgetting type of media file:
 */
public enum MediaFormatType {
        /**
         * Compared case-insensitively, through toString, with MediaFormat profile strings.
         */
        MOBILE, ORIGINAL, _720, THUMBNAIL
}
