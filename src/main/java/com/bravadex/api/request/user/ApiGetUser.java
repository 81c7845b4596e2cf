/*
 * Fetches users by id through a GET on api/v3/users, typed to Users. The single id is sent as the
 * ids parameter, and a bearer header is added only when a token was supplied.
 */
package com.bravadex.api.request.user;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Users;

import java.util.HashMap;
import java.util.Map;

public class ApiGetUser extends BaseHttpGetSpiceRequest<Users> {

    private final String userId;
    private final String oauth2TokenKey;

    public ApiGetUser(Context context, String userId, String oauth2Token) {
        super(context, Users.class);

        this.userId = userId;

        this.oauth2TokenKey = oauth2Token;
    }

    @Override
    public String getUrl() {
        return "api/v3/users";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ids", userId);
        return params;
    }

    @Override
    public String getCustomAuthHeader() {
        // A null token gives a null header instead of the text "Bearer null", so this request can
        // be built without a token.
        if (oauth2TokenKey != null)
            return "Bearer " + oauth2TokenKey;
        return null;
    }
}
