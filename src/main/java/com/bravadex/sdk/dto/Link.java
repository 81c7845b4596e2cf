/*
 * Binds a link object's numeric id, URL, title and description for Jackson. All four are nullable
 * and filled only from their matching JSON keys.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A link attached to a post (api/v3/links).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Link implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so an absent id stays null instead of becoming 0.
     */
    @JsonProperty("id")
    private Long id;

    /**
     * Stored as given; nothing here checks its URL syntax.
     */
    @JsonProperty("url")
    private String url;

    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
