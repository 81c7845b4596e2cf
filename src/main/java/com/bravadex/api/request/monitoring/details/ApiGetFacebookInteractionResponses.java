/*
 * Builds a GET request for the responses under one Facebook interaction, whose id forms the path.
 * afterKey and beforeKey are passed through as after_key and before_key along with an optional
 * limit and channel, and getParams adds each only when non-blank.
 */
package com.bravadex.api.request.monitoring.details;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.FacebookMonitoringObjects;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetFacebookInteractionResponses extends BaseHttpGetSpiceRequest<FacebookMonitoringObjects> {

    private final String afterKey;
    private final String beforeKey;

    private final String parentItemId;
    private final String limit;
    private final String publishingChannelId;

    public ApiGetFacebookInteractionResponses(Context context, String publishingChannelId, String parentItemId, String afterKey, String beforeKey, String limit) {
        super(context, FacebookMonitoringObjects.class);
        this.parentItemId = parentItemId;

        this.publishingChannelId = publishingChannelId;

        this.afterKey = afterKey;
        this.beforeKey = beforeKey;
        this.limit = limit;
    }

    @Override
    public String getUrl() {
        return "api/v4/monitoring/facebook/" +
                "interaction/" +
                parentItemId +
                "/responses/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();

        // The two keys are checked independently, so both can be sent on the same request; nothing
        // here makes the caller choose one.
        if (StringUtils.isNotBlank(afterKey)) {
            map.put("after_key", afterKey);
        }
        if (StringUtils.isNotBlank(beforeKey)) {
            map.put("before_key", beforeKey);
        }
        // limit is a string sent verbatim, e.g. "25" gives limit=25, with no numeric check.
        if (StringUtils.isNotBlank(limit)) {
            map.put("limit", limit);
        }
        if (StringUtils.isNotBlank(publishingChannelId)) {
            map.put("publishing_channel_id", publishingChannelId);
        }

        return map;
    }
}
