/*
 * Builds the query for listing monitoring flags. A Builder sets optional filters on one fresh
 * request, and getParams turns each filter that is set into a query parameter. Lists are sent
 * comma-joined and booleans as "true" or "false". Results are always ordered newest first by
 * creation time. Status types start as every FlaggingStatusType value, so every type is requested
 * unless the caller replaces the list.
 */
package com.bravadex.api.request.monitoring.flagging;

import android.content.Context;

import com.bravadex.android.utils.FlaggingStatusType;
import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.Flags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class ApiGetFlags extends BaseHttpGetSpiceRequest<Flags> {

    /**
     * Private so that instances come only from the Builder, which also sets the default status
     * types.
     */
    private ApiGetFlags(Context context) {
        super(context, Flags.class);
    }

    private String ownerUid;
    private List<String> statusIds;
    private List<FlaggingStatusType> statusTypes;
    private PaginationData paginationData;
    private Boolean resolved;
    private List<String> assigneeIds;
    private List<String> topicIds;
    private Boolean urgentOnly;

    @Override
    public String getUrl() {
        return "api/v4/monitoring/flag/";
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();

        if (StringUtils.isNotBlank(ownerUid)) {
            params.put("owner_uid", ownerUid);
        }

        // A non-null empty list still sends status_xids as an empty string, whereas an empty
        // status type list is left out.
        if (statusIds != null) {
            params.put("status_xids", StringUtils.join(statusIds, ","));
        }

        if (resolved != null) {
            params.put("resolved", (resolved ? "true" : "false"));
        }

        // Null or empty omits the parameter; for two types whose API values are x and y, this
        // sends status_types=x,y.
        if (statusTypes != null && !statusTypes.isEmpty()) {
            List<String> typeNames = new ArrayList<>();

            for (FlaggingStatusType statusType : statusTypes) {
                typeNames.add(statusType.getApiValue());
            }

            params.put("status_types", StringUtils.join(typeNames, ","));
        }

        if (assigneeIds != null) {
            params.put("assignee_ids", StringUtils.join(assigneeIds, ","));
        }

        if (topicIds != null) {
            params.put("tag_ids", StringUtils.join(topicIds, ","));
        }

        if (urgentOnly != null) {
            params.put("urgent", BooleanUtils.toString(urgentOnly, "true", "false"));
        }

        // Without pagination data the request asks for up to 1000 flags; with it, PaginationData
        // adds its own paging parameters and no default limit is added here.
        if (paginationData != null) {
            paginationData.addToParamsMap(params);
        } else {
            params.put("limit", "1000");
        }

        // Ordering is set last, so it overwrites any order_by or order_direction that the
        // pagination data put into the map.
        params.put("order_by", "created_at");
        params.put("order_direction", "desc");

        return params;
    }

    public static class Builder {

        /**
         * Every setter writes straight into this single instance, so build() returns the same
         * object each time and later setter calls still change it.
         */
        private final ApiGetFlags apiGetFlags;

        public Builder(Context context) {
            apiGetFlags = new ApiGetFlags(context);
            // Default of all types; passing null or an empty list to statusTypes() removes the
            // filter from the query instead.
            apiGetFlags.statusTypes = Arrays.asList(FlaggingStatusType.values());
        }

        public Builder ownerUid(final String ownerUid) {
            apiGetFlags.ownerUid = ownerUid;
            return this;
        }

        public Builder statusTypes(final List<FlaggingStatusType> statusTypes) {
            apiGetFlags.statusTypes = statusTypes;
            return this;
        }

        public Builder resolved(final Boolean resolved) {
            apiGetFlags.resolved = resolved;
            return this;
        }

        public Builder paginationData(final PaginationData paginationData) {
            apiGetFlags.paginationData = paginationData;
            return this;
        }

        public Builder statusIds(final List<String> statusIds) {
            apiGetFlags.statusIds = statusIds;
            return this;
        }

        public Builder assigneeIds(final List<String> assigneeIds) {
            apiGetFlags.assigneeIds = assigneeIds;
            return this;
        }

        public Builder topicIds(final List<String> topicIds) {
            apiGetFlags.topicIds = topicIds;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot be chained and has to be
         * called as its own statement.
         */
        public void urgentOnly(boolean urgentOnly) {
            apiGetFlags.urgentOnly = urgentOnly;
        }

        public ApiGetFlags build() {
            return apiGetFlags;
        }

    }
}
