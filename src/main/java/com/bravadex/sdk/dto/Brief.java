/*
 * Jackson maps a brief's JSON keys onto typed fields, with nested section, media, term, topic and
 * owner objects, and skips any key it does not know. Start and end times and the budget stay as
 * raw strings, with no parsing here. The workflow data sits outside the JSON mapping: Jackson
 * neither reads nor writes it, so it is null after deserialization until code sets it.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A campaign brief: reply of ApiGetBriefData (inside BriefData) and body and reply of
 * ApiPostBrief.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Brief implements Serializable {
    /**
     * Fixed so Java serialization of a stored brief keeps matching this class while fields stay
     * compatible; changing it makes earlier serialized briefs unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Brief sections and workspace sections share the CampaignSection shape but come from separate
     * JSON keys.
     */
    @JsonProperty("brief_section_data")
    private List<CampaignSection> briefSectionData;

    /**
     * Boxed Boolean, so there are three states: true, false, or null when the reply omits the key;
     * compare against Boolean.TRUE rather than unboxing, which throws on null.
     */
    @JsonProperty("brief_workflow_complete")
    private Boolean briefWorkflowComplete;

    @JsonProperty("brief_workflow_id")
    private Long briefWorkflowId;

    /**
     * Kept as text; nothing in this class turns it into a number.
     */
    @JsonProperty("budget")
    private String budget;

    /**
     * Null when the key is absent; unboxing it to int would then throw.
     */
    @JsonProperty("comment_count")
    private Integer commentCount;

    @JsonProperty("description")
    private String description;

    /**
     * No date parsing happens in this class; callers parse whatever format the server sends, for
     * start_at as well.
     */
    @JsonProperty("end_at")
    private String endAt;

    @JsonProperty("id")
    private Long id;

    @JsonProperty("media")
    private List<Media> media;

    @JsonProperty("owner")
    private Owner owner;

    /**
     * Mapped independently of owner; nothing here keeps the two in step.
     */
    @JsonProperty("owner_uid")
    private String ownerUid;

    @JsonProperty("platforms")
    private List<String> platforms;

    @JsonProperty("post_set_ids")
    private List<Long> postSetIds;

    @JsonProperty("start_at")
    private String startAt;

    @JsonProperty("terms")
    private List<Term> terms;

    @JsonProperty("title")
    private String title;

    @JsonProperty("topics")
    private List<Topic> topics;

    @JsonProperty("uid")
    private String uid;

    @JsonProperty("workspace_data")
    private List<CampaignSection> workspaceData;

    /** The brief's approval workflow, loaded separately. */
    @JsonIgnore
    public WorkflowData workflowData;

    /**
     * Returns the stored list itself, not a copy, so edits through it change this brief.
     */
    public List<CampaignSection> getBriefSectionData() {
        return briefSectionData;
    }

    public void setBriefSectionData(List<CampaignSection> briefSectionData) {
        this.briefSectionData = briefSectionData;
    }

    public Boolean getBriefWorkflowComplete() {
        return briefWorkflowComplete;
    }

    public void setBriefWorkflowComplete(Boolean briefWorkflowComplete) {
        this.briefWorkflowComplete = briefWorkflowComplete;
    }

    public Long getBriefWorkflowId() {
        return briefWorkflowId;
    }

    public void setBriefWorkflowId(Long briefWorkflowId) {
        this.briefWorkflowId = briefWorkflowId;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Media> getMedia() {
        return media;
    }

    public void setMedia(List<Media> media) {
        this.media = media;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public List<String> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<String> platforms) {
        this.platforms = platforms;
    }

    public List<Long> getPostSetIds() {
        return postSetIds;
    }

    public void setPostSetIds(List<Long> postSetIds) {
        this.postSetIds = postSetIds;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public List<Term> getTerms() {
        return terms;
    }

    public void setTerms(List<Term> terms) {
        this.terms = terms;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<CampaignSection> getWorkspaceData() {
        return workspaceData;
    }

    public void setWorkspaceData(List<CampaignSection> workspaceData) {
        this.workspaceData = workspaceData;
    }

    /**
     * The owning license.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Owner implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Only the license is kept from the owner object; any other owner keys are skipped by the
         * class-level setting.
         */
        @JsonProperty("license")
        private License license;

        public License getLicense() {
            return license;
        }

        public void setLicense(License license) {
            this.license = license;
        }
    }
}
