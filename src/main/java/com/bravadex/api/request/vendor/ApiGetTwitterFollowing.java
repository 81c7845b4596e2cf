/*
 * Asks about the Twitter relationship between two screen names through a GET on
 * api/v4/vendor/twitter/friendships, typed to TwitterRelationships. The publishing channel id and
 * both names are sent as query parameters.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.TwitterRelationships;

import java.util.HashMap;
import java.util.Map;

public class ApiGetTwitterFollowing extends BaseHttpGetSpiceRequest<TwitterRelationships> {

    private final String publishingChannelId;
    private final String sourceScreenName;
    private final String targetScreenName;

    /**
     * The channel id comes first, then the source and target names. Swapping the two names still
     * compiles but asks about the relationship in the opposite direction.
     */
    public ApiGetTwitterFollowing(Context context, String publishingChannelId, String sourceScreenName,
            String targetScreenName) {
        super(context, TwitterRelationships.class);

        this.publishingChannelId = publishingChannelId;
        this.sourceScreenName = sourceScreenName;
        this.targetScreenName = targetScreenName;

    }

    @Override
    public String getUrl() {
        return "api/v4/vendor/twitter/friendships";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("_prclt_publishing_channel_id", publishingChannelId);
        // The names are put in exactly as given; nothing here adds or strips a leading @ or
        // changes case.
        params.put("source_screen_name", sourceScreenName);
        params.put("target_screen_name", targetScreenName);
        return params;
    }
}
