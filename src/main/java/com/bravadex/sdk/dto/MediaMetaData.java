/*
 * Maps the metadata object of a library item, the same type Media and MediaMetaDataHolder use for
 * their nested metadata. Text fields keep the JSON strings as sent. The creator appears twice: as
 * a flat creator_user_id, and as a nested creator object with its own user_id. Jackson fills each
 * from its own key and never reconciles the two.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Descriptive data of a library item: names, text, tags and who created it when.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaMetaData implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("name")
    private String name;

    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    @JsonProperty("original_filename")
    private String originalFilename;

    @JsonProperty("ingested_from")
    private String ingestedFrom;

    /**
     * Plain strings in JSON order; duplicates are kept, and the list is null when tags is absent.
     */
    @JsonProperty("tags")
    private List<String> tags;

    /**
     * The raw string from the reply; no date parsing happens here, so comparing two values
     * compares text.
     */
    @JsonProperty("created_at")
    private String createdAt;

    /**
     * Read from the top level, independent of creator.user_id. Either can be null while the other
     * is set, so code that wants the creator should check both.
     */
    @JsonProperty("creator_user_id")
    private Long creatorUserId;

    @JsonProperty("creator")
    private Creator creator;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public String getIngestedFrom() {
        return ingestedFrom;
    }

    public void setIngestedFrom(String ingestedFrom) {
        this.ingestedFrom = ingestedFrom;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Long getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(Long creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    /**
     * The user who created the item.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Creator implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The only mapped key of the creator object; its other keys are skipped.
         */
        @JsonProperty("user_id")
        private Long userId;

        public Long getUserId() {
            return userId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }
    }
}
