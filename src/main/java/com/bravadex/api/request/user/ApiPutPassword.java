/*
 * Describes a PUT request that changes one user's password: the user ID goes into the path, both
 * passwords go into the parameters, and the reply is read as ChangePasswordError.
 */
package com.bravadex.api.request.user;

import android.content.Context;

import com.bravadex.api.request.BaseHttpPutSpiceRequest;
import com.bravadex.sdk.dto.ChangePasswordError;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the user's password. A reply without errors, or an empty 204 reply, means success.
 */
public class ApiPutPassword extends BaseHttpPutSpiceRequest<ChangePasswordError> {

    private final String userId;
    private final String existingPassword;
    private final String newPassword;

    public ApiPutPassword(Context context, String userId, String existingPassword, String newPassword) {
        super(context, ChangePasswordError.class);
        this.userId = userId;
        this.existingPassword = existingPassword;
        this.newPassword = newPassword;
    }

    @Override
    public String getUrl() {
        // userId is concatenated as is, so "7" gives api/v5/user/7/password.
        return "api/v5/user/" + userId + "/password";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The current password is sent alongside the new one, each under its own key.
        params.put("existing_password", existingPassword);
        params.put("new_password", newPassword);
        return params;
    }
}
