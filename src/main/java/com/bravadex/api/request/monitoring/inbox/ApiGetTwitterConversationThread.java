/*
 * Fetches the messages exchanged with one Twitter user, whose id goes into the URL path, and
 * passes the publishing channel, page size and optional paging keys as query parameters, all
 * supplied as strings at construction.
 */
package com.bravadex.api.request.monitoring.inbox;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.TwitterConversationThread;

import java.util.HashMap;
import java.util.Map;

public class ApiGetTwitterConversationThread extends BaseHttpGetSpiceRequest<TwitterConversationThread> {

    /**
     * Placed in the path where the Facebook thread request puts a conversation id.
     */
    private final String twitterUserId;
    private final String publishingChannelId;
    private final String afterKey;
    private final String beforeKey;
    /**
     * Kept as a string and sent unparsed, so no range check is made here.
     */
    private final String limit;

    public ApiGetTwitterConversationThread(Context context,
                                           final String twitterUserId,
                                           final String publishingChannelId,
                                           final String afterKey,
                                           final String beforeKey,
                                           final String limit) {
        super(context, TwitterConversationThread.class);
        this.twitterUserId = twitterUserId;
        this.publishingChannelId = publishingChannelId;
        this.afterKey = afterKey;
        this.beforeKey = beforeKey;
        this.limit = limit;
    }

    @Override
    public String getUrl() {
        // For user 123 the path is api/v4/monitoring/twitter/conversation/123/messages/; a null id
        // would appear as the text null.
        return "api/v4/monitoring/twitter/conversation/" + twitterUserId + "/messages/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // These two parameters are always sent. Both are put even when null, and limit is passed
        // through as the string given. The paging keys are sent only when given.
        params.put("publishing_channel_id", publishingChannelId);
        params.put("limit", limit);
        // Only null is checked, so an empty or blank key is still sent, unlike the Twitter
        // conversation list, which skips blank keys.
        if (afterKey != null) {
            params.put("after_key", afterKey);
        }
        // Both keys can be sent together; nothing here makes them exclusive.
        if (beforeKey != null) {
            params.put("before_key", beforeKey);
        }


        return params;
    }
}
