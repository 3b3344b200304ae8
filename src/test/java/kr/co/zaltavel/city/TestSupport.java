/*
 * Keeps one stub server for the whole test JVM and resets, before each test, static state that
 * would otherwise carry over between Robolectric tests. server() starts the server lazily and
 * publishes its URL in a system property, which must be set before app code reads it. host() and
 * the HOST rule both call it. await() and settle() are the only waits, and both advance the main
 * looper's clock together with real time.
 */
package kr.co.zaltavel.city;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kr.co.zaltavel.city.room.AppDatabase;
import kr.co.zaltavel.stubserver.StubServer;

/**
 * What the tests share: the stub server, started once and named by the system property that points
 * the app's data requests at it, and a wait that runs the main looper while replies arrive.
 */
public final class TestSupport {
    /**
     * Static, so it lives across test classes in the same JVM; nothing here stops it.
     */
    private static StubServer server;

    private TestSupport() {
    }

    /**
     * synchronized so two threads cannot start two servers; port 0 lets the system choose a free
     * one.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("kr.co.zaltavel.city.server", server.getUrl());
        }
        return server;
    }

    /**
     * Gives a test what a device gives a newly started app, before the app starts: the stub
     * server, the content providers that the manifest declares, and none of the process state
     * that Robolectric keeps from an earlier test (the database handle, FileProvider's roots, the
     * Snackbar queue, which still holds the Snackbars of earlier tests' activities).
     */
    public static StubServer host() {
        // Static fields are reset by name through reflection, so renaming one of these fields
        // makes this call throw.
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(TestSupport.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                // Each provider is built and created with its manifest info, as the system would
                // do at process start.
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        return server();
    }

    /**
     * What each test runs in: host() before it, and settle() after it, as a reply still on its way
     * would otherwise reach the main looper of the next test before that test has an application.
     */
    public static final TestRule HOST = new ExternalResource() {
        @Override
        protected void before() {
            host();
        }

        @Override
        protected void after() {
            settle();
        }
    };

    /** The stub server's answer to a GET of the path, as text. */
    public static String fetch(String path) {
        try (InputStream in = new URL(server().getUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, moving its clock on by 20 ms a step, until the condition holds; fails
     * once ten seconds have passed both in real time and on the looper's clock, so that a busy
     * machine does not cut the wait short.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // 500 steps of 20 ms make the ten seconds of looper time, so the assert fails only when
        // both that count and the real-time deadline are used up.
        for (int step = 1; ; step++) {
            // The condition is tested after each idle, so even one that already holds costs one 20
            // ms step.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end || step < 500);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper for at least a second of real time and of its own clock, and until the
     * stub server has answered nothing for half a second, so that pending replies arrive and are
     * shown.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        int[] steps = {0};
        // 51 steps of 20 ms exceed a second of looper time; all three parts must hold in the same
        // check, and await's ten-second limit still applies.
        await(() -> ++steps[0] > 50 && System.currentTimeMillis() >= end && server().quietMillis() >= 500);
    }
}
