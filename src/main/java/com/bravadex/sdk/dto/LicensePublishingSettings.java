/*
 * Reads the topics array of a settings reply into a list of Topic objects and leaves every other
 * key of the reply unread.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Publishing settings of a license: the topics its posts may use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicensePublishingSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null if the reply omits topics, so callers must check it before iterating.
     */
    @JsonProperty("topics")
    private List<Topic> topics;

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }
}
