/*
 * Requests the approval pools of a license through the base GET request, which reads the relative
 * URL and the query map built here. The query always carries the license id. It can also narrow
 * the pools by approval type, and it appends any paging keys that the PaginationData adds.
 */
package com.bravadex.api.request.approvals;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.ApprovalPools;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Get the approval pools of a license
 */
public class ApiGetApprovalPools extends BaseHttpGetSpiceRequest<ApprovalPools> {
    private final String licenseId;
    private final List<ApprovalType> approvalTypes;
    private PaginationData paginationData;

    public ApiGetApprovalPools(Context context, String licenseId, List<ApprovalType> approvalTypes, PaginationData paginationData) {
        super(context, ApprovalPools.class);
        this.licenseId = licenseId;
        this.approvalTypes = approvalTypes;
        this.paginationData = paginationData;
    }

    @Override
    public String getUrl() {
        return "api/v4/approval/pool/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // Put without a check, so a null licenseId goes into the map as a null value.
        params.put("license_id", licenseId);

        // Types are joined through ApprovalType.toString(), so [POST, BRIEF] becomes "post,brief".
        // A null or empty list leaves the type filter out.
        if (approvalTypes != null && !approvalTypes.isEmpty()) {
            params.put("type", StringUtils.join(approvalTypes, ","));
        }
        if (paginationData != null) {
            paginationData.addToParamsMap(params);
        }

        return params;
    }

    public enum ApprovalType {
        POST,
        BRIEF;

        @Override
        public String toString() {
            // Locale.US keeps the lowercased value the same on devices whose default locale has
            // different casing rules.
            return name().toLowerCase(Locale.US);
        }
    }
}
