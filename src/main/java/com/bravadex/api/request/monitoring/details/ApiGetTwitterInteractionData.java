/*
 * Builds a GET request for the interaction data of one tweet, with optional limit, publishing
 * channel and type filters. The tweet id forms the path, and getParams adds each filter only when
 * it is present, leaving an empty map when none are.
 */
package com.bravadex.api.request.monitoring.details;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.TwitterInteractionsData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetTwitterInteractionData extends BaseHttpGetSpiceRequest<TwitterInteractionsData> {

    private String tweetId;
    private String publishingChannelId;
    private String limit;
    private List<String> types;

    public ApiGetTwitterInteractionData(Context context, String tweetId, String publishingChannelId, String limit, List<String> types) {
        super(context, TwitterInteractionsData.class);
        this.tweetId = tweetId;
        this.publishingChannelId = publishingChannelId;
        this.limit = limit;
        this.types = types;
    }

    @Override
    public String getUrl() {
        // The path ends with a slash, e.g. tweet "T3" gives
        // api/v4/monitoring/twitter/interaction/T3/.
        return "api/v4/monitoring/twitter/" +
                "interaction/" +
                tweetId + "/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        if (StringUtils.isNotBlank(limit)) {
            map.put("limit", limit);
        }
        if (StringUtils.isNotBlank(publishingChannelId)) {
            map.put("publishing_channel_id", publishingChannelId);
        }
        if (types != null && types.size() > 0) {
            // Types are comma-joined, e.g. [a, b] gives types=a,b; null and empty lists are both
            // skipped.
            map.put("types", StringUtils.join(types, ","));
        }
        return map;
    }
}
