/*
 * Holds one token entry as Jackson binds it: the platform, a numeric status and the pages under
 * it, with each accessor only reading or writing its field. Unknown JSON keys are dropped instead
 * of failing the read, and any field missing from the reply stays null.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A social network token of a license.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Token implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("platform")
    private String platform;

    @JsonProperty("status")
    private Integer status;

    /**
     * Pages stay untyped maps, so nested values arrive as whatever Jackson picks for plain JSON
     * (maps, lists, strings, numbers); LinkedHashMap keeps the order of the JSON keys.
     */
    @JsonProperty("pages")
    private List<LinkedHashMap<String, Object>> pages;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<LinkedHashMap<String, Object>> getPages() {
        return pages;
    }

    public void setPages(List<LinkedHashMap<String, Object>> pages) {
        this.pages = pages;
    }
}
