/*
 * Reads one Facebook conversation by GET, typed to FacebookConversationListData. The conversation
 * id goes into the path under api/v5/vendor/facebook/v2.3/, and the channel id goes into the query
 * as _prclt_channel_id.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.FacebookConversationListData;

import java.util.HashMap;
import java.util.Map;

/**
 * GET / facebook conversation endpoint
 */
public class ApiGetFacebookConversation extends BaseHttpGetSpiceRequest<FacebookConversationListData>{
    private String channelId;
    private String facebookConversationId;
    public ApiGetFacebookConversation(Context context, String channelId, String facebookConversationId) {
        super(context, FacebookConversationListData.class);
        this.channelId = channelId;
        this.facebookConversationId = facebookConversationId;
    }

    @Override
    public String getUrl() {
        // The id is joined directly as the final path segment, so for id 123_456 the URL is
        // api/v5/vendor/facebook/v2.3/123_456.
        return "api/v5/vendor/facebook/v2.3/" + facebookConversationId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("_prclt_channel_id", channelId);
        return params;
    }
}
