/*
 * Builds a GET request for the comments on one object and reads them as Comments. getParams always
 * sends the object id and a fixed order, oldest update first, and adds the user include, context
 * type and limit only when they are set.
 */
package com.bravadex.api.request.comment;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Comments;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetComment extends BaseHttpGetSpiceRequest<Comments> {

    private final String objectUID;

    private final boolean includeUsers;

    private final String contextType;

    private final Integer limit;

    public ApiGetComment(Context context, String objectUID, boolean includeUsers, String contextType, Integer limit) {
        super(context, Comments.class);
        this.objectUID = objectUID;
        this.includeUsers = includeUsers;
        this.contextType = contextType;
        this.limit = limit;
    }

    @Override
    public String getUrl() {
        return "api/v5/comment/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("object_id", objectUID);
        if (includeUsers) {
            params.put("include", "user_id");
        }
        // isNotBlank skips null, empty and whitespace-only context types, so "  " sends no context
        // filter.
        if (StringUtils.isNotBlank(contextType)) {
            params.put("context_type", contextType);
        }
        // A null limit leaves the count to the server; a limit of 20 is sent as "20".
        if (limit != null) {
            params.put("limit", limit.toString());
        }
        params.put("order_by", "updated_at");
        params.put("order_direction", "asc");
        return params;
    }
}
