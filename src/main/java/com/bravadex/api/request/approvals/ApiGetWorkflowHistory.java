/*
 * Fetches the history of one workflow through the base GET request, with the workflow id placed in
 * the URL path.
 */
package com.bravadex.api.request.approvals;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.WorkflowHistory;

import java.util.HashMap;
import java.util.Map;

/**
 * Get Workflow History from API
 */
public class ApiGetWorkflowHistory extends BaseHttpGetSpiceRequest<WorkflowHistory> {
    private final String workflowId;

    public ApiGetWorkflowHistory(Context context, String workflowId) {
        super(context, WorkflowHistory.class);
        this.workflowId = workflowId;
    }

    @Override
    public String getUrl() {
        // The id is concatenated without encoding. A null id produces the literal path segment
        // "null".
        return "api/v3/approval/workflow/" + workflowId + "/history/";
    }

    @Override
    public Map<String, String> getParams() {
        // Returns an empty map rather than null, so the request carries no query parameters.
        Map<String, String> params = new HashMap<>();

        return params;
    }
}
