/*
 * Jackson binds one section's title, uid, HTML copy and the uids of its media, skipping unknown
 * keys; the same shape serves both brief and workspace sections of a Brief.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A brief or workspace section of a campaign.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CampaignSection implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Holds HTML markup as sent; nothing here strips or escapes it.
     */
    @JsonProperty("copy_html")
    private String copyHtml;

    /**
     * Media are referenced by uid strings, not embedded objects; null when absent.
     */
    @JsonProperty("media_uids")
    private List<String> mediaUids;

    @JsonProperty("title")
    private String title;

    @JsonProperty("uid")
    private String uid;

    public String getCopyHtml() {
        return copyHtml;
    }

    public void setCopyHtml(String copyHtml) {
        this.copyHtml = copyHtml;
    }

    public List<String> getMediaUids() {
        return mediaUids;
    }

    public void setMediaUids(List<String> mediaUids) {
        this.mediaUids = mediaUids;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
