/*
 * Turns a contact-us message into a JSON ticket and posts it over HTTP off the main thread.
 * sendContactUsData builds the body with toTicketJson on the calling thread, hands it to
 * postTicket on a new thread, and switches back to the UI thread to report the outcome.
 */
package com.bravadex.api.utils;

import android.app.Activity;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.R;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Sends contact-us requests to the UserVoice help desk as new tickets.
 */
public class UserVoiceUtils {
    private static final String TICKETS_URL = "https://uservoice.example/api/v1/tickets.json";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Posts the ticket on a background thread while the spinner view shows. On success the user
     * gets a toast and, with finishOnSuccess, the activity closes; on failure the activity stays
     * so the text can be sent again.
     */
    public static void sendContactUsData(final Activity activity, String requestText, String requestType,
                                         final boolean finishOnSuccess, final int spinnerViewId) {
        ViewUtils.showView(activity, spinnerViewId);
        // Built on the calling thread, so the session email is read before the thread starts, and
        // a JSON failure throws here rather than on the worker.
        final String body = toTicketJson(activity, requestText, requestType);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread on the network call; false covers both an IOException
                // and a reply outside the 2xx range.
                final boolean sent = postTicket(body);
                // Views and toasts must be touched on the UI thread, hence runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.hideView(activity, spinnerViewId);
                        if (sent) {
                            ToastUtils.quickToast(activity, activity.getString(R.string.contact_us_sent));
                            if (finishOnSuccess) {
                                activity.finish();
                            }
                        } else {
                            ToastUtils.quickToast(activity, activity.getString(R.string.contact_us_send_failed));
                        }
                    }
                });
            }
        }).start();
    }

    private static String toTicketJson(Activity activity, String requestText, String requestType) {
        Map<String, String> ticket = new HashMap<>();
        ticket.put("subject", requestType);
        ticket.put("message", requestText);
        String email = SessionManager.getInstance().getUserEmail(activity);
        // A blank or null email is left out of the ticket entirely rather than sent empty.
        if (StringUtils.isNotBlank(email)) {
            ticket.put("email", email);
        }
        Map<String, Object> body = new HashMap<>();
        // The nesting gives {"ticket": {"subject": ..., "message": ..., "email": ...}}; with
        // HashMap the keys may be written in any order.
        body.put("ticket", ticket);
        try {
            return new ObjectMapper().writeValueAsString(body);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Could not write the contact-us ticket as JSON.", e);
        }
    }

    private static boolean postTicket(String json) {
        Request request = new Request.Builder()
                .url(TICKETS_URL)
                .post(RequestBody.create(JSON, json))
                .build();
        // try-with-resources closes the response and its body; a new OkHttpClient is created for
        // each call.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            XLog.e("Could not send the contact-us request.", e);
            return false;
        }
    }
}
