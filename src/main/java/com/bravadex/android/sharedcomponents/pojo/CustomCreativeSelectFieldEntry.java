package com.bravadex.android.sharedcomponents.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One option of a custom creative select field, read from the field's ext "values" list, e.g.
 * {"value": "a", "text": "Option A"}. toString gives the label, which is what a spinner shows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomCreativeSelectFieldEntry {

    @JsonProperty("value")
    private String value;

    @JsonProperty("text")
    private String label;

    /**
     * Whether the option is checked in a multi-select field; set by the form, not read from JSON.
     */
    @JsonIgnore
    public boolean selected;

    @Override
    public String toString() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
