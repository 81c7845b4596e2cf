/*
 * Holds string keys and integer codes that other classes share: a media-source type tag, broadcast
 * action names for library picks and upload events, intent extra keys, and activity request codes.
 */
package com.bravadex.photographer.constants;

/**
 * Constants shared across the app.
 */
public final class Constants {

    /**
     * Type for get medias list from local library
     */
    public static final String TYPE_LOCAL_LIB = "TYPE_LOCAL_LIB";

    /*
        Broadcast and intent filters
     */
    public static final String BROADCAST_ACTION_SINGLE_IMAGE_LIB = "com.bravadex.constants.BROADCAST_ACTION_SINGLE_IMAGE_LIB";
    /**
     * Each action string is unique and shares one prefix, so an intent filter on one action
     * matches exactly one of these events.
     */
    public static final String BROADCAST_ACTION_MULTIPLE_IMAGE_LIB = "com.bravadex.constants.BROADCAST_ACTION_MULTIPLE_IMAGE_LIB";
    public static final String BROADCAST_UPLOAD_MEDIA_STARTED = "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_STARTED";
    /**
     * Progress, complete and failure come in two sets: one for media uploads and one for media
     * release uploads.
     */
    public static final String BROADCAST_UPLOAD_MEDIA_PROGRESS = "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_PROGRESS";
    public static final String BROADCAST_UPLOAD_MEDIA_COMPLETE = "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_COMPLETE";
    public static final String BROADCAST_UPLOAD_MEDIA_FAILURE = "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_FAILURE";
    public static final String BROADCAST_UPLOAD_MEDIA_RELEASE_PROGRESS = "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_RELEASE_PROGRESS";
    public static final String BROADCAST_UPLOAD_MEDIA_RELEASE_COMPLETE = "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_RELEASE_COMPLETE";
    public static final String BROADCAST_UPLOAD_MEDIA_RELEASE_FAILURE = "com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_RELEASE_FAILURE";
    public static final String BROADCAST_MISC_FAILURE = "com.bravadex.constants.BROADCAST_MISC_FAILURE";


    /**
     * Media list extra
     */
    public static final String EXTRA_MEDIA_LIST = "MEDIA_LIST";

    /**
     * Extra keys are plain names without the package prefix that the broadcast actions carry.
     */
    public static final String EXTRA_PREVIEW_TYPE = "PREVIEW_TYPE";


    /**
     * Request Code for Tags
     */
    public static final int REQUEST_CODE_TAGS = 10002;
    /**
     * Request codes run from 10002 to 10006 with no repeats, so a new code needs its own value for
     * results to be told apart.
     */
    public static final int REQUEST_CODE_SELECT_FOLDER = 10006;

    /* Request code for media release info */
    public static final int REQUEST_CODE_MEDIA_RELEASE = 10003;

    /* Request code for signature */
    public static final int REQUEST_CODE_SIGNATURE = 10004;

    /* Request code for license selection */
    public static final int REQUEST_CODE_LICENSE = 10005;

}
