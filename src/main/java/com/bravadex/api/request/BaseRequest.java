/*
 * Shared base of the RoboSpice requests built on the Google HTTP client. It holds the context, a
 * timer created for this request, and the header logic that the HTTP-method subclasses call from
 * loadDataFromNetwork. configureRequest must run after a request is built and before execute: it
 * sets the User-Agent and Authorization headers and stops error statuses from throwing.
 * getHttpMethod reports the verb from the concrete base class.
 */
package com.bravadex.api.request;

import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;
import com.octo.android.robospice.retry.RetryPolicy;
import com.bravadex.android.utils.UserAgentUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.session.SessionManager;
import com.bravadex.api.utils.ApiTimingUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseRequest<T> extends
        GoogleHttpClientSpiceRequest<T> {

    protected ApiTimingUtils apiTimingUtils = new ApiTimingUtils(this);
    public Context context;

    public abstract Map<String, String> getParams();

    public abstract String getUrl();

    protected BaseRequest(Context context, Class<T> clazz) {
        super(clazz);
        this.context = context;
    }

    /**
     * With no session token, or a blank one, no Authorization header is set at all.
     */
    protected void addOAuth2AuthHeader(HttpRequest request) {
        String oauth2TokenKey = SessionManager.getInstance().getOauth2TokenKey();
        if (StringUtils.isNotBlank(oauth2TokenKey)) {
            request.getHeaders().setAuthorization("Bearer " + oauth2TokenKey);
        }
    }

    protected void addUserAgentHeader(HttpRequest request) {
        request.getHeaders().setUserAgent(UserAgentUtils.customUserAgentString(context));
    }

    /**
     * Subclasses override this to send their own Authorization value verbatim. Any non-null
     * result, even an empty string, wins over the OAuth2 token.
     */
    public String getCustomAuthHeader() {
        return null;
    }

    protected abstract String getFullUrl();

    /**
     * Sets the user agent and the Authorization header (the custom one if given, otherwise the OAuth2 token).
     * Error responses don't throw on execute.
     *
     * @param request
     */
    protected void configureRequest(HttpRequest request) {
        addUserAgentHeader(request);
        // With this off, 4xx and 5xx responses come back from execute instead of throwing, and the
        // subclasses read and parse their bodies.
        request.setThrowExceptionOnExecuteError(false);
        if (getCustomAuthHeader() != null) {
            request.getHeaders().setAuthorization(getCustomAuthHeader());
        } else {
            addOAuth2AuthHeader(request);
        }
    }

    @Override
    public abstract T loadDataFromNetwork() throws Exception;

    @Override
    public RetryPolicy getRetryPolicy() {
        return null;
    }

    public String getHttpMethod() {
        String httpMethod;
        if (this instanceof BaseHttpGetSpiceRequest) {
            httpMethod = "GET";
        } else if (this instanceof BaseHttpPutSpiceRequest) {
            // Checked before POST, since PUT requests extend the POST request class
            httpMethod = "PUT";
        } else if (this instanceof BaseHttpPostSpiceRequest) {
            httpMethod = "POST";
        } else if (this instanceof BaseHttpDeleteSpiceRequest) {
            httpMethod = "DELETE";
        } else {
            // Any other subclass gets "???" and an error log instead of an exception.
            XLog.e("Can't return HTTP method name.  Unknown child instance of BaseRequest.");
            httpMethod = "???";
        }
        return httpMethod;
    }


}
