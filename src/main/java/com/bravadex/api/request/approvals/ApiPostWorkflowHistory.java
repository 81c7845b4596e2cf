/*
 * Records a vote on a workflow's current step by posting a history event through the base POST
 * request. The body comes from getObjectParams(), built from the WorkflowData, the user id and the
 * vote value. The query map is null and the URL parameter map is empty, so only the body carries
 * data.
 */
package com.bravadex.api.request.approvals;

import android.content.Context;

import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.WorkflowData;
import com.bravadex.sdk.dto.WorkflowHistoryEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Post a vote to a workflow's history
 */
public class ApiPostWorkflowHistory extends BaseHttpPostSpiceRequest<WorkflowHistoryEvent> {
    private final WorkflowData workflowData;
    private final String userId;
    private final String value;

    public ApiPostWorkflowHistory(Context context,
                                  String userId,
                                  WorkflowData workflowData,
                                  String value) {
        super(context, WorkflowHistoryEvent.class);
        this.userId = userId;
        this.workflowData = workflowData;
        this.value = value;
    }

    @Override
    public String getUrl() {
        return "api/v3/approval/history/";
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Map<String, String> getUrlParams() {
        Map<String, String> params = new HashMap<>();

        return params;
    }

    @Override
    protected Object getObjectParams() {
        // The body is a list even though it holds a single vote, so it is sent as a JSON array
        // with one element.
        List<Map<String, Object>> params = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        item.put("workflow_id", workflowData.getId());
        item.put("cycle_count", workflowData.getCycleCount());
        item.put("step_id", workflowData.getCurrentStepId());
        // userId must hold a decimal integer, or Integer.parseInt throws NumberFormatException
        // while the body is being built. For example, "42" is sent as the number 42.
        item.put("user_id", Integer.parseInt(userId));
        item.put("action", "vote");
        item.put("value", value);
        // Tags the item with the workflow id, so id 15 gives "workflow:15". A null id makes
        // toString() throw NullPointerException.
        item.put("error_id", "workflow:" + workflowData.getId().toString());
        params.add(item);

        return params;
    }
}
