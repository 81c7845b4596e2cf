/*
 * Describes a GET for terms on a fixed path. getParams always asks for up to 1000 results and adds
 * only the filters that carry a value.
 */
package com.bravadex.api.request.terms;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Terms;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetTerms extends BaseHttpGetSpiceRequest<Terms> {

    private final String scopeId;
    private final String search;
    private final List<String> termIds;

    public ApiGetTerms(Context context, String scopeId, String search, List<String> termIds) {
        super(context, Terms.class);
        this.scopeId = scopeId;
        this.search = search;
        this.termIds = termIds;
    }

    @Override
    public String getUrl() {
        return "api/v5/term/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> params = new HashMap<>();
        params.put("limit", "1000");
        // isNotBlank skips null, empty and whitespace-only values, so a scope of "  " sends no
        // scope filter.
        if (StringUtils.isNotBlank(scopeId)) {
            params.put("scope_ids", scopeId);
        }
        if (StringUtils.isNotBlank(search)) {
            params.put("search", search);
        }
        // An empty id list is dropped here, the same as null, rather than sending an empty ids
        // value as ApiGetStreams does.
        if (termIds != null && !termIds.isEmpty()) {
            params.put("ids", StringUtils.join(termIds, ","));
        }
        return params;
    }
}
