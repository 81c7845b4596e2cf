/*
 * Builds a GET request for one Facebook interaction, e.g. feedId "F1" gives
 * api/v4/monitoring/facebook/interaction/F1. The publishing channel is optional and is sent as
 * publishing_channel_id only when non-blank, so without it the parameter map is empty.
 */
package com.bravadex.api.request.monitoring.details;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.FacebookMonitoringObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetFacebookInteractionItem extends BaseHttpGetSpiceRequest<FacebookMonitoringObject> {

    private String publishingChannelId;
    private String feedId;

    public ApiGetFacebookInteractionItem(Context context, String publishingChannelId, String feedId) {
        super(context, FacebookMonitoringObject.class);
        this.publishingChannelId = publishingChannelId;
        this.feedId = feedId;
    }

    @Override
    public String getUrl() {
        // Unlike the ancestors and responses paths, this one has no trailing slash.
        return "api/v4/monitoring/facebook/" +
                "interaction/" +
                feedId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        if (StringUtils.isNotBlank(publishingChannelId)) {
            map.put("publishing_channel_id", publishingChannelId);
        }
        return map;
    }
}
