/*
 * Creates a task by sending the given Task as the body of a POST through TaskService; execute
 * returns an unstarted Call whose response is parsed as SingleTask.
 */
package com.bravadex.api.request.task;

import android.content.Context;

import com.bravadex.api.request.RetrofitApiFactory;
import com.bravadex.sdk.dto.SingleTask;
import com.bravadex.sdk.dto.Task;

import retrofit2.Call;

public class ApiPostTask {

    private final Context context;
    private final Task task;

    public ApiPostTask(Context context, Task task) {
        this.context = context;
        this.task = task;
    }

    public Call<SingleTask> execute() {
        TaskService taskService = RetrofitApiFactory.getService(context, TaskService.class);
        return taskService.create(task);
    }
}
