/*
 * Builds a GET request for one Instagram interaction, identified by commentId in the path, e.g.
 * "C5" gives api/v4/monitoring/instagram/interaction/C5. It mirrors the Facebook item request: the
 * only query parameter is publishing_channel_id, added when non-blank, so a null or whitespace
 * channel yields an empty map.
 */
package com.bravadex.api.request.monitoring.details;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.InstagramSingleMonitoringObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetInstagramMonitoringItem extends BaseHttpGetSpiceRequest<InstagramSingleMonitoringObject> {

    private String publishingChannelId;
    private String commentId;

    public ApiGetInstagramMonitoringItem(Context context, String publishingChannelId, String commentId) {
        super(context, InstagramSingleMonitoringObject.class);
        this.publishingChannelId = publishingChannelId;
        this.commentId = commentId;
    }

    @Override
    public String getUrl() {
        return "api/v4/monitoring/instagram/" +
                "interaction/" +
                commentId;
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
