/*
 * Updates an existing post set through PUT on its id-specific URL. The body is the set's
 * Jackson-mapped properties, with two keys removed, and the reply is decoded as PostSetData.
 */
package com.bravadex.api.request.posts;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPutSpiceRequest;
import com.bravadex.sdk.dto.PostSetData;

import java.util.HashMap;
import java.util.Map;

public class ApiPutPostSet extends BaseHttpPutSpiceRequest<PostSetData> {

    private final PostSetData postSetData;

    public ApiPutPostSet(Context context, PostSetData postSetData) {
        super(context, PostSetData.class);
        this.postSetData = postSetData;
    }

    @Override
    public String getUrl() {
        // postSetData must be non-null and have an id. An id of "17" targets "api/v4/post_set/17".
        return "api/v4/post_set/" + postSetData.getId();
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Map<String, String> getUrlParams() {
        // Returns an empty, non-null map of URL parameters.
        Map<String, String> paramsMap = new HashMap<>();
        return paramsMap;
    }

    @Override
    protected Object getObjectParams() {
        ObjectMapper oMapper = new ObjectMapper();
        HashMap<String, Object> ostMap
                = oMapper.convertValue(this.postSetData, HashMap.class);
        // The analytics and link entries are stripped from the converted map, so those properties
        // are left out of the returned object. Removing a key that is not present does nothing.
        ostMap.remove("analytics");
        ostMap.remove("link");
        return ostMap;
    }
}
