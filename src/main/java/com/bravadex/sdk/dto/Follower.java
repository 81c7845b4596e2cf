/*
 * Links a user to an object by the object's UID. It holds the user both as a nested User and as a
 * numeric user_id.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A user following an object; ApiPostFollowers sends a list of these.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Follower implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private Long id;

    @JsonProperty("object_uid")
    private String objectUid;

    /**
     * Holds the nested user record; it may be null even when userId is set.
     */
    @JsonProperty("user")
    private User user;

    @JsonProperty("user_id")
    private Long userId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getObjectUid() {
        return objectUid;
    }

    public void setObjectUid(String objectUid) {
        this.objectUid = objectUid;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * Takes a primitive long, so this setter cannot make the field null; userId is null only if it
     * is never set.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }
}
