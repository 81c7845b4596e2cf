/*
 * Fetches an Instagram user's recent media by GET, typed to InstagramRecentMedia. The path is
 * built from the user id, and the channel id is sent as _prclt_channel_id.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.InstagramRecentMedia;

import java.util.HashMap;
import java.util.Map;

public class ApiGetInstagramRecentPosts extends BaseHttpGetSpiceRequest<InstagramRecentMedia>{
    private final String instagramUserId;
    private final String channelId;
    /**
     * The user id comes first and the channel id second, the reverse of the Instagram media
     * requests, which take the channel id first.
     */
    public ApiGetInstagramRecentPosts(Context context, String instagramUserId, String channelId ) {
        super(context, InstagramRecentMedia.class);
        this.instagramUserId = instagramUserId;
        this.channelId = channelId;
    }

    @Override
    public String getUrl() {
        // For user 7 the URL is api/v5/v5/vendor/instagram/v1/users/7/media/recent.
        return "api/v5/v5/vendor/instagram/v1/users/" + this.instagramUserId + "/media/recent";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("_prclt_channel_id", this.channelId);
        return params;
    }
}
