/*
 * Sends an HTTP DELETE for one monitoring flag, addressed by the id given at construction, and
 * reports whether the server answered with status 204.
 */
package com.bravadex.api.request.monitoring.flagging;

import android.content.Context;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bravadex.api.request.BaseHttpDeleteSpiceRequest;

import java.util.Map;

public class ApiDeleteFlag extends BaseHttpDeleteSpiceRequest<Boolean> {

    private final String flagId;
    private final Context context;

    public ApiDeleteFlag(Context context, final String flagId) {
        super(context, Boolean.class);
        this.context = context;
        this.flagId = flagId;
    }

    @Override
    public String getUrl() {
        // The flag id is appended as is, with no encoding and no trailing slash.
        return "api/v4/monitoring/flag/" + flagId;
    }

    @Override
    public Map<String, String> getParams() {
        // No query parameters are sent; the flag is identified only by the path.
        return null;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        String url = getFullUrl();
        HttpRequest request = getHttpRequestFactory().buildDeleteRequest(new GenericUrl(url));
        configureRequest(request);
        HttpResponse httpResponse = request.execute();
        // Only status 204 counts as success, so any other status that reaches this line, including
        // 200, yields false.
        Boolean success = (httpResponse.getStatusCode() == 204);
        // The connection is released right after the status is read, because the response body is
        // never used.
        httpResponse.disconnect();
        return success;
    }
}
