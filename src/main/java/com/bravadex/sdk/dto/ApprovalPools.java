/*
 * Jackson fills the list from the reply's "data" array in the order the server sent it and ignores
 * every other key; the list is null if "data" is absent.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ApiGetApprovalPools: the pools under "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApprovalPools implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<ApprovalPool> data;

    public List<ApprovalPool> getData() {
        return data;
    }

    public void setData(List<ApprovalPool> data) {
        this.data = data;
    }
}
