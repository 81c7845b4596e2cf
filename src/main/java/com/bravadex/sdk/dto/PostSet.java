/*
 * Jackson binds a post-set reply onto this holder: the post_set_data array becomes a list of
 * PostSetData entries. Other top-level keys are skipped because unknown properties are ignored.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Post sets (api/v4/post_set/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostSet implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("post_set_data")
    private List<PostSetData> postSetData;

    public List<PostSetData> getPostSetData() {
        return postSetData;
    }

    public void setPostSetData(List<PostSetData> postSetData) {
        this.postSetData = postSetData;
    }
}
