/*
 * Creates a brief by posting it through the base POST request. The body comes from
 * getObjectParams(), while the query map is null and the URL parameter map is empty.
 */
package com.bravadex.api.request.brief;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.Brief;

import java.util.HashMap;
import java.util.Map;

/**
 * Post a Brief to the API
 */
public class ApiPostBrief extends BaseHttpPostSpiceRequest<Brief> {
    private final Brief brief;

    public ApiPostBrief(Context context, Brief brief) {
        super(context, Brief.class);
        this.brief = brief;
    }

    @Override
    public String getUrl() {
        return "api/v4/brief/";
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Map<String, String> getUrlParams() {
        Map<String, String> params = new HashMap<>();

        return params;
    }

    @Override
    protected Object getObjectParams() {
        ObjectMapper mapper = new ObjectMapper();
        // Jackson converts the Brief into a map using its own annotations and property rules, so
        // the body holds whatever fields Jackson serializes. A new ObjectMapper is created on each
        // call.
        HashMap<String, Object> map = mapper.convertValue(brief, HashMap.class);
        return map;
    }
}
