/*
 * Jackson fills the list from the reply's "data" array in server order, skipping other keys; a
 * reply without "data" leaves the list null, so check before iterating.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ApiGetCannedResponses: the responses under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CannedResponses implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<CannedResponseData> data;

    public List<CannedResponseData> getData() {
        return data;
    }

    public void setData(List<CannedResponseData> data) {
        this.data = data;
    }
}
