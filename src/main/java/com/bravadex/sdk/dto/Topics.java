/*
 * Wraps the topic list reply: Jackson binds the top-level "data" array into Topic entries and
 * drops other keys, leaving data null when the array is absent.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Topics of a license (api/v4/tag/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Topics implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<Topic> data;

    public List<Topic> getData() {
        return data;
    }

    public void setData(List<Topic> data) {
        this.data = data;
    }
}
