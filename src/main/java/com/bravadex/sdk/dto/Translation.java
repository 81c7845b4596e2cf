/*
 * Wraps a translation reply whose "data" object Jackson binds into a TranslationData; callers
 * reach the text through getData().getTranslation(), and data is null if the reply lacks that key.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reply to a translation request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Translation implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private TranslationData data;

    public TranslationData getData() {
        return data;
    }

    public void setData(TranslationData data) {
        this.data = data;
    }
}
