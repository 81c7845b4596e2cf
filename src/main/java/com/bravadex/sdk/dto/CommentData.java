/*
 * Wraps the single created comment that sits under the "comment" key of the reply.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Reply of ApiPostComment: the created comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null if the reply has no "comment" key.
     */
    @JsonProperty("comment")
    private Comment comment;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
