/*
 * Jackson keeps only the reply's "key" string and skips every other key; a missing "key" leaves
 * the getter returning null, so check it before use.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reply of ApiPostAuthToken; the key is the access token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthTokenData implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("key")
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
