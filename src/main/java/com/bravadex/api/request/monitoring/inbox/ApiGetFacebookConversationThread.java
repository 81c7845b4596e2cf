/*
 * Fetches the messages of one Facebook conversation. The conversation id goes into the URL path,
 * and the publishing channel, page size and optional paging keys go into the query. The caller
 * supplies every value as a string at construction, and getParams reads them unchanged on each
 * call.
 */
package com.bravadex.api.request.monitoring.inbox;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.FacebookConversationThread;

import java.util.HashMap;
import java.util.Map;

public class ApiGetFacebookConversationThread extends BaseHttpGetSpiceRequest<FacebookConversationThread> {

    private final String facebookConversationId;
    private final String publishingChannelId;
    private final String afterKey;
    private final String beforeKey;
    /**
     * Kept as a string and sent unparsed, so no range check is made here.
     */
    private final String limit;

    public ApiGetFacebookConversationThread(Context context,
                                            final String facebookConversationId,
                                            final String publishingChannelId,
                                            final String afterKey,
                                            final String beforeKey,
                                            final String limit) {
        super(context, FacebookConversationThread.class);
        this.facebookConversationId = facebookConversationId;
        this.publishingChannelId = publishingChannelId;
        this.afterKey = afterKey;
        this.beforeKey = beforeKey;
        this.limit = limit;
    }

    @Override
    public String getUrl() {
        // For conversation 42 the path is api/v4/monitoring/facebook/conversation/42/messages/; a
        // null id would appear as the text null.
        return "api/v4/monitoring/facebook/conversation/" + facebookConversationId + "/messages/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // These two parameters are always sent. Both are put even when null, and limit is passed
        // through as the string given. The paging keys are sent only when given.
        params.put("publishing_channel_id", publishingChannelId);
        params.put("limit", limit);
        // Only null is checked, so an empty or blank key is still sent, unlike the conversation
        // list request, which skips blank keys.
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
