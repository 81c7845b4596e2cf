/*
 * Looks up a Facebook user through a GET on api/v4/vendor/facebook/users/show, typed to
 * FacebookUser. The user id and publishing channel id are passed as query parameters.
 */
package com.bravadex.api.request.vendor;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.FacebookUser;

import java.util.HashMap;
import java.util.Map;

public class ApiGetFacebookUserInfo extends BaseHttpGetSpiceRequest<FacebookUser> {

    private final String facebookUserId;
    private final String publishingChannelId;

    /**
     * The user id comes first and the channel id second. Both are stored unchecked, so a null ends
     * up in the parameter map as a null value.
     */
    public ApiGetFacebookUserInfo(Context context, String facebookUserId, String publishingChannelId) {
        super(context, FacebookUser.class);

        this.facebookUserId = facebookUserId;
        this.publishingChannelId = publishingChannelId;
    }

    @Override
    public String getUrl() {
        return "api/v4/vendor/facebook/users/show";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("fb_user_id", facebookUserId);
        params.put("_prclt_publishing_channel_id", publishingChannelId);
        return params;
    }
}
