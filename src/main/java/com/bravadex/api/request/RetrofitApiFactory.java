/*
 * Builds each Retrofit service interface once and caches it in a static map keyed by class. The
 * first call also creates the shared RetrofitLogic, so contexts passed later are ignored.
 * getService is synchronized, so calls made through it build at most one service per class.
 */
package com.bravadex.api.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class RetrofitApiFactory {

    public static RetrofitLogic retrofitLogic = null;
    public static final Map<Class, Object> cache = new HashMap<>();

    public static synchronized <T> T getService(final Context context, final Class<T> service) {
        if (!cache.containsKey(service)) {
            T realService = getRetrofit(context).create(service);
            cache.put(service, realService);
        }
        return (T) cache.get(service);
    }

    protected static Retrofit getRetrofit(Context context) {
        if (retrofitLogic == null) {
            retrofitLogic = new RetrofitLogic(context);
        }
        return retrofitLogic.getRetrofit();
    }
}
