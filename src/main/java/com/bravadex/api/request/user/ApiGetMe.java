/*
 * Builds an authenticated GET for the current user at api/v5/me, typed to SingleUser, with a
 * bearer header made from the token given at construction and no query parameters.
 */
package com.bravadex.api.request.user;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.SingleUser;

import java.util.Map;

public class ApiGetMe extends BaseHttpGetSpiceRequest<SingleUser> {

    private final String oauth2TokenKey;

    public ApiGetMe(Context context, String oauth2Token) {
        super(context, SingleUser.class);

        this.oauth2TokenKey = oauth2Token;
    }

    @Override
    public String getUrl() {
        return "api/v5/me";
    }

    @Override
    public String getCustomAuthHeader() {
        return "Bearer " + oauth2TokenKey;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns null rather than an empty map, since this endpoint takes no query parameters.
        return null;
    }
}
