/*
 * Builds a PUT request that updates an existing license channel and reads the reply as a
 * LicenseChannel. It addresses the channel by its id in the path and sends the whole channel as a
 * property map in the body.
 */
package com.bravadex.api.request.channels;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPutSpiceRequest;
import com.bravadex.sdk.dto.LicenseChannel;

import java.util.HashMap;
import java.util.Map;

public class ApiPutLicenseChannel extends BaseHttpPutSpiceRequest<LicenseChannel> {

    private LicenseChannel licenseChannel;

    public ApiPutLicenseChannel(Context context, LicenseChannel licenseChannel) {
        super(context, LicenseChannel.class);
        this.licenseChannel = licenseChannel;
    }

    @Override
    public String getUrl() {
        // The id is appended straight after the trailing slash, so id 7 gives
        // "api/v4/license_channel/7"; licenseChannel must be non-null before getUrl is called.
        return "api/v4/license_channel/" + licenseChannel.getId();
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
        HashMap<String, Object> map = mapper.convertValue(licenseChannel, HashMap.class);
        return map;
    }
}
