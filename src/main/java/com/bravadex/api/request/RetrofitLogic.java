/*
 * Builds one Retrofit instance, kept in a static field, whose base URL is the selected server. Its
 * OkHttp client adds a User-Agent and a bearer token to every call. The server and the user-agent
 * string are both fixed when that instance is first built, while the token is read again on each
 * request.
 */
package com.bravadex.api.request;

import android.content.Context;

import com.bravadex.android.utils.UserAgentUtils;
import com.bravadex.api.ApiConstants;
import com.bravadex.api.session.SessionManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RetrofitLogic {

    /**
     * Static, so every RetrofitLogic shares the first instance built, along with the user agent of
     * the instance that built it.
     */
    public static Retrofit retrofit = null;
    private final String userAgentString;

    protected RetrofitLogic(Context context) {
        userAgentString = UserAgentUtils.customUserAgentString(context);
    }

    protected Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConstants.SELECTED_SERVER.getTransport() + "://"
                            + ApiConstants.SELECTED_SERVER.getDomain())
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(createOkHttpClient())
                    .build();
        }
        return retrofit;
    }

    protected OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The builder's addHeader appends rather than replaces, so a User-Agent or
                // Authorization header already on the request ends up with two values.
                Request request = chain.request();

                // Each outgoing request is rebuilt with these two headers before it proceeds, with
                // the token of the session current at that moment.
                request = request.newBuilder()
                        .addHeader("User-Agent", userAgentString)
                        .addHeader("Authorization", "Bearer " + SessionManager.getInstance().getOauth2TokenKey())
                        .build();
                return chain.proceed(request);
            }
        });
        return okHttpClientBuilder.build();
    }
}
