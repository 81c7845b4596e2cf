/*
 * Deletes one post through the v5 endpoint and reports success as a Boolean. loadDataFromNetwork()
 * builds, configures and runs the DELETE itself rather than decoding a body, then judges the
 * outcome only by the status code.
 */
package com.bravadex.api.request.posts;

import android.content.Context;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bravadex.api.request.BaseHttpDeleteSpiceRequest;

import java.util.Map;

public class ApiDeleteV5Post extends BaseHttpDeleteSpiceRequest<Boolean> {

    private final Context context;
    private final String postId;

    public ApiDeleteV5Post(Context context, String postId) {
        super(context, Boolean.class);
        this.context = context;
        this.postId = postId;
    }

    @Override
    public String getUrl() {
        return "api/v5/post/" + this.postId;
    }

    @Override
    public Map<String, String> getParams() {
        // No parameters are needed, because the post id is already in the path.
        return null;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        String url = getFullUrl();
        HttpRequest httpRequest = getHttpRequestFactory().buildDeleteRequest(new GenericUrl(url));
        // The shared configuration is applied to the hand-built request before it is executed.
        configureRequest(httpRequest);
        HttpResponse httpResponse = httpRequest.execute();

        // Success means exactly 204. Any other returned status yields false rather than an
        // exception from this method.
        Boolean success = (httpResponse.getStatusCode() == 204);
        // Disconnects right away because the body is not read.
        httpResponse.disconnect();
        return success;
    }
}
