/*
 * Wraps the token list reply: Jackson fills data from the top-level "data" array and ignores other
 * keys, and data stays null when the reply has no such array.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Social network tokens of a license (api/v4/token/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tokens implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<Token> data;

    public List<Token> getData() {
        return data;
    }

    public void setData(List<Token> data) {
        this.data = data;
    }
}
