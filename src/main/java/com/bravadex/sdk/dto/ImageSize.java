/*
 * Pairs one image URL with its width.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One rendition of an image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageSize implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("url")
    private String url;

    /**
     * Width is kept as a string, so it must be parsed before any numeric comparison or choice
     * between sizes.
     */
    @JsonProperty("width")
    private String width;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
