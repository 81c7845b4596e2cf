/*
 * Wraps the list under the data key of a license-channel reply; Jackson builds each element as a
 * LicenseChannel.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * License channels of a license (api/v4/license_channel/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseChannels implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply lacks a data key; an empty array gives an empty list.
     */
    @JsonProperty("data")
    private List<LicenseChannel> data;

    public List<LicenseChannel> getData() {
        return data;
    }

    public void setData(List<LicenseChannel> data) {
        this.data = data;
    }
}
