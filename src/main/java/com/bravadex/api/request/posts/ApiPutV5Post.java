/*
 * Updates one post with a PUT to an endpoint addressed by the post's id. getParams returns null
 * for query parameters, and the body comes from getObjectParams. That method converts the whole
 * PostV5Data into a map with Jackson, then removes the id, ownership, timestamp, link, asset,
 * ingestion and workflow keys before sending.
 */
package com.bravadex.api.request.posts;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPutSpiceRequest;
import com.bravadex.sdk.dto.PostV5;
import com.bravadex.sdk.dto.PostV5Data;

import java.util.HashMap;
import java.util.Map;

public class ApiPutV5Post extends BaseHttpPutSpiceRequest<PostV5> {

    private PostV5Data postV5Data;

    public ApiPutV5Post(Context context, PostV5Data postV5Data) {
        super(context, PostV5.class);
        this.postV5Data = postV5Data;
    }

    @Override
    public String getUrl() {
        return "api/v5/post/" + postV5Data.getId();
    }

    @Override
    public Map<String, String> getParams() {
       return null;
    }

    @Override
    protected Object getObjectParams() {
        ObjectMapper mapper = new ObjectMapper();
        // The keys removed below must match the property names Jackson produces for PostV5Data; a
        // key that does not match stays in the body.
        HashMap<String, Object> map = mapper.convertValue(postV5Data, HashMap.class);
        map.remove("id");
        map.remove("asset_ids");
        map.remove("user_id");
        map.remove("created_at");
        map.remove("updated_at");
        map.remove("ingested");
        map.remove("link_ids");
        map.remove("approval_workflow_id");

        return map;
    }
}
