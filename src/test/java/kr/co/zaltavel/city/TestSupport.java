package kr.co.zaltavel.city;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.zaltavel.stubserver.StubServer;

/**
 * What the tests share: the stub server, started once and named by the system property that points
 * the app's data requests at it, and a wait that runs the main looper while replies arrive.
 */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("kr.co.zaltavel.city.server", server.getUrl());
        }
        return server;
    }

    /**
     * Runs the main looper, moving its clock on by 20 ms a step, until the condition holds; fails
     * after ten seconds of real time.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a second of real time, so that pending replies arrive and are shown. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() >= end);
    }
}
