/*
 * Likes a Facebook object by sending a POST to api/v4/vendor/facebook/likes, typed to
 * SuccessStatus, with the object id and publishing channel id in getParams. ApiDeleteFacebookLike
 * sends the same URL and keys with DELETE to undo it.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.SuccessStatus;

import java.util.HashMap;
import java.util.Map;

public class ApiPostFacebookLike extends BaseHttpPostSpiceRequest<SuccessStatus> {

    private final String facebookObjId;
    private final String publishingChannelId;

    public ApiPostFacebookLike(Context context, String facebookObjId, String publishingChannelId) {
        super(context, SuccessStatus.class);

        this.facebookObjId = facebookObjId;
        this.publishingChannelId = publishingChannelId;
    }

    @Override
    public String getUrl() {
        return "api/v4/vendor/facebook/likes";
    }

    @Override
    public Map<String, String> getParams() {
        // Both values go through getParams rather than getObjectParams, unlike
        // ApiPostFacebookConversationMessage.
        Map<String, String> params = new HashMap<>();
        params.put("fb_object_id", facebookObjId);
        params.put("_prclt_publishing_channel_id", publishingChannelId);
        return params;
    }
}
