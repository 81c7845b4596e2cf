/*
 * Jackson unwraps the data object of the reply into one Flag. The other keys of the envelope are
 * skipped, and data stays null if it is absent.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reply to creating or updating a monitoring flag.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleFlag implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private Flag data;

    public Flag getData() {
        return data;
    }

    public void setData(Flag data) {
        this.data = data;
    }
}
