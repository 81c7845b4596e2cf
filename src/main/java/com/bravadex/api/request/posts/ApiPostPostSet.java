/*
 * Creates a post set by sending PostSetData as a generic map and decoding the reply into
 * PostSetData. getParams() is null and getUrlParams() is empty, so the object from
 * getObjectParams() carries all the data.
 */
package com.bravadex.api.request.posts;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.PostSetData;

import java.util.HashMap;
import java.util.Map;

public class ApiPostPostSet extends BaseHttpPostSpiceRequest<PostSetData> {

    private final PostSetData postSetData;

    public ApiPostPostSet(Context context, PostSetData postSetData) {
        super(context, PostSetData.class);
        this.postSetData = postSetData;
    }

    @Override
    public String getUrl() {
        return "api/v4/post_set/";
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Map<String, String> getUrlParams() {
        // An empty but non-null map, so no URL parameters are added.
        Map<String, String> paramsMap = new HashMap<>();
        return paramsMap;
    }

    @Override
    protected Object getObjectParams() {
        // Jackson's convertValue maps the DTO's properties to map keys using its normal bean and
        // annotation rules.
        ObjectMapper oMapper = new ObjectMapper();
        HashMap<String, Object> ostMap
                = oMapper.convertValue(this.postSetData, HashMap.class);
        return ostMap;
    }
}
