/*
 * Holds the tag facet of a listing as a map from tag name to count.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Facets of a media listing; tags maps each tag to its count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Facets implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A LinkedHashMap iterates in insertion order, so the tags keep the order in which they appear
     * in the JSON object.
     */
    @JsonProperty("tags")
    private LinkedHashMap<String, Integer> tags;

    public LinkedHashMap<String, Integer> getTags() {
        return tags;
    }

    public void setTags(LinkedHashMap<String, Integer> tags) {
        this.tags = tags;
    }
}
