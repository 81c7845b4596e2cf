/*
 * Binds a mention's object id and its position in the text as an offset and a length.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A user mention inside a comment body, by offset and length.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Mention implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("object_id")
    private String objectId;

    /**
     * A primitive int, so an absent offset leaves 0, which cannot be told apart from a mention at
     * the very start.
     */
    @JsonProperty("offset")
    private int offset;

    /**
     * Also defaults to 0 when the key is absent.
     */
    @JsonProperty("length")
    private int length;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
