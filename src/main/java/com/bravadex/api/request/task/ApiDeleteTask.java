/*
 * Deletes one task by id through the Retrofit TaskService. execute only builds the Call, so the
 * caller must still run or enqueue it, and it gets the raw response body back.
 */
package com.bravadex.api.request.task;

import android.content.Context;

import com.bravadex.api.request.RetrofitApiFactory;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ApiDeleteTask {

    private final Context context;
    private final String id;

    public ApiDeleteTask(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public Call<ResponseBody> execute() {
        TaskService taskService = RetrofitApiFactory.getService(context, TaskService.class);
        return taskService.delete(id);
    }
}
