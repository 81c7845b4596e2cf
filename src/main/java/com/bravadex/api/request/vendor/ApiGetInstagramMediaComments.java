/*
 * Fetches the comments on one Instagram media item by GET, typed to InstagramMediaComments. The
 * path is the media path plus /comments, and the channel id is sent as _prclt_channel_id.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.InstagramMediaComments;

import java.util.HashMap;
import java.util.Map;

/**
 * Get media comments
 */
public class ApiGetInstagramMediaComments extends BaseHttpGetSpiceRequest<InstagramMediaComments>{
    private final String channelId;
    private final String mediaId;
    public ApiGetInstagramMediaComments(Context context, String channelId, String mediaId) {
        super(context, InstagramMediaComments.class);
        this.channelId = channelId;
        this.mediaId = mediaId;
    }

    @Override
    public String getUrl() {
        // For media id 42 this gives api/v5/v5/vendor/instagram/v1/media/42/comments, which is the
        // ApiGetInstagramMedia URL with /comments added.
        return "api/v5/v5/vendor/instagram/v1/media/" + this.mediaId + "/comments";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("_prclt_channel_id", this.channelId);
        return params;
    }
}
