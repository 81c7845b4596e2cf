/*
 * Holds a platform's id, name, avatar id and custom-creative flag as read by Jackson. It also
 * carries three public fields that parsing leaves null, and it orders platforms by name, ignoring
 * case.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A publishing platform (Facebook, Twitter...). Sorted by name.
 *
 * The public fields hold the platform's channels and schemas, which the client matches itself;
 * they stay out of the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Platform implements Serializable, Comparable<Platform> {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("avatar_id")
    private String avatarId;

    @JsonProperty("custom_creative")
    private Boolean customCreative;

    /**
     * Null after parsing, since Jackson never touches it. Java serialization carries it along with
     * the other fields.
     */
    @JsonIgnore
    public List<ChannelV5> channels;

    @JsonIgnore
    public List<Schema> schemas;

    @JsonIgnore
    public String iconUrl;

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

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    /**
     * Boxed and possibly null, so unbox it only after a null check.
     */
    public Boolean isCustomCreative() {
        return customCreative;
    }

    public void setCustomCreative(Boolean customCreative) {
        this.customCreative = customCreative;
    }

    /**
     * Same rule as License: case-insensitive with nulls first, and names that differ only in case
     * compare as 0.
     */
    @Override
    public int compareTo(Platform other) {
        return StringUtils.compareIgnoreCase(name, other.name);
    }
}
