/*
 * Jackson binds the data array of a task-list reply to a list of Task objects, and the list stays
 * null when data is absent.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Tasks list (api/v5/task/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tasks implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<Task> data;

    public List<Task> getData() {
        return data;
    }

    public void setData(List<Task> data) {
        this.data = data;
    }
}
