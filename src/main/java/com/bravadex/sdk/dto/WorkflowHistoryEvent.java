/*
 * Binds one history event: the action string, the step it concerns and the user who acted, the
 * last two as nullable numeric ids.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One action taken on an approval workflow step.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkflowHistoryEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only action, step_id and user_id are read; other keys of an event, such as the value the
     * approval test checks in the raw JSON, are dropped by the ignoreUnknown setting.
     */
    @JsonProperty("action")
    private String action;

    @JsonProperty("step_id")
    private Long stepId;

    @JsonProperty("user_id")
    private Long userId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Long getStepId() {
        return stepId;
    }

    public void setStepId(Long stepId) {
        this.stepId = stepId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
