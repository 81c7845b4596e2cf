/*
 * Pairs the list of comments with an include block of related records. The comments refer to users
 * by UID, and the users themselves sit in the include block.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ApiGetComment: the comments and, when asked for, their users.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comments implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("comments")
    private List<Comment> comments;

    /**
     * Null when the reply carries no "include" object, for example when users were not requested.
     */
    @JsonProperty("include")
    private CommentsInclude include;

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public CommentsInclude getInclude() {
        return include;
    }

    public void setInclude(CommentsInclude include) {
        this.include = include;
    }
}
