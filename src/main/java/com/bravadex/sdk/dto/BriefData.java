/*
 * Wrapper that Jackson fills from the reply's "brief" object, skipping other keys; callers take
 * the Brief from getBrief, which returns null when the key is missing.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reply of ApiGetBriefData: the brief under "brief".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BriefData implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("brief")
    private Brief brief;

    public Brief getBrief() {
        return brief;
    }

    public void setBrief(Brief brief) {
        this.brief = brief;
    }
}
