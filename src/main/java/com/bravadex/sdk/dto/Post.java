/*
 * Maps one post to a bean holding ids that link it to its post set, license, channel, approval
 * pool and workflow, plus its text and link fields, mentions, targeting and analytics. Jackson
 * fills declared keys through the setters and sends every other key to putExtraField. On write,
 * the getters plus each extra-field entry are emitted as top-level properties, so a post read and
 * written back keeps keys this class never declares. The three public related-object fields are
 * outside that round trip and are null after parsing.
 */
package com.bravadex.sdk.dto;

import com.bravadex.sdk.interfaces.HasExtraFields;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A v4 post: one post set's content as published to one channel.
 *
 * JSON properties not declared here are kept as extra fields. The public fields hold related
 * objects the client looks up itself; they stay out of the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Post implements Serializable, HasExtraFields {

    private static final long serialVersionUID = 1L;

    /**
     * Every id here is a boxed Long, so an absent key leaves null rather than 0.
     */
    @JsonProperty("id")
    private Long id;

    @JsonProperty("post_set_id")
    private Long postSetId;

    @JsonProperty("license_id")
    private Long licenseId;

    @JsonProperty("channel_id")
    private Long channelId;

    @JsonProperty("platform")
    private String platform;

    @JsonProperty("type")
    private String type;

    @JsonProperty("status")
    private String status;

    @JsonProperty("body")
    private String body;

    @JsonProperty("url")
    private String url;

    @JsonProperty("link_title")
    private String linkTitle;

    @JsonProperty("link_description")
    private String linkDescription;

    @JsonProperty("release_at")
    private String releaseAt;

    @JsonProperty("reference_xid")
    private String referenceXId;

    /**
     * Boxed, but the setter takes a primitive boolean, so it cannot be cleared to null through the
     * setter. The getter still returns null when the key was absent.
     */
    @JsonProperty("reference_source")
    private Boolean referenceSource;

    @JsonProperty("approval_pool_id")
    private Long approvalPoolId;

    @JsonProperty("workflow_id")
    private Long workflowId;

    @JsonProperty("error_id")
    private String errorId;

    /**
     * The concrete ArrayList type makes Jackson build an ArrayList; null when the reply has no
     * mentions key.
     */
    @JsonProperty("facebook_mentions")
    private ArrayList<FacebookMentionData> facebookMentions;

    @JsonProperty("targeting")
    private Targeting targeting;

    /**
     * A LinkedHashMap keeps the metric names in the JSON object's order, so iteration follows the
     * reply; null when the key is absent.
     */
    @JsonProperty("analytics")
    private LinkedHashMap<String, Integer> analytics;

    /**
     * Starts empty rather than null and is never reassigned, so putExtraField never meets a null
     * map and getExtraFields always returns one. A key seen twice keeps its last value. The getter
     * hands out this live map, so changes made through it appear in later writes.
     */
    private Map<String, Object> extraFields = new HashMap<>();

    /**
     * Ignored by Jackson in both directions and null after parsing; as a non-transient field, it
     * is still written by Java serialization.
     */
    @JsonIgnore
    public PostSetData postSetData;

    @JsonIgnore
    public List<Term> terms;

    @JsonIgnore
    public WorkflowData workflowData;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPostSetId() {
        return postSetId;
    }

    public void setPostSetId(Long postSetId) {
        this.postSetId = postSetId;
    }

    public Long getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(Long licenseId) {
        this.licenseId = licenseId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkDescription() {
        return linkDescription;
    }

    public void setLinkDescription(String linkDescription) {
        this.linkDescription = linkDescription;
    }

    public String getReleaseAt() {
        return releaseAt;
    }

    public void setReleaseAt(String releaseAt) {
        this.releaseAt = releaseAt;
    }

    public String getReferenceXId() {
        return referenceXId;
    }

    public void setReferenceXId(String referenceXId) {
        this.referenceXId = referenceXId;
    }

    public Boolean getReferenceSource() {
        return referenceSource;
    }

    public void setReferenceSource(boolean referenceSource) {
        this.referenceSource = referenceSource;
    }

    public Long getApprovalPoolId() {
        return approvalPoolId;
    }

    public void setApprovalPoolId(Long approvalPoolId) {
        this.approvalPoolId = approvalPoolId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public String getErrorId() {
        return errorId;
    }

    public void setErrorId(String errorId) {
        this.errorId = errorId;
    }

    public ArrayList<FacebookMentionData> getFacebookMentions() {
        return facebookMentions;
    }

    public void setFacebookMentions(ArrayList<FacebookMentionData> facebookMentions) {
        this.facebookMentions = facebookMentions;
    }

    public Targeting getTargeting() {
        return targeting;
    }

    public void setTargeting(Targeting targeting) {
        this.targeting = targeting;
    }

    public LinkedHashMap<String, Integer> getAnalytics() {
        return analytics;
    }

    public void setAnalytics(LinkedHashMap<String, Integer> analytics) {
        this.analytics = analytics;
    }

    /**
     * As the any getter, this makes each entry its own top-level property on write, rather than a
     * nested extraFields object.
     */
    @Override
    @JsonAnyGetter
    public Map<String, Object> getExtraFields() {
        return extraFields;
    }

    /**
     * Jackson calls this once per undeclared key. Values arrive in Jackson's generic forms: maps
     * for objects, lists for arrays, and strings, numbers or booleans for scalars.
     */
    @Override
    @JsonAnySetter
    public void putExtraField(String name, Object value) {
        extraFields.put(name, value);
    }
}
