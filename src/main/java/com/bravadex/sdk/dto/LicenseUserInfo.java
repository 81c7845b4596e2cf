/*
 * Pairs a nested User object with a separate numeric user id, both read by Jackson from one
 * membership entry.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A user's membership of a license.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("user")
    private User user;

    /**
     * Filled independently of the nested user, so this id may be set while user is null, or the
     * other way round.
     */
    @JsonProperty("user_id")
    private Long userId;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
