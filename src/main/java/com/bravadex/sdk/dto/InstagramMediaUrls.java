/*
 * Lists the renditions of one image or video by quality level. Each level is a nested Url object
 * wrapping just the address, matching JSON such as {"standard_resolution":{"url":...}}. Any level
 * can be absent and then reads as null, so callers that pick a rendition must check each one for
 * null.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The renditions of one Instagram image or video.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstagramMediaUrls implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The three levels are independent fields; nothing here falls back from one to another.
     */
    @JsonProperty("low_bandwidth")
    private Url lowBandwidth;

    @JsonProperty("low_resolution")
    private Url lowResolution;

    /**
     * Null if the reply has no standard rendition.
     */
    @JsonProperty("standard_resolution")
    private Url standardResolution;

    public Url getLowBandwidth() {
        return lowBandwidth;
    }

    public void setLowBandwidth(Url lowBandwidth) {
        this.lowBandwidth = lowBandwidth;
    }

    public Url getLowResolution() {
        return lowResolution;
    }

    public void setLowResolution(Url lowResolution) {
        this.lowResolution = lowResolution;
    }

    public Url getStandardResolution() {
        return standardResolution;
    }

    public void setStandardResolution(Url standardResolution) {
        this.standardResolution = standardResolution;
    }

    /**
     * Where one rendition is.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Url implements Serializable {
        /**
         * Same fixed version ID as the outer class, so serialization stays compatible.
         */
        private static final long serialVersionUID = 1L;

        @JsonProperty("url")
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
