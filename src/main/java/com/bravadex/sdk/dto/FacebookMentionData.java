package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A Facebook page mentioned in a post body, at offset for length characters.
 * Ordered by offset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacebookMentionData implements Serializable, Comparable<FacebookMentionData> {
    private static final long serialVersionUID = 1L;

    @JsonProperty("length")
    private Integer length;

    @JsonProperty("offset")
    private int offset;

    @JsonProperty("xid")
    private String xid;

    /** The mentioned text as it stands in the body. */
    @JsonIgnore
    public String text;

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    @Override
    public int compareTo(FacebookMentionData other) {
        return Integer.compare(offset, other.offset);
    }
}
