/*
 * Unlike SingleFlag, SingleTask and SingleTerm, this class reads the user key, not data, into one
 * User. Other keys are skipped.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reply wrapping the signed-in user (api/v5/me).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("user")
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
