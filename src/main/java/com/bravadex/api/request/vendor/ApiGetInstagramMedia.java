/*
 * Fetches one Instagram media item by GET, typed to InstagramMedia. The media id is appended to
 * the api/v5/v5/vendor/instagram/v1/media/ path, and the channel id is sent as _prclt_channel_id.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.InstagramMedia;

import java.util.HashMap;
import java.util.Map;

/**
 * Get /media
 */
public class ApiGetInstagramMedia extends BaseHttpGetSpiceRequest<InstagramMedia> {
    private final String channelId;
    private final String mediaId;
    public ApiGetInstagramMedia(Context context, String channelId, String mediaId) {
        super(context,InstagramMedia.class);
        this.channelId = channelId;
        this.mediaId = mediaId;
    }

    @Override
    public String getUrl() {
        // For media id 42 the URL becomes api/v5/v5/vendor/instagram/v1/media/42.
        return "api/v5/v5/vendor/instagram/v1/media/" + this.mediaId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("_prclt_channel_id", this.channelId);
        return params;
    }
}
