/*
 * Fetches the blocked account ids for one publishing channel through a GET on
 * api/v4/vendor/twitter/blocks/ids, typed to TwitterBlocks, with the channel id as the only
 * parameter.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.TwitterBlocks;

import java.util.HashMap;
import java.util.Map;

public class ApiGetTwitterBlocks extends BaseHttpGetSpiceRequest<TwitterBlocks> {

    private final String publishingChannelId;

    public ApiGetTwitterBlocks(Context context, String publishingChannelId) {
        super(context, TwitterBlocks.class);

        this.publishingChannelId = publishingChannelId;
    }

    @Override
    public String getUrl() {
        return "api/v4/vendor/twitter/blocks/ids";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // No paging or other parameters are added, so every request for a given channel builds the
        // same URL and this single key.
        params.put("_prclt_publishing_channel_id", publishingChannelId);
        return params;
    }
}
