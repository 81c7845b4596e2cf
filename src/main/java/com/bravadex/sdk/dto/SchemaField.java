/*
 * Describes one schema field as read from JSON: its key, label, type, required flag and extension
 * map. The public fields that Jackson skips hold the values entered for the field, and they stay
 * null until other code assigns them.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One field of a custom creative schema.
 *
 * The public fields hold the values entered for the field; they stay out of the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SchemaField implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("key")
    private String key;

    @JsonProperty("label")
    private String label;

    @JsonProperty("type")
    private String type;

    /**
     * Boxed Boolean that is null when the reply omits required, so test it with
     * Boolean.TRUE.equals rather than unboxing it.
     */
    @JsonProperty("required")
    private Boolean required;

    /**
     * Untyped extension values in whatever Map Jackson builds, so readers must cast each entry.
     */
    @JsonProperty("ext")
    private Map<String, Object> ext;

    /**
     * This field is not transient, so Java serialization writes the entered values together with
     * the field definition.
     */
    @JsonIgnore
    public List<Media> assets;

    @JsonIgnore
    public List<Link> links;

    @JsonIgnore
    public List<String> stringArrayValues;

    @JsonIgnore
    public List<Term> terms;

    @JsonIgnore
    public List<Topic> topics;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }
}
