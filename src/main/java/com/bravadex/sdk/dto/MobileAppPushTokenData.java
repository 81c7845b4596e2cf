/*
 * Binds a registered push token as the reply gives it: the token's own id, the owning user's uid,
 * the bundle identifier, the push platform, the token string and whether it is active.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A device push token registered for a user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileAppPushTokenData implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private String id;

    /**
     * Spelled userUID while the key is user_uid; the annotation maps them, and the accessors
     * follow the field's spelling.
     */
    @JsonProperty("user_uid")
    private String userUID;

    @JsonProperty("bundle_identifier")
    private String bundleIdentifier;

    @JsonProperty("push_platform")
    private String pushPlatform;

    @JsonProperty("token")
    private String token;

    /**
     * A primitive boolean, so a reply without active reads as false, the same as an inactive
     * token.
     */
    @JsonProperty("active")
    private boolean active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserUID() {
        return userUID;
    }

    public void setUserUID(String userUID) {
        this.userUID = userUID;
    }

    public String getBundleIdentifier() {
        return bundleIdentifier;
    }

    public void setBundleIdentifier(String bundleIdentifier) {
        this.bundleIdentifier = bundleIdentifier;
    }

    public String getPushPlatform() {
        return pushPlatform;
    }

    public void setPushPlatform(String pushPlatform) {
        this.pushPlatform = pushPlatform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Named isActive, the standard bean form for a primitive boolean.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
