/*
 * Lists canned responses in a set of scopes, optionally narrowed to license channels and paged.
 * getParams turns the constructor's lists into comma-joined query values. When pagination data is
 * given, it writes its own entries into the same map.
 */
package com.bravadex.api.request.responses;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.CannedResponses;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetCannedResponses extends BaseHttpGetSpiceRequest<CannedResponses> {

    private final List<String> scopeIds;
    private final List<String> licenseChannelIds;
    private final PaginationData paginationData;

    /**
     * A SpiceRequest which wraps a HttpRequest
     *
     * @param context                    Android context
     * @param scopeIds                   The scope UIDs to query
     * @param licenseChannelIds          The available_for IDs to query
     */
    public ApiGetCannedResponses(Context context, @NonNull List<String> scopeIds, List<String> licenseChannelIds,
                                 PaginationData paginationData) {
        super(context, CannedResponses.class);
        this.scopeIds = scopeIds;
        this.licenseChannelIds = licenseChannelIds;
        this.paginationData = paginationData;
    }

    @Override
    public String getUrl() {
        return "api/v5/canned_response/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> params = new HashMap<>();

        // scope_ids is always sent and its list is joined without a null check, which is why the
        // constructor marks it NonNull; for scopes ["a","b"] the value is "a,b".
        params.put("scope_ids", StringUtils.join(scopeIds, ","));
        // The available_for_ids filter is left out entirely when the list is null or empty,
        // instead of being sent as an empty value.
        if(licenseChannelIds != null && !licenseChannelIds.isEmpty()) {
            params.put("available_for_ids", StringUtils.join(licenseChannelIds, ","));
        }

        // Pagination is optional; when present it adds its entries to the same params map.
        if(paginationData != null) paginationData.addToParamsMap(params);

        return params;
    }

}
