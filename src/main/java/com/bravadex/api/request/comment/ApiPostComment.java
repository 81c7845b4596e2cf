/*
 * Builds a POST request that creates a comment, sending the Comment as a Jackson property map in
 * the body and reading the reply as CommentData rather than Comment.
 */
package com.bravadex.api.request.comment;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.Comment;
import com.bravadex.sdk.dto.CommentData;

import java.util.HashMap;
import java.util.Map;

public class ApiPostComment extends BaseHttpPostSpiceRequest<CommentData> {

    private final Comment comment;

    public ApiPostComment(Context context, Comment comment) {
        super(context, CommentData.class);
        this.comment = comment;
    }

    @Override
    public String getUrl() {
        return "api/v5/comment/";
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    protected Object getObjectParams() {
        ObjectMapper mapper = new ObjectMapper();
        // The map is returned as the body object as it stands; getParams adds no query parameters.
        return mapper.convertValue(comment, HashMap.class);
    }
}
