/*
 * Wraps the list of followers sent under the "followers" key.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ApiGetFollowers and ApiPostFollowers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Followers implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the key is absent.
     */
    @JsonProperty("followers")
    private List<Follower> followers;

    public List<Follower> getFollowers() {
        return followers;
    }

    public void setFollowers(List<Follower> followers) {
        this.followers = followers;
    }
}
