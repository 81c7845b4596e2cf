/*
 * Copies user objects from a Comments response's include data onto each comment whose user UID
 * matches a user's id. The copy is skipped when the container, its comment list or its include
 * data is null.
 */
package com.bravadex.api.utils;

import com.bravadex.sdk.dto.Comment;
import com.bravadex.sdk.dto.Comments;
import com.bravadex.sdk.dto.CommentsInclude;
import com.bravadex.sdk.dto.User;

import org.apache.commons.lang3.StringUtils;

public class CommentIncludeUtils {
    public static void populateFieldsFromIncludeData(Comments comments) {
        if(comments!=null && comments.getComments()!=null && comments.getInclude()!=null) {
            for (Comment comment : comments.getComments()) {
                setUserFromIncludeData(comment, comments.getInclude());
            }
        }
    }

    /**
     * Scans every included user for each comment. If two users share an id the last one wins, and
     * a comment with no match keeps its current user. StringUtils.equals treats two nulls as
     * equal.
     */
    private static void setUserFromIncludeData(Comment comment, CommentsInclude includeData) {
        if(includeData.getUsers()!=null) {
            for (User user : includeData.getUsers()) {
                if(StringUtils.equals(user.getId(),comment.getUserUID())) {
                    comment.user = user;
                }
            }
        }
    }
}
