package com.bravadex.testing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.bravadex.api.service.BaseSpiceService;
import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.ui.LoginActivity;
import com.bravadex.stubs.server.BackendLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app under Robolectric against the backend stand-in: the host's part
 * (starting the server, binding the services Android would bind, idling the main looper while the app waits).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private BaseSpiceService spiceService;

    @BeforeClass
    public static void startBackend() {
        BackendLauncher.ensureRunning();
    }

    @Before
    public void prepareHost() {
        BackendLauncher.reset();
        SessionManager.setInstance(null);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5c0ffee5c0ffee51");
        spiceService = Robolectric.buildService(BaseSpiceService.class).create().get();
        bindService(BaseSpiceService.class, spiceService);
    }

    /** Ends the test as the process would end: no reply lands afterwards, nothing is left to draw. */
    @After
    public void quietHost() throws InterruptedException {
        spiceService.onDestroy();
        // Requests still running reply first, so their replies are drawn here and not in the next test.
        ExecutorService running = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(spiceService, "requestProcessor"), "requestRunner"), "executorService");
        running.awaitTermination(10, TimeUnit.SECONDS);
        SessionManager.getInstance().killSession(app());
        SessionManager.setInstance(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Hands the service's binder to whoever binds it, as Android would. */
    protected static void bindService(Class<?> serviceClass, android.app.Service service) {
        IBinder binder = service.onBind(new Intent(app(), serviceClass));
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), serviceClass), binder);
    }

    /**
     * Logs in through the login screen as a user would (the pager's button first turns to the form,
     * then submits it) and returns the intent of the screen the app opens next.
     */
    protected static Intent logIn(String email, String password) {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
    }

    /** Signs in on a login screen that is already open. */
    protected static Intent logIn(LoginActivity login, String email, String password) {
        login.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        waitUntil("the screen after login", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The stand-in's reply to a GET of path, read as the signed-in user (what the server keeps). */
    protected static JsonNode server(String path) {
        return server("GET", path, null);
    }

    /** Sends a request to the stand-in as another client would, with the session's token (to seed or read data). */
    protected static JsonNode server(String method, String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://bravadex.com/" + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", "Bearer " + SessionManager.getInstance().getOauth2TokenKey());
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return in == null ? null : new ObjectMapper().readTree(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds, failing after the timeout. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
