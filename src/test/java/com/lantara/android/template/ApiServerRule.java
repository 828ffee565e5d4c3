/*
 * A JUnit rule that starts an ApiServer before each test and stops it afterwards. Its two static
 * helpers write a token the way sign-in does and pump the main looper while a test waits on
 * background responses.
 */
package com.lantara.android.template;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.lantara.stubs.ApiServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The API stand-in on the port that R.string.api_base_url names, for one test.
 */
public class ApiServerRule extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = new ApiServer(8089);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** What sign-in would keep. */
    public static void signIn() {
        // commit returns only after the write, so code run next reads the token.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("access_token", "token-1").commit();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives Volley's network threads time to deliver, and idling then runs the
            // main-thread callbacks they posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the ten seconds ran out before the condition held.
        assertTrue(condition.getAsBoolean());
    }
}
