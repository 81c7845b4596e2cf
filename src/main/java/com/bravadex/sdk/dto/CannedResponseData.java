/*
 * Jackson binds only the "title" and "body" strings of a canned response and skips every other
 * key, so an absent key leaves its field null.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A canned response a post body can start from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CannedResponseData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept verbatim; no trimming or formatting happens here.
     */
    @JsonProperty("body")
    private String body;

    @JsonProperty("title")
    private String title;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
