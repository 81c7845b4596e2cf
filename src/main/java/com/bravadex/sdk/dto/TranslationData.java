/*
 * Holds the translated text taken from the "translation" key of a reply's data object; the string
 * is null when that key is missing, and other keys are ignored.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A translated text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TranslationData implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("translation")
    private String translation;

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
