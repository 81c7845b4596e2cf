/*
 * Builds a POST request that creates a license channel and reads the created channel back as a
 * LicenseChannel. getObjectParams supplies the channel as the request body, and no query or URL
 * parameters are added.
 */
package com.bravadex.api.request.channels;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.LicenseChannel;

import java.util.HashMap;
import java.util.Map;

public class ApiPostLicenseChannel extends BaseHttpPostSpiceRequest<LicenseChannel> {

    private final LicenseChannel licenseChannel;

    public ApiPostLicenseChannel(Context context, LicenseChannel licenseChannel) {
        super(context, LicenseChannel.class);

        this.licenseChannel = licenseChannel;
    }

    @Override
    public String getUrl() {
        return "api/v4/license_channel/";
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Map<String, String> getUrlParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    protected Object getObjectParams() {
        ObjectMapper mapper = new ObjectMapper();
        // Jackson turns the channel's serialisable properties into a name-to-value map, so the
        // body carries the same fields Jackson would write for the object.
        HashMap<String, Object> map = mapper.convertValue(licenseChannel, HashMap.class);

        return map;
    }

}
