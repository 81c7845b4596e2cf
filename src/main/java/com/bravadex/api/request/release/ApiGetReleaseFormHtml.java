/*
 * Fetches the HTML of the release form for one license with a GET to the v4 release-form endpoint.
 * The license goes in the license_id query parameter rather than the path, and the reply maps to
 * ReleaseFormHtml.
 */
package com.bravadex.api.request.release;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.ReleaseFormHtml;

import java.util.HashMap;
import java.util.Map;

public class ApiGetReleaseFormHtml extends BaseHttpGetSpiceRequest<ReleaseFormHtml> {

    private final String licenseId;

    public ApiGetReleaseFormHtml(Context context, String licenseId) {
        super(context, ReleaseFormHtml.class);
        this.licenseId = licenseId;
    }

    @Override
    public String getUrl() {
        return "api/v4/release/form";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("license_id", licenseId);
        return params;
    }
}
