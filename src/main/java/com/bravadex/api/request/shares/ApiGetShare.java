/*
 * Fetches a single share by id with a GET to the v4 share endpoint. The id goes in the path, no
 * query parameters are sent, and the reply maps to SingleShare.
 */
package com.bravadex.api.request.shares;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.SingleShare;

import java.util.Map;

public class ApiGetShare extends BaseHttpGetSpiceRequest<SingleShare> {
    private final String shareId;

    public ApiGetShare(Context context, String shareId) {
        super(context, SingleShare.class);
        this.shareId = shareId;
    }

    @Override
    public String getUrl() {
        return "api/v4/share/"+shareId;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }
}
