/*
 * Stores the push registration id, the app version and the push token uid as three strings. Each
 * is bound to a snake_case JSON key, so the object can be written to JSON and read back.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * This device's push registration, kept in the preferences.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushRegistrationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("registration_id")
    private String registrationId;

    @JsonProperty("app_version")
    private String appVersion;

    /**
     * Read and written under the key push_token_uid, while the accessors use the upper-case UID
     * spelling; the annotation decides the JSON key.
     */
    @JsonProperty("push_token_uid")
    private String pushTokenUID;

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPushTokenUID() {
        return pushTokenUID;
    }

    public void setPushTokenUID(String pushTokenUID) {
        this.pushTokenUID = pushTokenUID;
    }
}
