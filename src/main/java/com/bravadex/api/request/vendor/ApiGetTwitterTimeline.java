/*
 * Fetches a Twitter user's timeline through a GET on api/v4/vendor/twitter/statuses/user_timeline,
 * typed to TweetList. It is keyed by screen name and publishing channel, and retweets are
 * requested only when the flag is set.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.TweetList;

import java.util.HashMap;
import java.util.Map;

public class ApiGetTwitterTimeline extends BaseHttpGetSpiceRequest<TweetList> {

    private final String publishingChannelId;
    private final String screenName;
    private final boolean includeRetweets;

    public ApiGetTwitterTimeline(Context context, String publishingChannelId, String screenName,
            boolean includeRetweets) {
        super(context, TweetList.class);

        this.publishingChannelId = publishingChannelId;
        this.screenName = screenName;
        this.includeRetweets = includeRetweets;
    }

    @Override
    public String getUrl() {
        return "api/v4/vendor/twitter/statuses/user_timeline";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("screen_name", screenName);
        params.put("_prclt_publishing_channel_id", publishingChannelId);
        // When the flag is false, include_rts is left out entirely rather than sent as 0; when it
        // is true, the request sends include_rts=1.
        if (includeRetweets) params.put("include_rts", "1");
        return params;
    }
}
