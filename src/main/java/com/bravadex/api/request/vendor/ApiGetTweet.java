/*
 * Fetches one tweet by GET, typed to Tweet. The tweet id is the last segment after
 * api/v4/vendor/twitter/statuses/show/, and the publishing channel id is the only query parameter.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Tweet;

import java.util.HashMap;
import java.util.Map;

public class ApiGetTweet extends BaseHttpGetSpiceRequest<Tweet> {

    private final String tweetId;
    private final String publishingChannelId;

    public ApiGetTweet(Context context, String publishingChannelId, String tweetId) {
        super(context, Tweet.class);

        this.publishingChannelId = publishingChannelId;
        this.tweetId = tweetId;
    }

    @Override
    public String getUrl() {
        // Tweet id 99 gives api/v4/vendor/twitter/statuses/show/99. Unlike the favorite requests,
        // the id travels in the path rather than as an id parameter.
        return "api/v4/vendor/twitter/statuses/show/" + tweetId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("_prclt_publishing_channel_id", publishingChannelId);
        return params;
    }
}
