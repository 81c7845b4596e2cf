/*
 * Registers a mobile app push token with a POST to the push-token collection endpoint and maps the
 * reply to MobileAppPushToken. getParams returns null, and the body comes from getObjectParams.
 * That method converts the whole MobileAppPushTokenData into a map with Jackson and removes no
 * keys.
 */
package com.bravadex.api.request.push;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.MobileAppPushToken;
import com.bravadex.sdk.dto.MobileAppPushTokenData;

import java.util.HashMap;
import java.util.Map;

public class ApiPostPushToken extends BaseHttpPostSpiceRequest<MobileAppPushToken> {

    private final MobileAppPushTokenData mobileAppPushToken;

    public ApiPostPushToken(Context context, MobileAppPushTokenData mobileAppPushToken) {
        super(context, MobileAppPushToken.class);
        this.mobileAppPushToken = mobileAppPushToken;
    }

    @Override
    public String getUrl() {
        return "api/v5/mobile_app_push_token/";
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    protected Object getObjectParams() {
        ObjectMapper mapper = new ObjectMapper();
        HashMap<String, Object> map = mapper.convertValue(mobileAppPushToken, HashMap.class);
        return map;
    }
}
