package com.bravadex.api.request.auth;

import android.content.Context;

import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.AuthorizeData;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Authenticate a user by getting a code
 */
public class ApiPostAuthorize extends BaseHttpPostSpiceRequest<AuthorizeData> {
    private final String email;
    private final String password;
    private final String twoFactorAuthCode;
    private final String ssoJsonPayload;

    private final String clientId;

    /**
     * Constructor for ApiPostAuthorize
     *
     * @param context           app context
     * @param email             the user email
     * @param password          the user password
     * @param clientId          the client ID for the authenticate API
     * @param twoFactorAuthCode the two factor auth token, optional
     * @param ssoJsonPayload    a JSON payload for SSO, optional
     */
    public ApiPostAuthorize(final Context context,
                            final String email,
                            final String password,
                            final String clientId,
                            final String twoFactorAuthCode,
                            final String ssoJsonPayload) {
        super(context, AuthorizeData.class);
        // HTTPS is forced because the body carries the user's password.
        setForceHttps(true);
        this.email = email;
        this.password = password;
        this.clientId = clientId;
        this.twoFactorAuthCode = twoFactorAuthCode;
        this.ssoJsonPayload = ssoJsonPayload;
    }

    @Override
    public String getUrl() {
        return "auth/v5/authorize/";
    }

    /**
     * Blank optional values are left out of the JSON body rather than sent empty. The client id is
     * nested under "ext", e.g. {"ext":{"client_id":"..."}}.
     */
    @Override
    protected Object getObjectParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("password", password);
        params.put("type", "token");

        // two factor auth
        if (StringUtils.isNotBlank(twoFactorAuthCode)) {
            params.put("two_factor_code", twoFactorAuthCode);
        }

        // SSO payload
        if (StringUtils.isNotBlank(ssoJsonPayload)) {
            params.put("sso_payload", ssoJsonPayload);
        }

        // application data (client id)
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("client_id", clientId);
        params.put("ext", ext);
        return params;
    }

    /**
     * The client id is also sent in the Authorization header.
     */
    @Override
    public String getCustomAuthHeader() {
        return "Client-ID " + clientId;
    }

    /**
     * This request has no form parameters. The body comes from getObjectParams().
     */
    @Override
    public Map<String, String> getParams() {
        return null;
    }

}
