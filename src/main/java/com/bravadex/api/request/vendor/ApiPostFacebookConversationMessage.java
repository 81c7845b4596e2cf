/*
 * Posts a message into a Facebook conversation, typed to FacebookConversationMessageId. The
 * conversation id goes into the api/v4/vendor/facebook/<id>/messages path. The publishing channel
 * id and text travel through getObjectParams, while getParams returns null.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.FacebookConversationMessageId;

import java.util.HashMap;
import java.util.Map;

/**
 * POST / facebook conversation message endpoint
 */
public class ApiPostFacebookConversationMessage extends BaseHttpPostSpiceRequest<FacebookConversationMessageId> {

    private String conversationId;
    /**
     * This id is held as a Long, unlike the String channel ids of the GET requests, and it goes
     * into the object map as a Long.
     */
    private Long publishingChannelId;
    private String message;


    public ApiPostFacebookConversationMessage(Context context, String conversationId, Long publishingChannelId, String message) {
        super(context, FacebookConversationMessageId.class);
        this.conversationId = conversationId;
        this.publishingChannelId = publishingChannelId;
        this.message = message;

    }
    @Override
    public String getUrl() {
        return "api/v4/vendor/facebook/" + conversationId + "/messages";
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    protected Object getObjectParams() {
        // A map of Object values keeps the Long id numeric next to the String text, under the keys
        // _prclt_publishing_channel_id and message.
        HashMap<String, Object> map = new HashMap<>();
        map.put("_prclt_publishing_channel_id", publishingChannelId);
        map.put("message", message);

        return map;
    }
}
