/*
 * Binds the version-check reply's status, error text, upgrade URL, custom message and
 * force-upgrade flag. Each is nullable and read only from its own key.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Answer of the version service: whether this app version may run.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileVersionCheck implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("status")
    private String status;

    @JsonProperty("error")
    private String error;

    @JsonProperty("upgrade_url")
    private String upgradeUrl;

    @JsonProperty("custom_message")
    private String customMessage;

    /**
     * A boxed Boolean with three states: true, false, or null when the reply leaves the key out.
     */
    @JsonProperty("force_upgrade")
    private Boolean forceUpgrade;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public String getCustomMessage() {
        return customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    /**
     * Returns the boxed value, so a condition like if (check.isForceUpgrade()) throws
     * NullPointerException when the flag was absent; Boolean.TRUE.equals(...) avoids that.
     */
    public Boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(Boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }
}
