/*
 * Removes a like from a Facebook object by sending a DELETE to api/v4/vendor/facebook/likes, typed
 * to SuccessStatus. The object id and publishing channel id go in as parameters.
 * ApiPostFacebookLike shares the URL and keys; only the HTTP method differs.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpDeleteSpiceRequest;
import com.bravadex.sdk.dto.SuccessStatus;

import java.util.HashMap;
import java.util.Map;

public class ApiDeleteFacebookLike extends BaseHttpDeleteSpiceRequest<SuccessStatus> {

    private final String facebookObjId;
    private final String publishingChannelId;

    /**
     * Takes the object id first and the channel id second, the reverse of the Twitter requests in
     * this package.
     */
    public ApiDeleteFacebookLike(Context context, String facebookObjId, String publishingChannelId) {
        super(context, SuccessStatus.class);

        this.facebookObjId = facebookObjId;
        this.publishingChannelId = publishingChannelId;
    }

    @Override
    public String getUrl() {
        return "api/v4/vendor/facebook/likes";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("fb_object_id", facebookObjId);
        params.put("_prclt_publishing_channel_id", publishingChannelId);
        return params;
    }
}
