/*
 * Wraps the messages of one conversation: Jackson binds the "data" array into
 * TwitterConversationMessage entries, the same element type as the conversation list, so both
 * carry only message ids.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Messages of one Twitter conversation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwitterConversationThread implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<TwitterConversationMessage> data;

    public List<TwitterConversationMessage> getData() {
        return data;
    }

    public void setData(List<TwitterConversationMessage> data) {
        this.data = data;
    }
}
