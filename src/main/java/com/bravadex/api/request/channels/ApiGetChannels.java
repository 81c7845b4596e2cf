/*
 * Builds a GET request for the channels under one or more scopes, optionally paged, and reads the
 * reply as a Channels object. The constructor stores the inputs, and getParams turns them into
 * query parameters when it is called.
 */
package com.bravadex.api.request.channels;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.Channels;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetChannels extends BaseHttpGetSpiceRequest<Channels> {

    private List<String> scopeIds;

    private PaginationData paginationData;

    public ApiGetChannels(Context context, List<String> scopeIds, PaginationData paginationData) {
        super(context, Channels.class);
        this.scopeIds = scopeIds;
        this.paginationData = paginationData;
    }

    @Override
    public String getUrl() {
        return "api/v5/channel/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Scope ids are sent as one comma-joined value, so ["a","b"] becomes "a,b" and an empty
        // list gives an empty string.
        params.put("scope_ids", StringUtils.join(scopeIds, ","));
        if (paginationData != null) {
            paginationData.addToParamsMap(params);
        }
        return params;
    }
}
