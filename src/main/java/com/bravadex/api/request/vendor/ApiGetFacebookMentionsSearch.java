/*
 * Searches Facebook pages by text through a GET on api/v5/vendor/facebook/v2.3/search, typed to
 * FacebookMentions. The constructor fixes the requested fields. getParams then assembles a fixed
 * limit of 10, the page type, the joined field list, one channel-or-scope id and the query text.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.android.utils.Lists;
import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.FacebookMentions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetFacebookMentionsSearch extends BaseHttpGetSpiceRequest<FacebookMentions> {

    private String channelUID;
    private String scopeUID;
    private String searchText;
    private List<String> fields;

    public ApiGetFacebookMentionsSearch(Context context, String channelUID, String scopeUID, String searchText) {
        super(context, FacebookMentions.class);

        this.channelUID = channelUID;
        this.scopeUID = scopeUID;
        this.searchText = searchText;
        // The list is always name and picture, and StringUtils.join later turns it into
        // "name,picture".
        fields = Lists.newArrayList("name", "picture");
    }

    @Override
    public String getUrl() {
        return "api/v5/vendor/facebook/v2.3/search";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "10");
        params.put("type", "page");
        params.put("fields", StringUtils.join(fields, ","));
        // A channel id wins over a scope id. The scope id is sent only when the channel id is
        // null, and neither is sent when both are null.
        if (channelUID != null)
            params.put("_prclt_channel_id", channelUID);
        else if (scopeUID != null)
            params.put("_prclt_scope_id", scopeUID);
        params.put("q", searchText);
        return params;
    }
}
