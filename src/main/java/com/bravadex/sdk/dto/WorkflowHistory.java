/*
 * Binds the "events" array of a workflow history reply into WorkflowHistoryEvent entries, keeping
 * the JSON order; the list is null when the key is missing, and other keys are ignored.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Events of an approval workflow.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkflowHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("events")
    private List<WorkflowHistoryEvent> events;

    public List<WorkflowHistoryEvent> getEvents() {
        return events;
    }

    public void setEvents(List<WorkflowHistoryEvent> events) {
        this.events = events;
    }
}
