/*
 * Exchanges an authorization code for a token through the base POST request. The code and the
 * grant type go into the parameter map. The client id and secret travel only in a Basic
 * Authorization header.
 */
package com.bravadex.api.request.auth;

import android.content.Context;
import android.util.Base64;

import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.AuthTokenData;

import java.util.HashMap;
import java.util.Map;

/**
 * Exchange an authorization code for a token
 */
public class ApiPostAuthToken extends BaseHttpPostSpiceRequest<AuthTokenData> {
    private String code;
    private String clientId;
    private String clientSecret;

    public ApiPostAuthToken(Context context, String code, String clientId, String clientSecret) {
        super(context, AuthTokenData.class);
        // Called in the constructor, so the request is marked for HTTPS before it can ever be
        // executed.
        setForceHttps(true);
        this.code = code;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @Override
    public String getUrl() {
        return "auth/v5/token/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        return params;
    }

    @Override
    public String getCustomAuthHeader() {
        String clientAndSecret = clientId + ":" + clientSecret;
        // NO_WRAP keeps the Base64 text on one line, because a line break would split the header.
        // getBytes() uses the platform default charset. For example, id "app" and secret "s" are
        // encoded from "app:s".
        String encoded = Base64.encodeToString(clientAndSecret.getBytes(), Base64.NO_WRAP);
        return "Basic " + encoded;
    }

}
