/*
 * Jackson maps the formats array onto a list of MediaFormat objects and leaves it null when the
 * key is missing. Every other key in the metadata is skipped.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Metadata of shared user-generated content: its media formats.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareUgcMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("formats")
    private List<MediaFormat> formats;

    public List<MediaFormat> getFormats() {
        return formats;
    }

    public void setFormats(List<MediaFormat> formats) {
        this.formats = formats;
    }
}
