/*
 * Binds one approval workflow: its identity, disposition, cycle count, the current step both as an
 * id and as a nested WorkflowStep, the full step list and a completion flag. Jackson skips the
 * workflowHistory field in both directions, so a freshly read instance has it null until its
 * setter is called. Because the class is Serializable, an instance can travel as an intent extra,
 * as the approval test does with workflow_data.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * An approval workflow and the state of its steps.
 *
 * The history is fetched separately and kept here by the client; it stays out of the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkflowData implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private Long id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("disposition")
    private String disposition;

    @JsonProperty("cycle_count")
    private Integer cycleCount;

    /**
     * The step id and the nested current_step are bound separately; nothing here checks that they
     * agree or that the step also appears in steps.
     */
    @JsonProperty("current_step_id")
    private Long currentStepId;

    @JsonProperty("current_step")
    private WorkflowStep currentStep;

    @JsonProperty("steps")
    private List<WorkflowStep> steps;

    @JsonProperty("complete")
    private Boolean complete;

    @JsonIgnore
    private WorkflowHistory workflowHistory;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public Integer getCycleCount() {
        return cycleCount;
    }

    public void setCycleCount(Integer cycleCount) {
        this.cycleCount = cycleCount;
    }

    public Long getCurrentStepId() {
        return currentStepId;
    }

    public void setCurrentStepId(Long currentStepId) {
        this.currentStepId = currentStepId;
    }

    public WorkflowStep getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(WorkflowStep currentStep) {
        this.currentStep = currentStep;
    }

    public List<WorkflowStep> getSteps() {
        return steps;
    }

    public void setSteps(List<WorkflowStep> steps) {
        this.steps = steps;
    }

    /**
     * A boxed Boolean that is null when the reply omits complete; the approval test sets it to
     * true so the screen shows the workflow as finished.
     */
    public Boolean isComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public WorkflowHistory getWorkflowHistory() {
        return workflowHistory;
    }

    public void setWorkflowHistory(WorkflowHistory workflowHistory) {
        this.workflowHistory = workflowHistory;
    }
}
