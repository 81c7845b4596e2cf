/*
 * Lists the shares received by one license with a GET to the v4 share collection, optionally
 * paged. getParams prefixes the license id with "license:" to form the recipient filter. When
 * pagination data is present, it adds its entries to the same map.
 */
package com.bravadex.api.request.shares;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.Shares;

import java.util.HashMap;
import java.util.Map;

public class ApiGetShares extends BaseHttpGetSpiceRequest<Shares> {
    private final String licenseId;
    private final PaginationData paginationData;

    public ApiGetShares(Context context, String licenseId, PaginationData paginationData) {
        super(context, Shares.class);
        this.licenseId = licenseId;
        this.paginationData = paginationData;
    }

    @Override
    public String getUrl() {
        return "api/v4/share/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // For license id 42 this sends recipient_uids=license:42.
        params.put("recipient_uids", "license:"+licenseId);
        if (paginationData != null) {
            paginationData.addToParamsMap(params);
        }
        return params;
    }
}
