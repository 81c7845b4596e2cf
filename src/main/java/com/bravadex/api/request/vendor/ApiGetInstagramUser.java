/*
 * Fetches an Instagram user profile by GET, typed to InstagramUser. The user id is appended to the
 * users path, and the channel id is sent as _prclt_channel_id.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.InstagramUser;

import java.util.HashMap;
import java.util.Map;

public class ApiGetInstagramUser extends BaseHttpGetSpiceRequest<InstagramUser>{
    private final String instagramUserId;
    private final String channelId;
    public ApiGetInstagramUser(Context context, String instagramUserId, String channelId) {
        super(context, InstagramUser.class);
        this.instagramUserId = instagramUserId;
        this.channelId = channelId;
    }

    @Override
    public String getUrl() {
        // For user 7 this is api/v5/v5/vendor/instagram/v1/users/7, the prefix of the
        // ApiGetInstagramRecentPosts URL.
        return "api/v5/v5/vendor/instagram/v1/users/" + instagramUserId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("_prclt_channel_id", this.channelId);
        return params;
    }
}
