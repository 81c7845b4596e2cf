package com.bravadex.api.request;

import android.content.Context;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;

import java.io.IOException;

/**
 * Used for sending a PUT request to the server.  Works like {@link com.bravadex.api.request.BaseHttpPostSpiceRequest},
 * but builds a PUT request instead of a POST request.
 */
public abstract class BaseHttpPutSpiceRequest<T> extends BaseHttpPostSpiceRequest<T> {

    protected BaseHttpPutSpiceRequest(Context context, Class<T> clazz) {
        super(context, clazz);
    }

    /**
     * Only the verb differs here. The URL, body choice, headers and 204 handling all come from
     * BaseHttpPostSpiceRequest, which is why getHttpMethod() checks this class before POST.
     */
    @Override
    protected HttpRequest buildRequest(String url, HttpContent content) throws IOException {
        return getHttpRequestFactory().buildPutRequest(new GenericUrl(url), content);
    }
}
