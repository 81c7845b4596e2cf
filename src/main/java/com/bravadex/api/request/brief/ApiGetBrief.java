/*
 * Builds a GET request for briefs from one or more licenses, set up through a nested Builder that
 * fills one private instance. getParams() reads the fields at the moment the query is needed and
 * turns only the set ones into parameters. License ids become owner uids, blank strings are
 * skipped, and order direction defaults to descending. PaginationData adds its paging keys last.
 */
package com.bravadex.api.request.brief;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.Briefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Brief request API call. It can be used to get multiple briefs at once.
 * <p>
 * It's built with a Builder pattern.
 */
public class ApiGetBrief extends BaseHttpGetSpiceRequest<Briefs> {

    /**
     * Sort fields for the query. The enum name is lowercased into the order_by value, so START_AT
     * becomes "start_at".
     */
    public enum BriefsOrderBy {
        CREATED_AT, START_AT
    }

    /**
     * A value callers can pass to orderDirection. When no direction is set, the request sends
     * "desc".
     */
    public static final String ASCENDING = "asc";


    private List<String> licenseIds;
    private String startDate;
    private String endDate;
    /**
     * Boxed so that null can mean unset. Only an explicit false is ever sent.
     */
    private Boolean briefWorkflowComplete;
    private String briefWorkflowParticipantUserId;
    private String excludeBriefWorkflowApprovedByUserId;
    private String includeBriefWorkflowApprovedByUserId;
    private String briefWorkflowStep;
    private BriefsOrderBy orderBy;
    private String orderDirection;
    private PaginationData paginationData;


    /**
     * Private, so instances come only from the Builder.
     */
    private ApiGetBrief(Context context) {
        super(context, Briefs.class);
    }

    @Override
    public String getUrl() {
        return "api/v4/brief/";
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();
        if (orderBy != null) {
            // Lowercased with the device's default locale, so CREATED_AT becomes "created_at".
            params.put("order_by", orderBy.toString().toLowerCase(Locale.getDefault()));
        }
        // order_direction is always present. It holds the caller's value as given, or "desc" when
        // none is set.
        if (orderDirection != null) {
            params.put("order_direction", orderDirection);
        } else {
            params.put("order_direction", "desc");
        }

        // Each id gets a "license:" prefix, so ["3","8"] becomes "license:3,license:8". An empty
        // list adds no owner_uids parameter at all.
        if (licenseIds != null) {
            List<String> licenseUids = new ArrayList<>();
            for (String licenseId : licenseIds) {
                licenseUids.add("license:" + licenseId);
            }
            if (!licenseUids.isEmpty()) {
                params.put("owner_uids", StringUtils.join(licenseUids, ","));
            }
        }

        if (startDate != null) {
            params.put("start_at", startDate);
        }
        if (endDate != null) {
            params.put("end_at", endDate);
        }
        // Only false is sent, as the string "false". Both true and unset leave the filter out, so
        // setting true gives an unfiltered query.
        if (briefWorkflowComplete != null && BooleanUtils.isFalse(briefWorkflowComplete)) {
            params.put("brief_workflow_complete", BooleanUtils.toStringTrueFalse(briefWorkflowComplete));
        }
        // The user-id and step filters use isNotBlank, so null, empty and whitespace-only values
        // are all left out.
        if (StringUtils.isNotBlank(briefWorkflowParticipantUserId)) {
            params.put("brief_workflow_participant_user_id", briefWorkflowParticipantUserId);
        }
        if (StringUtils.isNotBlank(excludeBriefWorkflowApprovedByUserId)) {
            params.put("exclude_brief_workflow_approved_by_user_id", excludeBriefWorkflowApprovedByUserId);
        }
        if (StringUtils.isNotBlank(includeBriefWorkflowApprovedByUserId)) {
            params.put("include_brief_workflow_approved_by_user_id", includeBriefWorkflowApprovedByUserId);
        }
        if (StringUtils.isNotBlank(briefWorkflowStep)) {
            params.put("brief_workflow_step", briefWorkflowStep);
        }
        // Added last, so if PaginationData writes a key that is already present, its value
        // replaces the earlier one.
        if (paginationData != null) {
            paginationData.addToParamsMap(params);
        }

        return params;
    }


    /**
     * Writes into the single ApiGetBrief created in its constructor, and each setter returns the
     * Builder for chaining.
     */
    public static class Builder {

        private ApiGetBrief apiGetBrief;

        public Builder(Context context) {
            apiGetBrief = new ApiGetBrief(context);
        }

        public Builder licenseIds(List<String> licenseIds) {
            apiGetBrief.licenseIds = licenseIds;
            return this;
        }

        public Builder startDate(String startDate) {
            apiGetBrief.startDate = startDate;
            return this;
        }

        public Builder endDate(String endDate) {
            apiGetBrief.endDate = endDate;
            return this;
        }

        /**
         * Takes a primitive, so once this is called the field can never be null again.
         */
        public Builder briefWorkflowComplete(boolean briefWorkflowComplete) {
            apiGetBrief.briefWorkflowComplete = briefWorkflowComplete;
            return this;
        }

        public Builder briefWorkflowParticipantUserId(String briefWorkflowParticipantUserId) {
            apiGetBrief.briefWorkflowParticipantUserId = briefWorkflowParticipantUserId;
            return this;
        }

        public Builder excludeBriefWorkflowApprovedByUserId(String excludeBriefWorkflowApprovedByUserId) {
            apiGetBrief.excludeBriefWorkflowApprovedByUserId = excludeBriefWorkflowApprovedByUserId;
            return this;
        }

        public Builder includeBriefWorkflowApprovedByUserId(String includeBriefWorkflowApprovedByUserId) {
            apiGetBrief.includeBriefWorkflowApprovedByUserId = includeBriefWorkflowApprovedByUserId;
            return this;
        }

        public Builder briefWorkflowStep(String briefWorkflowStep) {
            apiGetBrief.briefWorkflowStep = briefWorkflowStep;
            return this;
        }

        public Builder orderBy(BriefsOrderBy orderBy) {
            apiGetBrief.orderBy = orderBy;
            return this;
        }

        public Builder orderDirection(String orderDirection) {
            apiGetBrief.orderDirection = orderDirection;
            return this;
        }

        public Builder paginationData(PaginationData paginationData) {
            apiGetBrief.paginationData = paginationData;
            return this;
        }

        /**
         * Returns the same instance on every call. A reused Builder keeps changing requests it has
         * already built.
         */
        public ApiGetBrief build() {
            return apiGetBrief;
        }
    }

}
