/*
 * A GET request that asks a separate version-check host about the installed app build. The
 * constructor records the package name, the version code, the fixed platform "Android" and the SDK
 * level. getParams turns these into a fresh map on each call, and getFullUrl adds them as query
 * parameters to a fixed https host and path. getUrl returns null, so the full address comes only
 * from getFullUrl. buildRequest shortens the timeouts so the check gives up fast.
 */
package com.bravadex.api.request.versions;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.api.client.http.HttpRequest;
import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.caffeine.MiscUtils;
import com.bravadex.sdk.dto.MobileVersionCheck;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ApiGetMobileVersionCheck extends BaseHttpGetSpiceRequest<MobileVersionCheck> {

    private final String namespace;
    private final String versionNumber;
    private final String platform;
    private final String osVersionNumber;

    public ApiGetMobileVersionCheck(Context context) {
        super(context, MobileVersionCheck.class);
        namespace = context.getApplicationContext().getPackageName();
        // Concatenating with "" turns the integer version code into text, so a code of 42 is sent
        // as "42".
        versionNumber = "" + MiscUtils.getVersionCode(context);
        platform = "Android";
        osVersionNumber = "" + Build.VERSION.SDK_INT;
    }

    @Override
    protected HttpRequest buildRequest(String url) throws IOException {
        HttpRequest request = super.buildRequest(url);
        // The connect limit is 1000 ms and the read limit is 1500 ms, so an unreachable host fails
        // in about 2.5 seconds at most.
        request.setConnectTimeout(1000);
        request.setReadTimeout(1500);
        return request;
    }

    /*
     * Builds the version check URL on its own host, with the request parameters as query parameters.
     */
    @Override
    protected String getFullUrl() {
        Uri.Builder urlBuilder = new Uri.Builder();
        urlBuilder.scheme("https");
        urlBuilder.authority("mobile-versions-api.example");
        urlBuilder.path("/api/version/check/");

        if (getParams() != null) {
            // A HashMap has no fixed order, so the four query parameters may come out in any
            // order.
            for (Map.Entry<String, String> entry : getParams().entrySet()) {
                urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return urlBuilder.build().toString();
    }

    @Override
    public String getUrl() {
        // No relative URL is given here, because getFullUrl builds the host and path itself.
        return null;
    }
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("namespace", namespace);
        params.put("version_number", "" + versionNumber );
        params.put("os_version_number", osVersionNumber);
        params.put("platform", platform);
        return params;
    }
}
