/*
 * Collects the entries under the active_users key of a license users reply as LicenseUserInfo
 * objects.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Users of a license (api/v3/licenses/{id}/users).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseUsers implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only this array is read; the reply's other keys are skipped.
     */
    @JsonProperty("active_users")
    private List<LicenseUserInfo> activeUsers;

    public List<LicenseUserInfo> getActiveUsers() {
        return activeUsers;
    }

    public void setActiveUsers(List<LicenseUserInfo> activeUsers) {
        this.activeUsers = activeUsers;
    }
}
