/*
 * Unwraps the data object of a push-token reply into MobileAppPushTokenData; nothing else in the
 * reply is read.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reply to registering a push token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileAppPushToken implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The annotation maps the JSON key data onto this differently named field.
     */
    @JsonProperty("data")
    private MobileAppPushTokenData mobileAppPushTokenData;

    public MobileAppPushTokenData getMobileAppPushTokenData() {
        return mobileAppPushTokenData;
    }

    public void setMobileAppPushTokenData(MobileAppPushTokenData mobileAppPushTokenData) {
        this.mobileAppPushTokenData = mobileAppPushTokenData;
    }
}
