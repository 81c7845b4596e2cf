/*
 * Jackson maps a post-list reply onto this object: data becomes a list of PostV5Data. The include
 * key reuses PostV5.Include, so the list and single-post replies share one shape for related
 * channels, platforms and schemas.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * v5 posts (api/v5/post/) and the records asked for with include.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostsV5 implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<PostV5Data> data;

    @JsonProperty("include")
    private PostV5.Include include;

    public List<PostV5Data> getData() {
        return data;
    }

    public void setData(List<PostV5Data> data) {
        this.data = data;
    }

    public PostV5.Include getInclude() {
        return include;
    }

    public void setInclude(PostV5.Include include) {
        this.include = include;
    }
}
