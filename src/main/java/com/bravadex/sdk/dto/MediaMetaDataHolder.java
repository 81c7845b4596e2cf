/*
 * Unwraps the data key of a metadata reply into a MediaMetaData object.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reply wrapping a media item's metadata.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaMetaDataHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply carries no data object.
     */
    @JsonProperty("data")
    private MediaMetaData data;

    public MediaMetaData getData() {
        return data;
    }

    public void setData(MediaMetaData data) {
        this.data = data;
    }
}
