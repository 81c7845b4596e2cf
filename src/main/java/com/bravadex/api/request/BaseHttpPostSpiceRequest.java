/*
 * Base for requests with a JSON body, sent as POST unless buildRequest is overridden, with the
 * reply mapped onto the constructor's class. getFullUrl puts only getUrlParams in the query
 * string. loadDataFromNetwork builds the body, applies the shared headers from configureRequest,
 * times the exchange, and parses the UTF-8 reply unless it is an empty 204. The scheme can be
 * forced to https and a date pattern set, but only through protected setters, so only subclasses
 * change them.
 */
package com.bravadex.api.request;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.GenericData;
import com.bravadex.api.ApiConstants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Used for sending a POST request to the server.  Parameters after the "?" in the URL string
 * are set as url parameters via {@link #getUrlParams()}.
 * <p/>
 * The JSON body is the object returned by {@link #getObjectParams()}, or, if that is null, the key/value pairs
 * returned by {@link #getParams()}.
 */
public abstract class BaseHttpPostSpiceRequest<T> extends BaseRequest<T> {
    private final Class<T> clazz;
    private String expectedDateFormat;
    private boolean forceHttps = false;

    @Override
    public abstract Map<String, String> getParams();

    @Override
    public abstract String getUrl();

    protected Map<String, String> getUrlParams() {
        return null;
    }

    protected Object getObjectParams() {
        return null;
    }

    protected BaseHttpPostSpiceRequest(Context context, Class<T> clazz) {
        super(context, clazz);
        this.clazz = clazz;
    }

    @Override
    protected String getFullUrl() {
        Uri.Builder urlBuilder = new Uri.Builder();

        // forceHttps replaces only the scheme; the domain still comes from the selected server.
        urlBuilder.scheme(forceHttps ? "https" : ApiConstants.SELECTED_SERVER.getTransport());
        urlBuilder.authority(ApiConstants.SELECTED_SERVER.getDomain());
        urlBuilder.path(getUrl());

        // getParams is kept for the body, so a subclass that returns null here sends no query
        // string at all.
        if (getUrlParams() != null) {
            for (Map.Entry<String, String> param : getUrlParams().entrySet()) {
                urlBuilder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }

        return urlBuilder.build().toString();
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        String url = getFullUrl();

        GenericData postData = new GenericData();
        HttpContent content;
        // getObjectParams is evaluated twice, once to test it and once to serialize it, so it
        // should return the same object each time.
        if (getObjectParams() != null) {
            content = new JsonHttpContent(new JacksonFactory(), getObjectParams());
        } else {
            if (getParams() != null) {
                for (Map.Entry<String, String> param : getParams().entrySet()) {
                    postData.put(param.getKey(), param.getValue());
                }
            }
            // If both sources are null, the empty GenericData is still sent, so the body is an
            // empty JSON object.
            content = new JsonHttpContent(new JacksonFactory(), postData);
        }
        HttpRequest request = buildRequest(url, content);
        configureRequest(request);
        request.setParser(new JacksonFactory().createJsonObjectParser());

        // Note: This timing code is actually a little inaccurate because it doesn't include the time it takes
        // Jackson to parse the JSON into a Java object.
        apiTimingUtils.startTimingApiRequest();
        HttpResponse httpResponse = request.execute();

        String responseBody;
        try {
            responseBody = IOUtils.toString(httpResponse.getContent(), "UTF-8");
            apiTimingUtils.stopTimingApiRequest();
        } finally {
            httpResponse.disconnect();
        }

        T response = null;

        // Both tests must hold. A blank body with another status, or a 204 that has a body, goes
        // to the parser; for an empty 204 the method returns null.
        if (StringUtils.isBlank(responseBody) && httpResponse.getStatusCode() == 204) {
            // 204 = Success, No Content.  Response body is blank.
            // Don't attempt to parse responseBody
        } else {
            try {
                ObjectMapper mapper = new ObjectMapper();
                if (StringUtils.isNotBlank(expectedDateFormat)) {
                    SimpleDateFormat format = new SimpleDateFormat(expectedDateFormat, Locale.getDefault());
                    mapper.setDateFormat(format);
                }
                response = mapper.readValue(responseBody, clazz);
            } catch (Exception ex) {
                // Unlike the GET base, this puts the whole body in the message without truncating
                // it.
                throw new RuntimeException("error in " + this.getClass().getName() +
                        ".  Could not parse response to class type [" + clazz + "] object.  URL: " + getFullUrl() +
                        " Response=" + responseBody, ex);
            }
        }
        return response;
    }

    /**
     * Package-private hook. The PUT subclass overrides it to call buildPutRequest with the same
     * URL and content.
     */
    HttpRequest buildRequest(String url, HttpContent content) throws IOException {
        return getHttpRequestFactory().buildPostRequest(new GenericUrl(url), content);
    }

    protected void setExpectedDateFormat(String expectedDateFormat) {
        this.expectedDateFormat = expectedDateFormat;
    }

    protected void setForceHttps(boolean forceHttps) {
        this.forceHttps = forceHttps;
    }

}
