/*
 * Maps a JSON object with four string properties onto a mutable bean. Jackson fills the fields
 * through the setters when reading and emits them through the getters when writing. Keys the class
 * does not declare are skipped, and a missing key leaves its field null.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An interaction a post replies to; body and reply of ApiPostInteraction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InteractionData implements Serializable {
    /**
     * Fixed at 1, so Java serialization of this bean stays compatible across builds while the
     * fields keep their types.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private String id;

    @JsonProperty("platform")
    private String platform;

    @JsonProperty("scope_id")
    private String scopeId;

    @JsonProperty("xid")
    private String xid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getScopeId() {
        return scopeId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }
}
