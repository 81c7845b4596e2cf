/*
 * Fetches the platforms available to a set of scopes, with optional paging. The scope ids and
 * paging are stored by the constructor, and getParams() turns them into a parameter map.
 */
package com.bravadex.api.request.platform;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.Platforms;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetPlatforms extends BaseHttpGetSpiceRequest<Platforms> {

    private List<String> scopeIds;
    private PaginationData paginationData;

    public ApiGetPlatforms(Context context, List<String> scopeIds, PaginationData paginationData){
        super(context, Platforms.class);
        this.scopeIds = scopeIds;
        this.paginationData = paginationData;
    }

    @Override
    public String getUrl() {
        return "api/v5/platform/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The key is always put. ["s1","s2"] is joined to "s1,s2", and an empty list gives "".
        params.put("scope_ids", StringUtils.join(scopeIds, ","));

        // PaginationData writes its keys last, so any key it shares with the map replaces the
        // entry above.
        if(paginationData != null){
            paginationData.addToParamsMap(params);
        }

        return params;
    }
}
