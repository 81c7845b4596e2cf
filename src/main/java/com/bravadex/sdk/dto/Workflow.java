/*
 * Wraps the workflow list reply, binding its "data" array into WorkflowData entries; the list is
 * null when the reply has no such array, and other keys are ignored.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Approval workflows (api/v3/approval/workflow/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Workflow implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private List<WorkflowData> data;

    public List<WorkflowData> getData() {
        return data;
    }

    public void setData(List<WorkflowData> data) {
        this.data = data;
    }
}
