/*
 * Jackson unwraps the data object of a term reply into one Term. Other keys are skipped, and data
 * stays null if it is absent.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reply wrapping one term.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleTerm implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private Term data;

    public Term getData() {
        return data;
    }

    public void setData(Term data) {
        this.data = data;
    }
}
