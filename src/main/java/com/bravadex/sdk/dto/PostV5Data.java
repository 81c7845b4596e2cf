/*
 * Holds one v5 post in two layers. The private annotated fields round-trip with the JSON and refer
 * to related records only by string ids. The public fields marked @JsonIgnore hold those records
 * as objects, and Jackson neither reads nor writes them. These public fields are therefore null
 * right after parsing until code outside this class assigns them. Every id is a string, and
 * live_at is kept exactly as received, with no parsing.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A v5 post.
 *
 * The public fields hold related objects the client looks up itself; they stay out of the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostV5Data implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id is a string, unlike the numeric Long ids of the v4 PostSetData.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("description")
    private String description;

    @JsonProperty("status")
    private String status;

    @JsonProperty("scope_id")
    private String scopeId;

    @JsonProperty("platform_id")
    private String platformId;

    @JsonProperty("channel_id")
    private String channelId;

    @JsonProperty("schema_id")
    private String schemaId;

    @JsonProperty("interaction_id")
    private String interactionId;

    /**
     * Kept as the exact string the JSON held. This class does no conversion to a date, so a
     * malformed value passes through unchecked.
     */
    @JsonProperty("live_at")
    private String liveAt;

    @JsonProperty("approval_workflow_id")
    private String approvalWorkflowId;

    @JsonProperty("approval_group_id")
    private String approvalGroupId;

    /**
     * These id lists stay null, not empty, when the reply omits them, so check for null before
     * iterating.
     */
    @JsonProperty("asset_ids")
    private List<String> assetIds;

    @JsonProperty("link_ids")
    private List<String> linkIds;

    @JsonProperty("topic_ids")
    private List<String> topicIds;

    @JsonProperty("term_ids")
    private List<String> termIds;

    /**
     * Free-form extension values. LinkedHashMap keeps the key order from the JSON, and the values
     * are untyped, so readers must cast each one.
     */
    @JsonProperty("ext")
    private LinkedHashMap<String, Object> ext;

    /**
     * This field is not transient, so Java serialization of a post writes it and the other public
     * related objects together with the ids, even though JSON output leaves them out.
     */
    @JsonIgnore
    public ChannelV5 channel;

    @JsonIgnore
    public Platform platform;

    @JsonIgnore
    public Schema schema;

    @JsonIgnore
    public Link link;

    /**
     * A media list that is never bound from JSON; it stays null until assigned.
     */
    @JsonIgnore
    public List<Media> media;

    @JsonIgnore
    public WorkflowData workflowData;

    /**
     * A string-to-string map that is never bound from JSON; it stays null until assigned, like the
     * other ignored fields.
     */
    @JsonIgnore
    public Map<String, String> fieldLabels;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getScopeId() {
        return scopeId;
    }

    public void setScopeId(String scopeId) {
        this.scopeId = scopeId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getLiveAt() {
        return liveAt;
    }

    public void setLiveAt(String liveAt) {
        this.liveAt = liveAt;
    }

    public String getApprovalWorkflowId() {
        return approvalWorkflowId;
    }

    public void setApprovalWorkflowId(String approvalWorkflowId) {
        this.approvalWorkflowId = approvalWorkflowId;
    }

    public String getApprovalGroupId() {
        return approvalGroupId;
    }

    public void setApprovalGroupId(String approvalGroupId) {
        this.approvalGroupId = approvalGroupId;
    }

    public List<String> getAssetIds() {
        return assetIds;
    }

    public void setAssetIds(List<String> assetIds) {
        this.assetIds = assetIds;
    }

    public List<String> getLinkIds() {
        return linkIds;
    }

    public void setLinkIds(List<String> linkIds) {
        this.linkIds = linkIds;
    }

    public List<String> getTopicIds() {
        return topicIds;
    }

    public void setTopicIds(List<String> topicIds) {
        this.topicIds = topicIds;
    }

    public List<String> getTermIds() {
        return termIds;
    }

    public void setTermIds(List<String> termIds) {
        this.termIds = termIds;
    }

    public LinkedHashMap<String, Object> getExt() {
        return ext;
    }

    public void setExt(LinkedHashMap<String, Object> ext) {
        this.ext = ext;
    }
}
