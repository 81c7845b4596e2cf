/*
 * Lists Facebook inbox conversations for one publishing channel, one page at a time. The channel
 * id and the page size are always sent, and an after or before key picks the page.
 */
package com.bravadex.api.request.monitoring.inbox;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.FacebookConversationList;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetFacebookConversations extends BaseHttpGetSpiceRequest<FacebookConversationList> {

    private final String publishingChannelId;
    private final String afterKey;
    private final String beforeKey;
    private final String limit;

    public ApiGetFacebookConversations(Context context,
                                       final String publishingChannelId,
                                       final String afterKey,
                                       final String beforeKey,
                                       final String limit) {
        super(context, FacebookConversationList.class);
        this.publishingChannelId = publishingChannelId;
        this.afterKey = afterKey;
        this.beforeKey = beforeKey;
        this.limit = limit;
    }

    @Override
    public String getUrl() {
        return "api/v4/monitoring/facebook/conversation/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // Put without any check, even when null, and the limit string is passed through as given.
        params.put("publishing_channel_id", publishingChannelId);
        params.put("limit", limit);

        // Blank keys count as absent: null, empty and whitespace-only keys are all skipped, so
        // passing "" for both sends no paging key at all.
        if (StringUtils.isNotBlank(afterKey)) {
            params.put("after_key", afterKey);
        }

        // Checked separately from the after key, so both can be sent in one request.
        if (StringUtils.isNotBlank(beforeKey)) {
            params.put("before_key", beforeKey);
        }

        return params;
    }
}
