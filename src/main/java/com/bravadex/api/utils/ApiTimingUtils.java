package com.bravadex.api.utils;

import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.request.BaseRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Contains logic for timing API requests in Mixpanel
 */
public class ApiTimingUtils {
    private BaseRequest request;
    private String trackingString;

    public ApiTimingUtils(BaseRequest request) {
        this.request = request;
    }

    public void startTimingApiRequest() {
        MixPanelUtils.startTiming(request.context, getTrackingString());
    }

    public void stopTimingApiRequest() {
        MixPanelUtils.endTiming(request.context, getTrackingString());
    }

    /**
     * The key is built on first use and then cached, so the start and stop timing calls always
     * send the same string.
     */
    public String getTrackingString() {
        if(trackingString==null) {
            // Example: url /v5/posts/123 becomes /v5/posts/xxx. Only one digit after /v is kept,
            // so /v12 becomes /v1x. A blank or null url is returned unchanged.
            trackingString = "API " + request.getHttpMethod() + " Request " + convertIdsInUrlToXs(request.getUrl());
        }
        return trackingString;
    }

    /**
     * Converts digits (0-9) to Xs - except for digits after /v in the URL, to convert
     * API endpoint into a good key for Mixpanel
     */
    private String convertIdsInUrlToXs(String url) {
        // Any digit that is preceded by something other than "/v" gets replaced by x
        return StringUtils.isNotBlank(url) ? url.replaceAll("(?<!/v)\\d", "x") : url;
    }
}
