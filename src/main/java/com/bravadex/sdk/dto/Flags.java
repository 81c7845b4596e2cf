package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ApiGetFlags (GET api/v4/monitoring/flag/). The app reads none of its fields, so none is
 * mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Flags implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<Flag> data;

    public List<Flag> getData() {
        return data;
    }

    public void setData(List<Flag> data) {
        this.data = data;
    }
}
