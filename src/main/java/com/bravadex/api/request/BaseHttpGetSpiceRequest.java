/*
 * Base for GET calls: it builds a URL from the selected server and the subclass's path and
 * parameters, runs it with the shared headers, and maps the UTF-8 JSON reply onto the class given
 * to the constructor. loadDataFromNetwork fixes the order: buildRequest, configureRequest,
 * setJsonParser, the timed getServerResponse, then parseStringToJson. Each step is a protected
 * method that a subclass can replace on its own. The fields are protected so that such subclasses
 * can read the target class, the date format and the logging flag.
 */
package com.bravadex.api.request;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.ApiConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class BaseHttpGetSpiceRequest<T> extends BaseRequest<T> {
    protected Class<T> clazz;
    protected String expectedDateFormat;
    protected boolean loggingEnabled = false;

    @Override
    public abstract Map<String, String> getParams();

    @Override
    public abstract String getUrl();

    protected BaseHttpGetSpiceRequest(Context context, Class<T> clazz) {
        super(context, clazz);
        this.clazz = clazz;
    }

    @Override
    protected String getFullUrl() {
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(ApiConstants.SELECTED_SERVER.getTransport());
        urlBuilder.append("://");
        urlBuilder.append(ApiConstants.SELECTED_SERVER.getDomain());
        urlBuilder.append("/");
        urlBuilder.append(getUrl());

        // getParams is called up to three times here, so it should return the same entries on each
        // call. A null or empty map adds no '?' at all.
        if (getParams() != null && !getParams().isEmpty()) {
            urlBuilder.append("?");
            for (Iterator<Map.Entry<String, String>> it = getParams().entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> param = it.next();
                urlBuilder.append(param.getKey());
                urlBuilder.append("=");
                urlBuilder.append(encodeParamValue(param.getValue()));
                // Keys are appended as given; values are URL-encoded as UTF-8. The '&' goes only
                // between entries, so {a=1, b=2} yields "?a=1&b=2" with no trailing separator.
                if (it.hasNext()) {
                    urlBuilder.append("&");
                }
            }
        }

        String url = urlBuilder.toString();

        logUrl(url);

        return url;
    }

    private static String encodeParamValue(String value) {
        try {
            // String.valueOf turns a null value into the text "null". URLEncoder then writes
            // spaces as '+' and other reserved characters as %XX, so "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only exists to handle the
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    protected void logUrl(String url) {
        if (loggingEnabled) XLog.d("API: url: [" + url + "]");
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        String url = getFullUrl();
        HttpRequest request = buildRequest(url);
        configureRequest(request);
        setJsonParser(request);

        // Note: This timing code is actually a little inaccurate because it doesn't include the time it takes Jackson
        //       to parse the JSON into a Java object.
        apiTimingUtils.startTimingApiRequest();
        String responseBody = getServerResponse(request);
        apiTimingUtils.stopTimingApiRequest();

        return parseStringToJson(responseBody);
    }

    protected void setJsonParser(HttpRequest request) {
        JsonObjectParser parser = new JacksonFactory().createJsonObjectParser();
        request.setParser(parser);
    }

    protected T parseStringToJson(String responseBody) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            if (StringUtils.isNotBlank(expectedDateFormat)) {
                SimpleDateFormat format = new SimpleDateFormat(expectedDateFormat, Locale.getDefault());
                mapper.setDateFormat(format);
            }
            T response = mapper.readValue(responseBody, clazz);
            if (loggingEnabled) XLog.d("API: parsed response: [" + response + "]");
            return response;
        } catch (Exception ex) {
            // A blank or non-JSON body ends here, including an error page let through by
            // configureRequest. The message keeps the first 500 characters of the body. It also
            // calls getFullUrl again, which logs the URL a second time when logging is on.
            throw new RuntimeException("error in " + this.getClass().getName() +
                    ".  Could not parse response to class type [" + clazz + "] object.  URL: " + getFullUrl() +
                    " Response=[" + StringUtils.substring(responseBody, 0, 500) + "]", ex);
        }
    }

    protected String getServerResponse(HttpRequest request) throws Exception {
        HttpResponse httpResponse = request.execute();

        try {
            // The connection is released in finally even if reading the body throws.
            String responseBody = IOUtils.toString(httpResponse.getContent(), "UTF-8");

            if (loggingEnabled) XLog.d("API: raw response: [" + responseBody + "]");
            return responseBody;
        } finally {
            httpResponse.disconnect();
        }
    }

    protected HttpRequest buildRequest(String url) throws IOException {
        return getHttpRequestFactory().buildGetRequest(new GenericUrl(url));
    }

    public void setExpectedDateFormat(String expectedDateFormat) {
        this.expectedDateFormat = expectedDateFormat;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }


}
