/*
 * Creates a v5 post from PostV5Data and expects a PostV5 back. The input DTO is converted to a
 * generic map for getObjectParams(), and getParams() returns null.
 */
package com.bravadex.api.request.posts;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.PostV5;
import com.bravadex.sdk.dto.PostV5Data;

import java.util.HashMap;
import java.util.Map;

public class ApiPostV5Post extends BaseHttpPostSpiceRequest<PostV5> {

    private PostV5Data postV5Data;

    public ApiPostV5Post(Context context, PostV5Data postV5Data) {
        super(context, PostV5.class);
        this.postV5Data = postV5Data;
    }

    @Override
    public String getUrl() {
        return "api/v5/post/";
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    protected Object getObjectParams() {
        // A new ObjectMapper is made on each call. convertValue gives a map keyed by the DTO's
        // Jackson property names.
        ObjectMapper oMapper = new ObjectMapper();
        HashMap<String, Object> ostMap
                = oMapper.convertValue(this.postV5Data, HashMap.class);
        return ostMap;
    }
}
