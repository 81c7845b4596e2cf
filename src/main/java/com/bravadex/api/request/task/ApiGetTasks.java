/*
 * Assembles a task search through a builder and turns it into a Retrofit call to TaskService.get.
 * Builder setters write straight into one ApiGetTasks instance. execute then joins each list field
 * into a comma-separated string and passes it along with the pagination values.
 */
package com.bravadex.api.request.task;

import android.content.Context;

import com.bravadex.android.utils.TaskSubjectType;
import com.bravadex.api.request.PaginationData;
import com.bravadex.api.request.RetrofitApiFactory;
import com.bravadex.sdk.dto.Tasks;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;

public class ApiGetTasks {

    protected List<String> ids;
    protected List<String> scopeIds;
    protected List<String> assigneeIds;
    protected Boolean hasAssigneeId;
    protected Boolean isComplete;
    protected List<String> subjectIds;
    protected List<TaskSubjectType> subjectTypes;
    /**
     * Starts as a fresh PaginationData because execute reads its fields directly, so it must not
     * be set to null through the builder.
     */
    protected PaginationData paginationData = new PaginationData();

    private final Context context;

    /**
     * Private, so instances come only from Builder.
     */
    private ApiGetTasks(Context context) {
        this.context = context;
    }

    public Call<Tasks> execute() {
        TaskService taskService = RetrofitApiFactory.getService(context, TaskService.class);
        // StringUtils.join returns null for a null list, and Retrofit drops null query values, so
        // unset filters are not sent. Subject types are joined by each element's toString.
        return taskService.get(StringUtils.join(ids, ','), StringUtils.join(scopeIds, ','),
                StringUtils.join(assigneeIds, ','), hasAssigneeId, isComplete,
                StringUtils.join(subjectIds, ','), StringUtils.join(subjectTypes, ','),
                paginationData.getOrderBy(), paginationData.getOrderDirection(),
                paginationData.getLimit(), paginationData.getOffset());
    }

    /**
     * Holds the single request it builds from the moment it is constructed, rather than copying
     * values at build time.
     */
    public static class Builder {

        private final ApiGetTasks apiGetTasks;

        public Builder(Context context) {
            apiGetTasks = new ApiGetTasks(context);
        }

        public Builder ids(List<String> ids) {
            apiGetTasks.ids = ids;
            return this;
        }

        public Builder scopeIds(List<String> scopeIds) {
            apiGetTasks.scopeIds = scopeIds;
            return this;
        }

        public Builder assigneeIds(List<String> assigneeIds) {
            apiGetTasks.assigneeIds = assigneeIds;
            return this;
        }

        public Builder hasAssigneeId(Boolean hasAssigneeIds) {
            apiGetTasks.hasAssigneeId = hasAssigneeIds;
            return this;
        }

        public Builder subjectIds(List<String> subjectIds) {
            apiGetTasks.subjectIds = subjectIds;
            return this;
        }

        public Builder subjectTypes(List<TaskSubjectType> subjectTypes) {
            apiGetTasks.subjectTypes = subjectTypes;
            return this;
        }

        /**
         * Takes a primitive, so once called the filter is always sent as true or false; if it is
         * never called, the value stays null and is left out.
         */
        public Builder isComplete(boolean isComplete) {
            apiGetTasks.isComplete = isComplete;
            return this;
        }

        public Builder paginationData(PaginationData paginationData) {
            apiGetTasks.paginationData = paginationData;
            return this;
        }

        /**
         * Returns the same instance the setters changed, so setters called after build, or a
         * second build, act on that one request.
         */
        public ApiGetTasks build() {
            return apiGetTasks;
        }
    }
}
