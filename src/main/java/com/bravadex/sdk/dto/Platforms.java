/*
 * Wraps the data array of a platform list reply as Platform objects, kept in JSON order until a
 * caller sorts them.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Publishing platforms of a scope (api/v5/platform/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Platforms implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no data key.
     */
    @JsonProperty("data")
    private List<Platform> data;

    public List<Platform> getData() {
        return data;
    }

    public void setData(List<Platform> data) {
        this.data = data;
    }
}
