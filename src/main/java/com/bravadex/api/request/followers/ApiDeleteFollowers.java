/*
 * Deletes one follower record by id and returns whether it worked as a Boolean.
 * loadDataFromNetwork builds the DELETE from getFullUrl, passes it to configureRequest, runs it
 * and judges success by the status alone.
 */
package com.bravadex.api.request.followers;

import android.content.Context;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bravadex.api.request.BaseHttpDeleteSpiceRequest;

import java.util.Map;

public class ApiDeleteFollowers extends BaseHttpDeleteSpiceRequest<Boolean>{

    private final Context context;

    private final String followerId;

    public ApiDeleteFollowers(Context context, String followerId) {
        super(context, Boolean.class);
        this.context = context;
        this.followerId = followerId;
    }

    @Override
    public String getUrl() {
        // The id goes straight into the path, so "abc" gives "api/v4/follower/abc".
        return "api/v4/follower/" + followerId;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Boolean loadDataFromNetwork() throws Exception {
        String url = getFullUrl();
        HttpRequest request = getHttpRequestFactory().buildDeleteRequest(new GenericUrl(url));
        configureRequest(request);

        HttpResponse httpResponse = request.execute();
        // Only 204 No Content counts as success; any other status that reaches here returns false.
        Boolean success = httpResponse.getStatusCode() == 204;
        httpResponse.disconnect();

        return success;
    }
}
