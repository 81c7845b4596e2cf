/*
 * Builds a GET request for interactions and reads them as Interactions. The results are filtered
 * by scopes, by a list of ids and by platform, and capped by a limit; getParams sends all four on
 * every call.
 */
package com.bravadex.api.request.interaction;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Interactions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetInteractions extends BaseHttpGetSpiceRequest<Interactions> {

    private final String platform;

    private final List<String> ids;

    private final List<String> scopeUIDs;

    private final int limit;

    public ApiGetInteractions(Context context, List<String> scopeUIDs, List<String> ids, String platform, int limit) {
        super(context, Interactions.class);
        this.scopeUIDs = scopeUIDs;
        this.ids = ids;
        this.platform = platform;
        this.limit = limit;
    }

    @Override
    public String getUrl() {
        return "api/v5/interaction/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Both lists are comma-joined, so ["x","y"] becomes "x,y", and an empty list sends an
        // empty value.
        params.put("scope_ids", StringUtils.join(scopeUIDs, ","));
        params.put("xids", StringUtils.join(ids, ","));
        params.put("platform", platform);
        // The int is turned into text by concatenation, so 50 becomes "50"; zero and negative
        // values are sent as they are.
        params.put("limit", "" + limit);
        return params;
    }
}
