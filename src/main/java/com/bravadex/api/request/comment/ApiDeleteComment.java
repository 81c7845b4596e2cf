/*
 * Deletes one comment by id and reports the outcome as a Boolean instead of parsing a response
 * body. loadDataFromNetwork builds the DELETE from getFullUrl, lets configureRequest prepare it,
 * then runs it and checks the status.
 */
package com.bravadex.api.request.comment;

import android.content.Context;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.bravadex.api.request.BaseHttpDeleteSpiceRequest;

import java.util.Map;

public class ApiDeleteComment extends BaseHttpDeleteSpiceRequest<Boolean>{

    private final Context context;

    private final String commentId;

    public ApiDeleteComment(Context context, String commentId) {
        super(context, Boolean.class);
        this.context = context;
        this.commentId = commentId;
    }

    @Override
    public String getUrl() {
        return "api/v5/comment/" + commentId;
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
        // Only a 204 No Content status counts as success; any other status that gets this far,
        // even 200, yields false.
        Boolean success = httpResponse.getStatusCode() == 204;
        // The connection is released once the status is read, because the body is never consumed.
        httpResponse.disconnect();

        return success;
    }

}
