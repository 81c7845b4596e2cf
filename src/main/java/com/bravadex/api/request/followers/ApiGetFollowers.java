/*
 * Describes a GET request listing the followers of one object, with Followers as the reply type;
 * the path is fixed, so the object is chosen only through the object_uid parameter.
 */
package com.bravadex.api.request.followers;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Followers;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the followers of an object, such as a post or a brief.
 */
public class ApiGetFollowers extends BaseHttpGetSpiceRequest<Followers> {

    private final String objectUid;

    public ApiGetFollowers(Context context, String objectUid) {
        super(context, Followers.class);
        this.objectUid = objectUid;
    }

    @Override
    public String getUrl() {
        return "api/v4/follower/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A null objectUid is put into the map as is, since HashMap accepts null values.
        params.put("object_uid", objectUid);
        return params;
    }
}
