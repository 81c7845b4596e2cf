/*
 * Jackson unwraps the data object of the reply into one Schema. Other keys are skipped, and data
 * stays null if it is absent.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reply wrapping one schema.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleSchema implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private Schema data;

    public Schema getData() {
        return data;
    }

    public void setData(Schema data) {
        this.data = data;
    }
}
