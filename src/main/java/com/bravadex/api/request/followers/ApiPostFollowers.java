/*
 * Builds a POST request that adds several followers in one call, sending them as a JSON list of
 * property maps and reading the reply as Followers.
 */
package com.bravadex.api.request.followers;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.Follower;
import com.bravadex.sdk.dto.Followers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiPostFollowers extends BaseHttpPostSpiceRequest<Followers> {

    private final List<Follower> followers;

    public ApiPostFollowers(Context context, List<Follower> followers) {
        super(context, Followers.class);
        this.followers = followers;
    }

    @Override
    public String getUrl() {
        return "api/v4/follower/";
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
        // The TypeReference makes Jackson turn each Follower into its own map, so the body is a
        // list with one entry per follower in list order; an empty list becomes an empty list.
        return mapper.convertValue(followers, new TypeReference<List<Map>>() {
        });
    }

}
