/*
 * Wraps the list of feature settings sent under "data".
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ApiGetFeature: the settings under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Features implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null when "data" is absent; each element is one FeatureData.
     */
    @JsonProperty("data")
    private List<FeatureData> data;

    public List<FeatureData> getData() {
        return data;
    }

    public void setData(List<FeatureData> data) {
        this.data = data;
    }
}
