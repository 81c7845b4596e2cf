/*
 * Jackson binds the data array of a schema-list reply to a list of Schema objects. The list is
 * null when data is absent, and other keys are skipped.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Custom creative schemas of a scope (api/v5/schema/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Schemas implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<Schema> data;

    public List<Schema> getData() {
        return data;
    }

    public void setData(List<Schema> data) {
        this.data = data;
    }
}
