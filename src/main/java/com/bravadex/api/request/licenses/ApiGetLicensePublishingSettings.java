/*
 * Describes a GET request for one license's publishing settings, read into
 * LicensePublishingSettings; the license is chosen by the path, not by a parameter.
 */
package com.bravadex.api.request.licenses;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.LicensePublishingSettings;

import java.util.Map;

/**
 * Fetches the publishing settings of a license, among them the topics posts can carry.
 */
public class ApiGetLicensePublishingSettings extends BaseHttpGetSpiceRequest<LicensePublishingSettings> {

    private final String licenseId;

    public ApiGetLicensePublishingSettings(Context context, String licenseId) {
        super(context, LicensePublishingSettings.class);
        this.licenseId = licenseId;
    }

    @Override
    public String getUrl() {
        // The ID is concatenated unescaped, so licenseId "42" gives
        // api/v3/licenses/42/publishing_settings, and a null ID becomes the text "null".
        return "api/v3/licenses/" + licenseId + "/publishing_settings";
    }

    @Override
    public Map<String, String> getParams() {
        // Returns null, not an empty map: the request has no parameters.
        return null;
    }
}
