/*
 * Reads one Facebook message by GET, typed to FacebookMessageExtendedData. The message id is the
 * last path segment under api/v5/vendor/facebook/v2.3/, and the channel id is sent as
 * _prclt_channel_id.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.FacebookMessageExtendedData;

import java.util.HashMap;
import java.util.Map;

/**
 * GET / facebook message endpoint
 */
public class ApiGetFacebookMessage extends BaseHttpGetSpiceRequest<FacebookMessageExtendedData> {
    private String channelId;
    private String facebookMessageId;
    public ApiGetFacebookMessage(Context context, String channelId, String facebookMessageId) {
        super(context, FacebookMessageExtendedData.class);
        this.channelId = channelId;
        this.facebookMessageId = facebookMessageId;
    }

    @Override
    public String getUrl() {
        // This is the same URL shape as ApiGetFacebookConversation, and only the response type
        // differs. For id 789 both would request api/v5/vendor/facebook/v2.3/789.
        return "api/v5/vendor/facebook/v2.3/" + facebookMessageId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("_prclt_channel_id", channelId);
        return params;
    }
}
