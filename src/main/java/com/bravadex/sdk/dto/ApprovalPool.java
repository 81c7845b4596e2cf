/*
 * Jackson-bound pair of an id and a name; unknown keys are skipped and a missing key leaves its
 * field null.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An approval pool a post can be sent to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApprovalPool implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so a missing id stays null instead of reading as 0.
     */
    @JsonProperty("id")
    private Long id;

    @JsonProperty("name")
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
