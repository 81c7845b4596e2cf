package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * What a user may do in a license: the role codes granted there (for example "post:publish") and
 * the user's role per license.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRoles implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("roles")
    private List<String> roles;

    @JsonProperty("licenses")
    private List<UserRolesLicenseData> userRolesLicenseData;

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public List<UserRolesLicenseData> getUserRolesLicenseData() {
        return userRolesLicenseData;
    }

    public void setUserRolesLicenseData(List<UserRolesLicenseData> userRolesLicenseData) {
        this.userRolesLicenseData = userRolesLicenseData;
    }

    public Boolean hasRole(String role) {
        return roles != null && roles.contains(role);
    }

    /**
     * The user's role in one license, by code (for example "community-manager").
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserRolesLicenseData implements Serializable {

        private static final long serialVersionUID = 1L;

        @JsonProperty("code")
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
