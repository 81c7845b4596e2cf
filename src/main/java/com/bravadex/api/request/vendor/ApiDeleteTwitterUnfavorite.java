/*
 * Undoes a Twitter favorite by sending a DELETE to api/v4/vendor/twitter/favorites with the tweet
 * id and publishing channel id as parameters, reading the affected Tweet back.
 * ApiPostTwitterFavorite uses the same URL and keys with POST.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpDeleteSpiceRequest;
import com.bravadex.sdk.dto.Tweet;

import java.util.HashMap;
import java.util.Map;

public class ApiDeleteTwitterUnfavorite extends BaseHttpDeleteSpiceRequest<Tweet> {

    private final String tweetId;
    private final String publishingChannelId;

    /**
     * Channel id comes first and tweet id second, so swapped string arguments still compile but
     * send the values under the wrong keys.
     */
    public ApiDeleteTwitterUnfavorite(Context context, String publishingChannelId, String tweetId) {
        super(context, Tweet.class);

        this.tweetId = tweetId;
        this.publishingChannelId = publishingChannelId;
    }

    @Override
    public String getUrl() {
        return "api/v4/vendor/twitter/favorites";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", tweetId);
        params.put("_prclt_publishing_channel_id", publishingChannelId);
        return params;
    }
}
