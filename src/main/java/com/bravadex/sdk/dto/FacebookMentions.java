/*
 * Maps a search reply whose pages sit under the "data" key.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ApiGetFacebookMentionsSearch, a Graph search result: the pages under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacebookMentions implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The Java name differs from the JSON key: "data" is read into mentions.
     */
    @JsonProperty("data")
    private List<FacebookMention> mentions;

    public List<FacebookMention> getMentions() {
        return mentions;
    }

    public void setMentions(List<FacebookMention> mentions) {
        this.mentions = mentions;
    }
}
