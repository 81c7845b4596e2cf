/*
 * Holds a license's numeric id, name and photo URL as read by Jackson. Instances order
 * alphabetically by name, so a list of them can go straight to Collections.sort or into a sorted
 * collection.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * A license (account) the user belongs to. Ordered by name, ignoring case.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class License implements Serializable, Comparable<License> {
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private Long id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("photo_url")
    private String photoUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Case-insensitive and null-tolerant: a null name sorts before any non-null one and two nulls
     * compare equal. "abc" against "ABC" yields 0, so a sorted set keeps only one of the two. A
     * null other throws NullPointerException.
     */
    @Override
    public int compareTo(License other) {
        return StringUtils.compareIgnoreCase(name, other.name);
    }
}
