/*
 * Reads the plugs array of a promotion reply into Plug objects.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Promotions of posts (api/v4/post/plug/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Plugs implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Read from the plugs key, not data; null when absent.
     */
    @JsonProperty("plugs")
    private List<Plug> plugs;

    public List<Plug> getPlugs() {
        return plugs;
    }

    public void setPlugs(List<Plug> plugs) {
        this.plugs = plugs;
    }
}
