/*
 * Reads a reply holding a data array of Media items and a facets object into one bean, so a page's
 * items and its Facets arrive together.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A page of library items plus their facets (api/v3/media).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null if the reply has no data key; an empty page gives an empty list.
     */
    @JsonProperty("data")
    private List<Media> data;

    @JsonProperty("facets")
    private Facets facets;

    public List<Media> getData() {
        return data;
    }

    public void setData(List<Media> data) {
        this.data = data;
    }

    public Facets getFacets() {
        return facets;
    }

    public void setFacets(Facets facets) {
        this.facets = facets;
    }
}
