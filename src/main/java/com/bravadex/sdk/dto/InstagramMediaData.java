/*
 * Groups the image and video renditions of one media item. Both use the same InstagramMediaUrls
 * shape.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An Instagram media item with its image and video renditions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstagramMediaData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Either group may be null; a media item without a video has no "videos" key.
     */
    @JsonProperty("images")
    private InstagramMediaUrls images;

    @JsonProperty("videos")
    private InstagramMediaUrls videos;

    public InstagramMediaUrls getImages() {
        return images;
    }

    public void setImages(InstagramMediaUrls images) {
        this.images = images;
    }

    public InstagramMediaUrls getVideos() {
        return videos;
    }

    public void setVideos(InstagramMediaUrls videos) {
        this.videos = videos;
    }
}
