/*
 * Builds a GET request for the ancestor chain of one Facebook interaction, identified by
 * facebookId in the path. All other inputs are optional filters: getParams adds each only when it
 * is set, so a request built with nulls and false sends an empty map.
 */
package com.bravadex.api.request.monitoring.details;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.FacebookMonitoringObjectsList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetFacebookInteractionAncestors extends BaseHttpGetSpiceRequest<FacebookMonitoringObjectsList> {

    private final String facebookId;
    private final boolean includeRoot;
    private final String publishingChannelId;
    private final String limit;
    private final List<String> types;

    public ApiGetFacebookInteractionAncestors(Context context, String publishingChannelId, String facebookId, boolean includeRoot, String limit, List<String> types) {
        super(context, FacebookMonitoringObjectsList.class);
        this.facebookId = facebookId;
        this.includeRoot = includeRoot;
        this.publishingChannelId = publishingChannelId;
        this.limit = limit;
        this.types = types;
    }

    @Override
    public String getUrl() {
        return "api/v4/monitoring/facebook/" +
                "interaction/" +
                facebookId +
                "/ancestors/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // include_root is either sent as true or left out; false is never sent explicitly.
        if (includeRoot) {
            map.put("include_root", "true");
        }
        // limit stays a string and is sent verbatim; blank values are skipped rather than sent as
        // empty.
        if (StringUtils.isNotBlank(limit)) {
            map.put("limit", limit);
        }
        if (StringUtils.isNotBlank(publishingChannelId)) {
            map.put("publishing_channel_id", publishingChannelId);
        }
        // Types are joined with commas, e.g. [a, b] gives types=a,b; a null or empty list omits
        // the key.
        if (types != null && types.size() > 0) {
            map.put("types", StringUtils.join(types,","));
        }
        return map;
    }
}
