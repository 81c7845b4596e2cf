/*
 * Jackson unwraps the data object of a task reply into one Task. Other keys are skipped, and data
 * stays null if it is absent.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reply to creating or updating a task.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleTask implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private Task data;

    public Task getData() {
        return data;
    }

    public void setData(Task data) {
        this.data = data;
    }
}
