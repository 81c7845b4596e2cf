package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ApiGetFacebookConversations. The app reads none of its fields, so none is mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacebookConversationList implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<FacebookConversationListData> data;

    public List<FacebookConversationListData> getData() {
        return data;
    }

    public void setData(List<FacebookConversationListData> data) {
        this.data = data;
    }
}
