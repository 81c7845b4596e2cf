/*
 * Jackson binds the html key of the reply to a single string. It is kept as raw markup, with no
 * escaping or parsing here, and other keys are skipped.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Text of the media release form, as HTML.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReleaseFormHtml implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("html")
    private String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
