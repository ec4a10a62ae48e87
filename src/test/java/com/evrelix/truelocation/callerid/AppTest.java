package com.evrelix.truelocation.callerid;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.evrelix.truelocation.callerid.Utils.PreferencesUtils;
import com.evrelix.truelocation.callerid.apis.ApiClient;
import com.evrelix.truelocation.callerid.apis.ApiInterface;
import com.google.gson.JsonElement;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Base of the tests: the app runs in Robolectric against the API replacement on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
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
        JsonElement body = api().getRegisterUser("+1", mobile, name, "TestNet", 12.5, 77.5, "", "US", "1", "").execute().body();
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
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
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
}
