/*
 * Fetches the data of a single brief through the base GET request, with the brief id appended to
 * the brief path.
 */
package com.bravadex.api.request.brief;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.BriefData;

import java.util.Map;

/**
 * API call to retrieve Brief data
 */
public class ApiGetBriefData extends BaseHttpGetSpiceRequest<BriefData> {
    private final String briefId;

    public ApiGetBriefData(Context context, String briefId) {
        super(context, BriefData.class);
        this.briefId = briefId;
    }

    @Override
    public String getUrl() {
        // No trailing slash is added after the id, unlike the list endpoint's path.
        return "api/v4/brief/" + briefId;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns null rather than an empty map, so no query parameters are sent.
        return null;
    }
}
