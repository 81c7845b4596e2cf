/*
 * Favorites a tweet by POST to api/v4/vendor/twitter/favorites with the tweet id and publishing
 * channel id as parameters, reading back the Tweet. ApiDeleteTwitterUnfavorite uses the same URL
 * and keys with DELETE.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.Tweet;

import java.util.HashMap;
import java.util.Map;

public class ApiPostTwitterFavorite extends BaseHttpPostSpiceRequest<Tweet> {

    private final String tweetId;
    private final String publishingChannelId;

    /**
     * The channel id comes before the tweet id, matching ApiGetTweet and
     * ApiDeleteTwitterUnfavorite.
     */
    public ApiPostTwitterFavorite(Context context, String publishingChannelId, String tweetId) {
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
