/*
 * Carries one comment both as a request body and as an element of a Comments reply. The JSON-bound
 * private fields hold the text, placement, mentions and identifiers. The ignored public user field
 * is filled in later, apart from parsing. Unknown keys are skipped.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on an object; body of ApiPostComment. The public user is joined in from
 * the include block of Comments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("body")
    private String body;

    /**
     * Placement on an image; null for comments that carry no "context_ext" object.
     */
    @JsonProperty("context_ext")
    private CommentContextExt contextExt;

    @JsonProperty("context_type")
    private String contextType;

    @JsonProperty("mentions")
    private List<Mention> mentions;

    /**
     * The UID fields are kept as opaque strings; nothing here checks or parses them.
     */
    @JsonProperty("object_uid")
    private String objectUID;

    @JsonProperty("scope_uid")
    private String scopeUID;

    @JsonProperty("uid")
    private String uid;

    /**
     * Kept as the raw string from the JSON; no date parsing happens here, so callers must parse it
     * themselves to compare times.
     */
    @JsonProperty("updated_at")
    private String updatedAt;

    @JsonProperty("user_uid")
    private String userUID;

    @JsonIgnore
    public User user;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public CommentContextExt getContextExt() {
        return contextExt;
    }

    public void setContextExt(CommentContextExt contextExt) {
        this.contextExt = contextExt;
    }

    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public List<Mention> getMentions() {
        return mentions;
    }

    public void setMentions(List<Mention> mentions) {
        this.mentions = mentions;
    }

    public String getObjectUID() {
        return objectUID;
    }

    public void setObjectUID(String objectUID) {
        this.objectUID = objectUID;
    }

    public String getScopeUID() {
        return scopeUID;
    }

    public void setScopeUID(String scopeUID) {
        this.scopeUID = scopeUID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUserUID() {
        return userUID;
    }

    public void setUserUID(String userUID) {
        this.userUID = userUID;
    }
}
