/*
 * Bounds a date range by "from" and "to", both kept as unparsed strings.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Value of a date-range custom-creative field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DateRangeValue implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Either end may be null if its key is absent; nothing here checks that from comes before to.
     */
    @JsonProperty("from")
    private String from;

    @JsonProperty("to")
    private String to;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
