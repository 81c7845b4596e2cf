/*
 * Jackson binds the reply's "data" array to a list of items and skips every other key, so only the
 * entries survive deserialization.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ApiGetActivityStream (GET /api/v4/activity/): one page of entries under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityStream implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null, not an empty list, when the reply lacks the key.
     */
    @JsonProperty("data")
    private List<ActivityStreamItem> data;

    public List<ActivityStreamItem> getData() {
        return data;
    }

    public void setData(List<ActivityStreamItem> data) {
        this.data = data;
    }
}
