/*
 * Builds a GET request for the topics owned by one licence and reads them as Topics. The owner is
 * sent as a prefixed UID, so licence id "42" becomes owner_uid "license:42".
 */
package com.bravadex.api.request.content;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Topics;

import java.util.HashMap;
import java.util.Map;

public class ApiGetTopics extends BaseHttpGetSpiceRequest<Topics> {

    private String licenceId;

    public ApiGetTopics(Context context, String licenceId) {
        super(context, Topics.class);
        this.licenceId = licenceId;
    }

    @Override
    public String getUrl() {
        return "api/v4/tag/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("owner_uid", "license:" + licenceId);
        return params;
    }
}
