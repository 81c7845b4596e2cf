package com.bravadex.android.sharedcomponents.utils;

/**
 * The string values are the actual Intent and Bundle extra names, and each side looks them up by
 * value. For example, TwoFactorAuthActivity returns the code under TWO_FACTOR_AUTH_CODE and reads
 * SHOW_TWO_FACTOR_CODE_ERROR_MESSAGE with a default of false. LinkUtils passes BRIEF_UID to
 * CampaignDetailsActivity. The fields are not final, so sender and receiver agree only while no
 * code reassigns them. Two fields sharing a value would make their extras overwrite each other.
 */
public class PercolateIntentExtrasKeys
{
    /**
     * Used to pass the 2 factor authentication code
     */
    public static String TWO_FACTOR_AUTH_CODE = "two_factor_auth_code";

    /**
     * Used to pass the value of whether to show the error message about an incorrect 2fa code
     */
    public static String SHOW_TWO_FACTOR_CODE_ERROR_MESSAGE = "show_two_factor_code_error_message";

    /** Used to pass in the email for single sign on **/
    public static String SINGLE_SIGN_ON_EMAIL = "single_sign_on_email";

    /** Used to pass in the JSON payload for single sign on **/
    public static String SINGLE_SIGN_ON_JSON_PAYLOAD = "single_sign_on_json_payload";

    /**
     * Used to pass the Brief/Campaign's license UID
     */
    public static String LICENSE_UID = "license_uid";

    /**
     * Used to pass the Brief/Campaign's UID
     */
    public static String BRIEF_UID = "brief_uid";

    /**
     * Used to pass the Campaign Section UID
     */
    public static String CAMPAIGN_SECTION_UID = "campaign_section_uid";

    /**
     * Used to pass the creative type
     */
    public static String CAMPAIGN_OBJECT_TYPE = "campaign_object_type";

    /**
     * Used to pass post set UID
     **/
    public static String POST_SET_UID = "post_set_uid";

    /**
     * Used to pass post UID
     */
    public static String POST_UID = "post_uid";

    /**
     * Used to pass UIDs of objects to subject in Percolate
     */
    public static String SUBJECT_UIDS = "subject_uids";

    /**
     * Used to automatically scroll comments into view. Pass boolean
     */
    public static String SCROLL_TO_COMMENTS = "scroll_to_comments";

    /**
     * Used to automatically show keyboard when the screen loads.
     */
    public static String SHOW_KEYBOARD = "show_keyboard";

    /**
     * Used to pass the type of object from notification.
     */
    public static String OBJ_TYPE = "obj_type";

    /**
     * Used to pass the object id from notification.
     */
    public static String OBJ_ID = "obj_id";

    /**
     * Indicates whether it will go directly to the approval details screen
     */
    public static String SHOW_APPROVAL_DETAILS = "show_approval_details";

    /**
     * Indicates whether the "EDIT" button needs to be shown
     */
    public static String SHOW_EDIT_BUTTON = "show_edit_button";

    /**
     * Indicates whether it will automatically visible comments fragment when detail screen loads
     */
    public static String SHOW_COMMENTS = "show_comments";

    /**
     * Indicates whether feedback box is visible or not for approval post details screen
     */
    public static String SHOW_FEEDBACK_BOX = "show_feedback_box";

    /**
     * Triggers post menu approve option
     */
    public static String SHOW_POST_OPTION = "show_post_option";

    /**
     * Used to pass a list of medias between activities.
     */
    public static String MEDIA = "media";

    /**
     * Used to pass the post type between activities
     */
    public static String POST_TYPE = "post_type";

    /**
     * Used to create a Post to update its status
     */
    public static String POST = "post";
    /**
     * Used to create a PostV5Data to update its status
     */
    public static String POST_V5 = "post_v5";

    /**
     * Used to pass the "status" of post to schedule
     */
    public static String POST_STATUS = "post_status";

    /**
     * License channel
     */
    public static String LICENSE_CHANNEL = "license_channel";

    /**
     * Post title for creating a post
     */
    public static String POST_TITLE = "post_title";

    /**
     * Post description for creating a post
     */
    public static String POST_DESCRIPTION = "post_description";

    /**
     * Post URL for creating a post
     */
    public static String POST_URL = "post_url";

    /**
     * Post link for creating a post
     */
    public static String POST_LINK = "post_link";

    /**
     * Post link ID for creating a post
     */
    public static String POST_LINK_ID = "post_link_id";

    /**
     * Post media for creating a post
     */
    public static String POST_MEDIA = "post_media";

    /**
     * Source channel
     */
    public static String SOURCE_CHANNEL = "source_channel";

    /**
     * Share ID
     */
    public static String SHARE_ID = "share_id";

    /**
     * Brew ID
     */
    public static String BREW_ID = "brew_id";

    /**
     * Number of posts that need to be approved
     */
    public static String APPROVALS_BADGE_NUMBER = "approvals_badge_number";
}
