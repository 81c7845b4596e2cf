/*
 * Carries a monitoring flag both as a request body and as a parsed reply. The private fields bind
 * to JSON keys, including nested User and Topic records. The two public fields are marked
 * @JsonIgnore, so they are never sent and stay null after parsing until code sets them.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A monitoring flag; body of ApiPostFlag and ApiPutFlag. The public fields are for display.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Flag implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each assignee is a full User record, not just an ID.
     */
    @JsonProperty("assignees")
    private List<User> assignees;

    @JsonProperty("created_at")
    private String createdAt;

    /**
     * A nested User object, null if the key is absent.
     */
    @JsonProperty("created_by")
    private User createdBy;

    @JsonProperty("description")
    private String description;

    /**
     * Boxed Long, so it is null until set or read from JSON.
     */
    @JsonProperty("id")
    private Long id;

    /**
     * The JSON key is "tags", but each element is bound as a Topic.
     */
    @JsonProperty("tags")
    private List<Topic> tags;

    @JsonProperty("urgent")
    private Boolean urgent;

    @JsonIgnore
    public LicenseChannel licenseChannel;

    /**
     * Kept apart from tags; filling or ordering it is left to the code that uses it.
     */
    @JsonIgnore
    public List<Topic> orderedTopics;

    public List<User> getAssignees() {
        return assignees;
    }

    public void setAssignees(List<User> assignees) {
        this.assignees = assignees;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Topic> getTags() {
        return tags;
    }

    public void setTags(List<Topic> tags) {
        this.tags = tags;
    }

    /**
     * Boxed Boolean: null when not given, so check for null before using it in a condition.
     */
    public Boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }
}
