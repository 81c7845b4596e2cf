/*
 * Holds one post set as Jackson reads it from JSON or writes it back, with each field tied to a
 * snake_case key by its annotation. The ids are boxed Long, so a key absent from the reply leaves
 * null rather than 0. The posts, topics and tag id lists start as empty lists, while every other
 * list and object starts null. After a reply that omits them, only those three lists can be walked
 * without a null check. Keys the class does not declare are skipped on read.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A post set: the shared content (body, media, link, topics, tags) of one or more v4 posts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostSetData implements Serializable {

    /**
     * Fixed serial version: keep it unchanged so that instances serialized earlier still read
     * back, because changing it makes Java deserialization reject them.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private Long id;

    @JsonProperty("license_id")
    private Long licenseId;

    @JsonProperty("user_id")
    private Long userId;

    @JsonProperty("body")
    private String body;

    @JsonProperty("brew_id")
    private Long brewId;

    @JsonProperty("brief_id")
    private Long briefId;

    @JsonProperty("related_license_id")
    private Long relatedLicenseId;

    @JsonProperty("share_id")
    private Long shareId;

    @JsonProperty("link")
    private Link link;

    @JsonProperty("link_id")
    private Long linkId;

    /**
     * A single media object and a media list are both mapped, each bound from its own key, so a
     * reply may fill either, both or neither.
     */
    @JsonProperty("media")
    private Media media;

    @JsonProperty("medias")
    private List<Media> medias;

    /**
     * Declared as ArrayList rather than List, so the getter and setter expose the concrete type. A
     * reply that omits posts keeps this empty list, but a setter call can still replace it with
     * null.
     */
    @JsonProperty("posts")
    private ArrayList<Post> posts = new ArrayList<>();

    @JsonProperty("topics")
    private List<Topic> topics = new ArrayList<>();

    /**
     * Numeric tag ids, separate from the string values in xtags below; this list starts empty for
     * the same reason as posts.
     */
    @JsonProperty("tag_ids")
    private List<Long> tagIds = new ArrayList<>();

    @JsonProperty("xtags")
    private List<String> xtags;

    @JsonProperty("user_agent")
    private String userAgent;

    /**
     * Each error is a raw key-value map. LinkedHashMap keeps the keys in the order the JSON gave
     * them, and the values are whatever Jackson builds for untyped JSON, such as strings, numbers,
     * maps or lists.
     */
    @JsonProperty("errors")
    private List<LinkedHashMap<String, Object>> errors;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(Long licenseId) {
        this.licenseId = licenseId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Long getBrewId() {
        return brewId;
    }

    public void setBrewId(Long brewId) {
        this.brewId = brewId;
    }

    public Long getBriefId() {
        return briefId;
    }

    public void setBriefId(Long briefId) {
        this.briefId = briefId;
    }

    public Long getRelatedLicenseId() {
        return relatedLicenseId;
    }

    public void setRelatedLicenseId(Long relatedLicenseId) {
        this.relatedLicenseId = relatedLicenseId;
    }

    public Long getShareId() {
        return shareId;
    }

    public void setShareId(Long shareId) {
        this.shareId = shareId;
    }

    public Link getLink() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public List<Media> getMedias() {
        return medias;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    public ArrayList<Post> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public List<Long> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<Long> tagIds) {
        this.tagIds = tagIds;
    }

    public List<String> getXtags() {
        return xtags;
    }

    public void setXtags(List<String> xtags) {
        this.xtags = xtags;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public List<LinkedHashMap<String, Object>> getErrors() {
        return errors;
    }

    public void setErrors(List<LinkedHashMap<String, Object>> errors) {
        this.errors = errors;
    }
}
