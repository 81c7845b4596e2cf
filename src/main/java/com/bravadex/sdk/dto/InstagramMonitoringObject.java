/*
 * Keeps only the "meta" details of a monitored interaction. Of those, just the parent shortcode is
 * mapped; all other keys are skipped.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A monitored Instagram interaction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstagramMonitoringObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no "meta" object, so check it before reading the shortcode.
     */
    @JsonProperty("meta")
    private Meta meta;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    /**
     * Details of the interaction.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Meta implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * An opaque string taken as sent, with no parsing or checks.
         */
        @JsonProperty("parent_shortcode")
        private String parentShortcode;

        public String getParentShortcode() {
            return parentShortcode;
        }

        public void setParentShortcode(String parentShortcode) {
            this.parentShortcode = parentShortcode;
        }
    }
}
