/*
 * Lists tokens for one license on the v4 API, adding license_id and, when given, the pagination
 * settings as query parameters.
 */
package com.bravadex.api.request.tokens;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.Tokens;

import java.util.HashMap;
import java.util.Map;

public class ApiGetTokens extends BaseHttpGetSpiceRequest<Tokens> {

    private final PaginationData paginationData;
    private final String licenseId;

    public ApiGetTokens(Context context, String licenseId, PaginationData paginationData) {
        super(context, Tokens.class);
        this.licenseId = licenseId;
        this.paginationData = paginationData;
    }

    @Override
    public String getUrl() {
        return "api/v4/token/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> params = new HashMap<>();
        // license_id is always added, whatever its value.
        params.put("license_id", licenseId);
        // PaginationData writes its own keys into the map, so passing null leaves every paging
        // parameter out of the query.
        if (paginationData != null) {
            paginationData.addToParamsMap(params);
        }
        return params;
    }
}
