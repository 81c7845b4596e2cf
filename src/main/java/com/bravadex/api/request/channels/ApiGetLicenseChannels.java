/*
 * Builds a GET request for the license channels of one license and reads the reply as
 * LicenseChannels, sending the license id and a fixed page size as query parameters.
 */
package com.bravadex.api.request.channels;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.LicenseChannels;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the license channels belonging to the given licence id
 */
public class ApiGetLicenseChannels extends BaseHttpGetSpiceRequest<LicenseChannels> {

    private final String licenseId;

    public ApiGetLicenseChannels(Context context, String licenseId) {
        super(context, LicenseChannels.class);
        this.licenseId = licenseId;
    }

    @Override
    public String getUrl() {
        return "api/v4/license_channel/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("license_id", licenseId);
        // The limit is fixed at 1000 and no offset is sent, so one call asks for up to 1000
        // channels.
        params.put("limit", "1000");
        return params;
    }
}
