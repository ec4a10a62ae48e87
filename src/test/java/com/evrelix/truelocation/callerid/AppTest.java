package com.evrelix.truelocation.callerid;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.apis.ApiClient;
import com.evrelix.truelocation.callerid.apis.ApiInterface;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import retrofit2.Retrofit;
import server.ApiServer;

/** Base of the tests: the app runs in Robolectric against the API replacement on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // Starts the API replacement once, when the first subclass loads. It publishes the
        // replacement's base URL in "api.base.url" before any test runs.
        try {
            System.setProperty("api.base.url", new ApiServer().start());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The app's own API interface, for a test's setup calls (e.g. another user registering). */
    protected static ApiInterface api() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    /** Registers a user through the API and returns the user id. */
    protected static String register(String name, String mobile) throws IOException {
        // Every user is registered on network "TestNet" at 12.5,77.5. Tests read these back as the
        // server's place before any fix is posted.
        JsonElement body = api().getRegisterUser("+1", mobile, name, "TestNet", 12.5, 77.5, "", "US", "1", "").execute().body();
        // Takes user_id from the first entry of "details". An answer without that entry throws
        // here.
        return body.getAsJsonObject().getAsJsonArray("details").get(0).getAsJsonObject().get("user_id").getAsString();
    }

    /** Stores the signed-in user as the app's registration does. */
    protected static PreferencesUtils signIn(String id, String name, String mobile) {
        PreferencesUtils prefs = new PreferencesUtils(RuntimeEnvironment.getApplication());
        prefs.storeString("TN_app_user_id", id);
        prefs.storeString("TN_app_user_name", name);
        prefs.storeString("TN_app_user_number", mobile);
        prefs.storeBoolean("TN_app_user_is_registered", true);
        return prefs;
    }

    /** Runs the main looper (where the app's API callbacks land) until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline uses real time, checked every 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idles before each check so API callbacks already posted to the main looper run
            // first.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** Runs the steps with the app pointed at a local server that answers each request with the code and body given then. */
    protected static void answering(IntSupplier code, Supplier<String> body, Runnable steps) throws Exception {
        // Port 0 lets the system pick a free port. Binding to loopback keeps the server local.
        HttpServer scripted = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        scripted.createContext("/", exchange -> {
            // Code and body are fetched per request, so a test can change them between calls.
            byte[] bytes = body.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code.getAsInt(), bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        scripted.start();
        // Replaces ApiClient's private static "retrofit" field. newBuilder keeps the real client's
        // settings and changes only the base URL.
        Field field = ApiClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        Retrofit real = ApiClient.getClient();
        field.set(null, real.newBuilder().baseUrl("http://127.0.0.1:" + scripted.getAddress().getPort() + "/").build());
        try {
            steps.run();
        } finally {
            field.set(null, real);
            scripted.stop(0);
        }
    }
}
