/*
 * Describes a GET for streams: getUrl gives the relative path, and getParams turns the scope,
 * stream and include lists into comma-separated query values.
 */
package com.bravadex.api.request.stream;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Streams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetStreams extends BaseHttpGetSpiceRequest<Streams> {

    private List<String> scopeIds;
    private List<String> streamIds;
    private List<String> include;

    public ApiGetStreams(Context context, @NonNull List<String> scopeIds, List<String> streamIds, List<String> include) {
        super(context, Streams.class);
        this.scopeIds = scopeIds;
        this.streamIds = streamIds;
        this.include = include;
    }

    @Override
    public String getUrl() {
        return "api/v5/stream/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // scope_ids is always sent, since the list is marked non-null; a list of "a" and "b"
        // becomes "a,b".
        params.put("scope_ids", StringUtils.join(scopeIds, ","));
        // Stream ids and include are optional. A null list leaves its parameter out, while an
        // empty list sends an empty value.
        if (streamIds != null) {
            params.put("ids", StringUtils.join(streamIds, ","));
        }

        if (include != null) {
            params.put("include", StringUtils.join(include, ","));
        }

        return params;
    }
}
