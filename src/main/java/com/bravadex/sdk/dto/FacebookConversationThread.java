package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ApiGetFacebookConversationThread. The app reads none of its fields, so none is mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacebookConversationThread implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<FacebookMessageExtendedData> data;

    public List<FacebookMessageExtendedData> getData() {
        return data;
    }

    public void setData(List<FacebookMessageExtendedData> data) {
        this.data = data;
    }
}
