/*
 * Describes a GET request for one license's feature settings: the base request is given
 * Features.class as the reply type, getUrl supplies the relative path and getParams supplies the
 * one parameter.
 */
package com.bravadex.api.request.feature;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Features;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the feature settings of a license, such as whether translation is enabled.
 */
public class ApiGetFeature extends BaseHttpGetSpiceRequest<Features> {

    private final String licenseUid;

    public ApiGetFeature(Context context, String licenseUid) {
        super(context, Features.class);
        this.licenseUid = licenseUid;
    }

    @Override
    public String getUrl() {
        return "api/v5/feature/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The license UID is sent as a single value under scope_ids, exactly as given.
        params.put("scope_ids", licenseUid);
        return params;
    }
}
