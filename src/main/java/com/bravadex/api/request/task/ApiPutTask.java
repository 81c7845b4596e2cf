/*
 * Updates an existing task with a PUT, taking the path id from the Task itself and sending the
 * whole Task as the body; execute returns an unstarted Call yielding SingleTask.
 */
package com.bravadex.api.request.task;

import android.content.Context;

import com.bravadex.api.request.RetrofitApiFactory;
import com.bravadex.sdk.dto.SingleTask;
import com.bravadex.sdk.dto.Task;

import retrofit2.Call;

public class ApiPutTask {

    private final Context context;
    private final Task task;

    public ApiPutTask(Context context, Task task) {
        this.context = context;
        this.task = task;
    }

    public Call<SingleTask> execute() {
        TaskService taskService = RetrofitApiFactory.getService(context, TaskService.class);
        return taskService.update(task.getId(), task);
    }
}
