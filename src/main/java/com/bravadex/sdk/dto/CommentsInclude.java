/*
 * Holds the users sent alongside a comment listing, under the "users" key.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Records included in a Comments reply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentsInclude implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null, not empty, when the key is missing.
     */
    @JsonProperty("users")
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
