/*
 * Submits a sales lead to Salesforce's Web-to-Lead servlet as a POST with no body, carrying every
 * field as a query parameter. getUrlParams assembles the fields. getFullUrl replaces the base URL
 * building so it targets the fixed Salesforce host over HTTPS and appends each parameter.
 * loadDataFromNetwork sends the request with a custom User-Agent and returns the response body as
 * text. getParams returns null because the parameters travel in the URL.
 */
package com.bravadex.api.request.salesforce;

import android.content.Context;
import android.net.Uri;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.bravadex.android.utils.UserAgentUtils;
import com.bravadex.api.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class ApiPostSalesforceWebToLead extends BaseRequest<String> {
    private final String first_name;
    private final String last_name;
    private final String email;
    private final String company;
    private final String message;
    private final String lead_source;
    /**
     * Kept because loadDataFromNetwork needs a context to build the User-Agent header.
     */
    private final Context context;

    /**
     * A SpiceRequest which wraps a HttpRequest to post a lead to Salesforce
     *
     * @param context       Android context
     * @param first_name    Lead's first name
     * @param last_name     Lead's last name
     * @param email         Lead's email
     * @param company       Company Name
     * @param message       Free content to be sent
     * @param lead_source   Lead Source Name
     */
    public ApiPostSalesforceWebToLead(Context context, String first_name, String last_name, String email,
                                      String company, String message, String lead_source) {
        super(context, String.class);
        this.context = context;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.company = company;
        this.lead_source = lead_source;
        this.message = message;
    }

    @Override
    public String getUrl() {
        return "/servlet/servlet.WebToLead";
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    /**
     * getFullUrl calls this twice, and each call builds a fresh map from the same fields; null
     * field values are put in as they are.
     */
    Map<String, String> getUrlParams() {
        Map<String, String> params = new HashMap<String, String>();

        // The org id and encoding are fixed and sent with every lead alongside the caller's
        // fields.
        String oid = "YOUR_SALESFORCE_ORG_ID";
        params.put("oid", oid);

        String encoding = "UTF-8";
        params.put("encoding", encoding);

        params.put("lead_source", lead_source);
        params.put("first_name", first_name);
        params.put("last_name", last_name);
        params.put("email", email);
        params.put("company", company);
        // The message is sent under this literal key, not under a plain name like the other
        // fields.
        params.put("00Nd0000004A2h6", message);
        return params;
    }

    @Override
    protected String getFullUrl() {
        // Uri.Builder percent-encodes each appended key and value, so a company "A & B" becomes
        // "A%20%26%20B" and cannot break the query string.
        Uri.Builder urlBuilder = new Uri.Builder();
        urlBuilder.scheme("https");
        urlBuilder.authority("www.salesforce.com");
        // getUrl begins with a slash, so the path sits directly under the host as
        // /servlet/servlet.WebToLead.
        urlBuilder.path(getUrl());
        if (getUrlParams() != null) {
            for (Map.Entry<String, String> param : getUrlParams().entrySet()) {
                urlBuilder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return urlBuilder.build().toString();
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        String responseBody;
        String url = getFullUrl();

        GenericUrl genericUrl = new GenericUrl(url);
        // The POST is built with null content, so no body is sent and the server reads everything
        // from the query string.
        HttpRequest request = getHttpRequestFactory().buildPostRequest(genericUrl, null);

        context.getApplicationContext().getPackageName();
        request.getHeaders().setUserAgent(UserAgentUtils.customUserAgentString(context));
        // With this off, an error status still returns a response, and its body is read and
        // returned as text instead of an exception being thrown.
        request.setThrowExceptionOnExecuteError(false);
        request.setParser(new JacksonFactory().createJsonObjectParser());
        HttpResponse httpResponse = request.execute();
        responseBody = httpResponse.parseAsString();
        // The text is turned back into bytes as ISO-8859-1 and those bytes are read as UTF-8. This
        // recovers UTF-8 text that was first decoded as Latin-1, e.g. "Ã©" becomes "é".
        responseBody = new String(responseBody.getBytes("ISO-8859-1"), "UTF-8");
        return responseBody;
    }
}
