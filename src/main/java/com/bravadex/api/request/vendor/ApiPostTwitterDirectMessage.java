/*
 * Sends a Twitter direct message by POST to api/v4/vendor/twitter/direct_messages, typed to
 * TwitterConversationMessage. The recipient user id, the Long publishing channel id and the text
 * all travel through getObjectParams, while getParams returns null.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.TwitterConversationMessage;

import java.util.HashMap;
import java.util.Map;

public class ApiPostTwitterDirectMessage extends BaseHttpPostSpiceRequest<TwitterConversationMessage> {

    private String toTwitterUserId;
    private Long publishingChannelId;
    private String message;

    /**
     * The arguments run recipient first, then channel, then text.
     */
    public ApiPostTwitterDirectMessage(Context context, String toTwitterUserId, Long publishingChannelId,
            String message) {
        super(context, TwitterConversationMessage.class);
        this.toTwitterUserId = toTwitterUserId;
        this.publishingChannelId = publishingChannelId;
        this.message = message;

    }

    @Override
    public String getUrl() {
        return "api/v4/vendor/twitter/direct_messages";
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    protected Object getObjectParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("_prclt_publishing_channel_id", publishingChannelId);
        // The message goes under the text key here, where the Facebook conversation request uses
        // message.
        map.put("text", message);
        map.put("user_id", toTwitterUserId);

        return map;
    }
}
