/*
 * Deletes a token on the v4 API and reports whether the server answered with status 204. It
 * overrides the base network load so that it reads the status code instead of parsing a body.
 */
package com.bravadex.api.request.tokens;

import android.content.Context;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bravadex.api.request.BaseHttpDeleteSpiceRequest;

import java.util.HashMap;
import java.util.Map;

public class ApiDeleteDisconnectToken extends BaseHttpDeleteSpiceRequest<Boolean> {

    private final String tokenId;

    public ApiDeleteDisconnectToken(Context context, String tokenId) {
        super(context, Boolean.class);
        this.tokenId = tokenId;
    }

    @Override
    public String getUrl() {
        // The token id is appended as is, so it forms the last path segment, for example
        // "api/v4/token/abc".
        return "api/v4/token/" + tokenId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> params = new HashMap<>();
        // An empty map, so no query parameters are added to the delete.
        return params;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        String url = getFullUrl();
        HttpRequest httpRequest = getHttpRequestFactory().buildDeleteRequest(new GenericUrl(url));
        configureRequest(httpRequest);
        HttpResponse httpResponse = httpRequest.execute();
        // 204 No Content means the token was removed
        Boolean success = httpResponse.getStatusCode() == 204;
        // Any other status that reaches this point yields false. The connection is released before
        // returning because the response body is never read.
        httpResponse.disconnect();
        return success;
    }
}
