/*
 * Fetches a single v5 post by id within a scope, optionally asking for extra related data. The
 * constructor turns each IncludeOption into its API string once, and getParams() joins those
 * strings and adds the scope.
 */
package com.bravadex.api.request.posts;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.IncludeOption;
import com.bravadex.sdk.dto.PostV5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetPost extends BaseHttpGetSpiceRequest<PostV5> {

    private String id;
    private String scopeId;
    private List<String> include;

    public ApiGetPost(Context context, String id, String scopeId, List<IncludeOption> options) {
        super(context, PostV5.class);
        this.id = id;
        this.scopeId = scopeId;

        // A null or empty options list leaves include null, so getParams() then sends no include
        // key.
        if (options != null && !options.isEmpty()) {
            include = new ArrayList<>();
            for (IncludeOption option : options) {
                // Each option is stored as its API value at construction time, not as the enum.
                include.add(option.getApiValue());
            }
        }
    }

    @Override
    public String getUrl() {
        return "api/v5/post/" + id;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // scope_ids is always put and holds a single scope id, not a joined list.
        params.put("scope_ids", this.scopeId);

        if (include != null && !include.isEmpty()) {
            // The values are comma-joined in the order the options were given, for example "a,b".
            params.put("include", StringUtils.join(include, ","));
        }

        return params;
    }

}
