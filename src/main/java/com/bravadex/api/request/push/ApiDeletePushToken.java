/*
 * Deletes a registered mobile push token by its UID. The request is authenticated with the
 * caller's OAuth2 token through getCustomAuthHeader. loadDataFromNetwork builds the DELETE itself
 * from getFullUrl, applies configureRequest and executes it. It reports the outcome as a Boolean
 * rather than parsing a response body.
 */
package com.bravadex.api.request.push;

import android.content.Context;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bravadex.api.request.BaseHttpDeleteSpiceRequest;

import java.util.HashMap;
import java.util.Map;

public class ApiDeletePushToken extends BaseHttpDeleteSpiceRequest<Boolean> {

    private final String pushTokenUID;
    private final String oauth2TokenKey;

    public ApiDeletePushToken(Context context, String pushTokenUID, String oauth2TokenKey) {
        super(context, Boolean.class);
        this.pushTokenUID = pushTokenUID;
        this.oauth2TokenKey = oauth2TokenKey;
    }

    @Override
    public String getUrl() {
        return "api/v5/mobile_app_push_token/"+ pushTokenUID;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns an empty map rather than null, since the token UID already travels in the path.
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    public String getCustomAuthHeader() {
        return "Bearer " + oauth2TokenKey;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        String url = getFullUrl();
        HttpRequest request = getHttpRequestFactory().buildDeleteRequest(new GenericUrl(url));
        configureRequest(request);
        HttpResponse httpResponse = request.execute();
        // Only a 204 No Content counts as success; any other status returned here, including 200,
        // yields false.
        Boolean success = httpResponse.getStatusCode() == 204;
        // The body is never read, so the connection is released straight after checking the
        // status.
        httpResponse.disconnect();
        return success;
    }
}
