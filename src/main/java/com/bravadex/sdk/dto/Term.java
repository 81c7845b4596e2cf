/*
 * Holds a term read from JSON: its uid, name, namespace and owning scope id, all as strings. Its
 * identifier is bound from the uid key, not from the id key that Task and Schema use.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A term (tag) of a scope.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Term implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("uid")
    private String uid;

    @JsonProperty("name")
    private String name;

    @JsonProperty("namespace")
    private String namespace;

    /**
     * The scope id is a string, the same type as scope_id on PostV5Data.
     */
    @JsonProperty("scope_id")
    private String scopeId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getScopeId() {
        return scopeId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }
}
