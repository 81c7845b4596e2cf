/*
 * Binds a user account from JSON: string id, name, email, photo link, role, default license id and
 * a completion flag, each behind a plain getter and setter. Any field can be null when the reply
 * leaves it out, and unknown keys are ignored.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A user account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("email")
    private String email;

    @JsonProperty("photo_url")
    private String photoUrl;

    @JsonProperty("role")
    private String role;

    /**
     * The Java name spells licence while the JSON key is default_license_id; the annotation
     * decides the mapping, so renaming the field leaves the wire format unchanged.
     */
    @JsonProperty("default_license_id")
    private Long defaultLicenceId;

    @JsonProperty("complete")
    private Boolean complete;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Long getDefaultLicenceId() {
        return defaultLicenceId;
    }

    public void setDefaultLicenceId(Long defaultLicenceId) {
        this.defaultLicenceId = defaultLicenceId;
    }

    /**
     * Returns the boxed value, which is null when the reply omitted complete; unboxing it in a
     * condition then throws a NullPointerException.
     */
    public Boolean isComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }
}
