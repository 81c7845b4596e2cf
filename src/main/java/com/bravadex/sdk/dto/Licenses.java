/*
 * Holds the licenses array of a reply as License objects, which a caller can sort by name because
 * License is Comparable.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Licenses a user belongs to (api/v3/licenses).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Licenses implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the key is absent; otherwise the list keeps the JSON array's order until someone
     * sorts it.
     */
    @JsonProperty("licenses")
    private List<License> licenses;

    public List<License> getLicenses() {
        return licenses;
    }

    public void setLicenses(List<License> licenses) {
        this.licenses = licenses;
    }
}
