/*
 * Wraps one page of a channel listing: the channels under "data" and a nested Meta holding the
 * overall total, so callers can compare the page size with the total.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ApiGetChannels: one page of channels under "data", the overall count in meta.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Channels implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<ChannelV5> data;

    @JsonProperty("meta")
    private Meta meta;

    public List<ChannelV5> getData() {
        return data;
    }

    public void setData(List<ChannelV5> data) {
        this.data = data;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    /**
     * Paging information.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Meta implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Integer rather than int, so a missing "total" stays null instead of reading as zero.
         */
        @JsonProperty("total")
        private Integer total;

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }
    }
}
