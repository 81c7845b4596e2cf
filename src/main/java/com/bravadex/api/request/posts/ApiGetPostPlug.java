/*
 * Fetches plug data for posts named by a single id string. The constructor stores that string and
 * getParams() sends it unchanged.
 */
package com.bravadex.api.request.posts;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Plugs;

import java.util.HashMap;
import java.util.Map;

public class ApiGetPostPlug extends BaseHttpGetSpiceRequest<Plugs> {

    private final String postIds;

    public ApiGetPostPlug(Context context, String postIds) {
        super(context, Plugs.class);
        this.postIds = postIds;
    }

    @Override
    public String getUrl() {
        return "api/v4/post/plug/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // postIds is sent as given, with no splitting or joining, so a caller who wants several
        // posts must pass an already joined string.
        params.put("post_ids", this.postIds);
        return params;
    }
}
