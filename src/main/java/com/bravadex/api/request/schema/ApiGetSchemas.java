/*
 * Lists schemas for a set of scopes with a GET to the v5 schema collection, optionally filtered by
 * status and type and paged. getParams always includes scope_ids. The status and type filters and
 * the pagination entries are added only when they carry a value.
 */
package com.bravadex.api.request.schema;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.Schemas;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetSchemas extends BaseHttpGetSpiceRequest<Schemas> {
    private List<String> scopeIds;
    private List<String> statuses;
    private String type;
    private PaginationData paginationData;

    /**
     * A SpiceRequest which wraps a HttpRequest to get the schemas
     *
     * @param context       Android context
     * @param scopeIds      The scope UIDs to query
     */
    public ApiGetSchemas(Context context, List<String> scopeIds, List<String> statuses, String type,
                         PaginationData paginationData) {
        super(context, Schemas.class);
        this.scopeIds = scopeIds;
        this.statuses = statuses;
        this.type = type;
        this.paginationData = paginationData;
    }

    @Override
    public String getUrl() {
        return "api/v5/schema/";
    }

    @Override
    public Map<String,String> getParams() {
        Map<String,String> params = new HashMap<String, String>();
        // Scope UIDs are comma-joined, so ["s1","s2"] gives scope_ids=s1,s2.
        params.put("scope_ids", StringUtils.join(scopeIds, ","));

        // A null or empty status list sends no statuses parameter at all; ["draft","live"] would
        // send statuses=draft,live.
        if(statuses != null && !statuses.isEmpty()) {
            params.put("statuses", StringUtils.join(statuses, ","));
        }

        // isNotBlank skips null, empty and whitespace-only values, so a type of " " sends no type
        // filter.
        if(StringUtils.isNotBlank(type)) {
            params.put("type", type);
        }

        // When pagination data is present, it writes its entries into the same map.
        if(paginationData != null) paginationData.addToParamsMap(params);

        return params;
    }
}
