/*
 * Lists the monitoring queries owned by one license, with optional paging. The license id and
 * paging are fixed at construction, and getParams() turns them into the request's parameter map
 * each time it is called.
 */
package com.bravadex.api.request.monitoring.streams;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.TwitterQueries;

import java.util.HashMap;
import java.util.Map;

public class ApiGetTwitterSearchQueries extends BaseHttpGetSpiceRequest<TwitterQueries> {
    private final String licenseId;
    private final PaginationData paginationData;

    public ApiGetTwitterSearchQueries(Context context, String licenseId, PaginationData paginationData) {
        super(context, TwitterQueries.class);
        this.licenseId = licenseId;
        this.paginationData = paginationData;
    }

    @Override
    public String getUrl() {
        return "api/v4/monitoring/query/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The owner is written as "license:" followed by the id, so a licenseId of "42" sends
        // owner_uid=license:42. This key is always present.
        params.put("owner_uid", "license:" + this.licenseId);
        // Paging is optional. When it is given, PaginationData adds its own keys to the same map.
        if (paginationData != null) {
            paginationData.addToParamsMap(params);
        }
        return params;
    }
}
