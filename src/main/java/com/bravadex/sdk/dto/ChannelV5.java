/*
 * Holds one publishing channel, read from and written to JSON. The private fields bind to the JSON
 * keys named in their @JsonProperty annotations, through the getters and setters. The public
 * fields are marked @JsonIgnore, so they never appear in JSON and only carry values set in memory.
 * Unknown keys are skipped, so extra server fields do not break parsing.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A v5 publishing channel. The public fields are filled in by the post form.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelV5 implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across rebuilds; changing
     * it makes earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null, not an empty list, when the key is absent from the JSON.
     */
    @JsonProperty("capabilities")
    private List<String> capabilities;

    @JsonProperty("custom_creative")
    private Boolean customCreative;

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("platform_id")
    private String platformId;

    @JsonProperty("token_id")
    private String tokenId;

    @JsonProperty("type")
    private String type;

    @JsonProperty("xid")
    private String xid;

    /** Photo of the matching v4 license channel. */
    @JsonIgnore
    public String avatarUrl;

    /** True for the Facebook profile page of the token's user. */
    @JsonIgnore
    public boolean isPersonalChannel;

    /**
     * Jackson neither reads nor writes this field, so after parsing it is null until code sets it.
     */
    @JsonIgnore
    public Platform platform;

    /** Id of the matching v4 license channel. */
    @JsonIgnore
    public Long v4ChannelId;

    public List<String> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(List<String> capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * Returns the boxed value, which is null when the key was absent; unboxing it without a null
     * check throws NullPointerException.
     */
    public Boolean isCustomCreative() {
        return customCreative;
    }

    public void setCustomCreative(Boolean customCreative) {
        this.customCreative = customCreative;
    }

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

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
