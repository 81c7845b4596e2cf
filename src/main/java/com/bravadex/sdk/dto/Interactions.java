package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ApiGetInteractions (GET api/v5/interaction/). The app reads none of its fields, so none
 * is mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Interactions implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<InteractionData> data;

    public List<InteractionData> getData() {
        return data;
    }

    public void setData(List<InteractionData> data) {
        this.data = data;
    }
}
