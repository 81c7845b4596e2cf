/*
 * Binds a promotion's budget and three timestamps as read by Jackson; the times stay as the
 * reply's strings.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Paid promotion of a post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Plug implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Double, so an absent budget stays null rather than 0.
     */
    @JsonProperty("budget")
    private Double budget;

    @JsonProperty("created_at")
    private String createdAt;

    /**
     * Start and end are separate raw strings; nothing here parses them or checks that end follows
     * start.
     */
    @JsonProperty("start_at")
    private String startAt;

    @JsonProperty("end_at")
    private String endAt;

    public Double getBudget() {
        return budget;
    }

    public void setBudget(Double budget) {
        this.budget = budget;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }
}
