/*
 * Jackson binds the data array of a term-list reply to a list of Term objects. The list stays null
 * when data is absent, and other keys are skipped.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Terms of a scope (api/v5/term/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Terms implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<Term> data;

    public List<Term> getData() {
        return data;
    }

    public void setData(List<Term> data) {
        this.data = data;
    }
}
