package com.bravadex.api.request.auth;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.UserRoles;

import java.util.HashMap;
import java.util.Map;

/**
 * Roles allows or give permission for user to do specific action.
 */
public class ApiGetUserRoles extends BaseHttpGetSpiceRequest<UserRoles> {
    private final String userId;
    private final String licenseId;

    /**
     * Constructor for ApiGetUserRoles
     *
     * @param context the app context
     * @param userId the user id
     * @param licenseId the license id
     */
    public ApiGetUserRoles(Context context, String userId, String licenseId) {
        super(context, UserRoles.class);
        this.userId = userId;
        this.licenseId = licenseId;
    }

    @Override
    public String getUrl() {
        // userId is appended to the path as given.
        return "api/v3/authorization/" + userId;
    }

    /**
     * license_id limits the returned roles to a single license.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("license_id", licenseId);
        return params;
    }

}
