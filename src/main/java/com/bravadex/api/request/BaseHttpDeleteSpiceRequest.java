/*
 * Base for DELETE calls that put their parameters in the query string and map the JSON reply onto
 * the class given to the constructor. loadDataFromNetwork builds the URL with getFullUrl and lets
 * the shared configureRequest add the headers. It then times the round trip, reads the whole body
 * as UTF-8 text, and only after that parses it with a fresh Jackson ObjectMapper. The optional
 * date format and the logging flag are plain fields, set by the public setters and read on each
 * load.
 */
package com.bravadex.api.request;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.ApiConstants;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class BaseHttpDeleteSpiceRequest<T> extends BaseRequest<T> {
    private final Class<T> clazz;
    private String expectedDateFormat;
    private boolean loggingEnabled = false;

    @Override
    public abstract Map<String, String> getParams();

    @Override
    public abstract String getUrl();

    protected BaseHttpDeleteSpiceRequest(Context context, Class<T> clazz) {
        super(context, clazz);
        this.clazz = clazz;
    }

    @Override
    protected String getFullUrl() {
        Uri.Builder urlBuilder = new Uri.Builder();

        urlBuilder.scheme(ApiConstants.SELECTED_SERVER.getTransport());
        urlBuilder.authority(ApiConstants.SELECTED_SERVER.getDomain());
        urlBuilder.path(getUrl());

        // Uri.Builder encodes each key and value as it appends them. A null map gives a URL with
        // no query.
        if (getParams() != null) {
            for (Map.Entry<String, String> param : getParams().entrySet()) {
                urlBuilder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }

        String url = urlBuilder.build().toString();

        if (loggingEnabled) XLog.d("API: url: [" + url + "]");

        return url;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        String url = getFullUrl();
        HttpRequest request =
                getHttpRequestFactory().buildDeleteRequest(new GenericUrl(url));
        configureRequest(request);
        JsonObjectParser parser = new JacksonFactory().createJsonObjectParser();
        request.setParser(parser);

        // Note: This timing code is actually a little inaccurate because it doesn't include the time it takes
        // Jackson to parse the JSON into a Java object.
        apiTimingUtils.startTimingApiRequest();
        HttpResponse httpResponse = request.execute();

        String responseBody;
        try {
            // configureRequest turns off throwing on error statuses, so an error reply's body is
            // also read here and reaches the parser below. The finally block disconnects whether
            // or not reading succeeds.
            responseBody = IOUtils.toString(httpResponse.getContent(), "UTF-8");
        } finally {
            httpResponse.disconnect();
        }
        apiTimingUtils.stopTimingApiRequest();

        if (loggingEnabled) XLog.d("API: raw response: [" + responseBody + "]");

        try {
            ObjectMapper mapper = new ObjectMapper();
            // A null or blank format leaves Jackson's default date handling. Otherwise dates are
            // read with this pattern in the device's default locale.
            if (StringUtils.isNotBlank(expectedDateFormat)) {
                SimpleDateFormat format = new SimpleDateFormat(expectedDateFormat, Locale.getDefault());
                mapper.setDateFormat(format);
            }
            T response = mapper.readValue(responseBody, clazz);
            if (loggingEnabled) XLog.d("API: parsed response: [" + response + "]");
            return response;
        } catch (Exception ex) {
            // Any parse failure, a blank body included, becomes an unchecked exception. It names
            // the subclass, the target class and the rebuilt URL, and keeps at most the first 500
            // characters of the body.
            throw new RuntimeException("error in " + this.getClass().getName() +
                    ".  Could not parse response to class type [" + clazz + "] object.  URL: " + getFullUrl() +
                    " Response=[" + StringUtils.substring(responseBody, 0, 500) + "]", ex);
        }

    }

    public void setExpectedDateFormat(String expectedDateFormat) {
        this.expectedDateFormat = expectedDateFormat;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }
}
