/*
 * Fetches workflows by id through the base GET request, sending all the ids as one comma-separated
 * query value.
 */
package com.bravadex.api.request.approvals;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.Workflow;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Get approval workflows by their ids
 */
public class ApiGetWorkflow extends BaseHttpGetSpiceRequest<Workflow> {
    private final Collection<String> workflowIds;

    public ApiGetWorkflow(Context context, Collection<String> workflowIds) {
        super(context, Workflow.class);
        this.workflowIds = workflowIds;
    }

    @Override
    public String getUrl() {
        return "api/v3/approval/workflow/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // There is no empty check. An empty collection maps "ids" to an empty string, and a null
        // collection maps it to null. For example, {"7","9"} becomes "7,9".
        params.put("ids", StringUtils.join(workflowIds, ","));
        return params;
    }
}
