/*
 * Pairs a feature type with a value of any JSON shape.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One feature setting of a license; value is whatever JSON the setting holds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeatureData implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("feature_type")
    private String featureType;

    /**
     * Declared as Object, so Jackson fills it with a Map, List, String, Number, Boolean or null to
     * match the JSON. Callers must check the runtime type before casting.
     */
    @JsonProperty("value")
    private Object value;

    public String getFeatureType() {
        return featureType;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
