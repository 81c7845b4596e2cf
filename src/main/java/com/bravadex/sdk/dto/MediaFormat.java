/*
 * Binds one rendition's profile name, URL and content type. The profile string is what tells apart
 * the renditions of one item in Media's formats list.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One rendition of a media item, named by its profile (original, mobile, thumbnail...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaFormat implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("profile")
    private String profile;

    @JsonProperty("url")
    private String url;

    /**
     * Kept as a plain string; nothing here parses or checks it as a MIME type.
     */
    @JsonProperty("content_type")
    private String contentType;

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
