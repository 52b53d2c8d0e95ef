package com.syrara.iliziumig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syrara.iliziumig.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs each test against fresh stand-ins (stubs/stubserver, seeded from its data file) and lets the
 * app's io threads and main looper work while a test waits.
 */
public abstract class StubServerTest {

    protected StubServer server;

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Robolectric installs no manifest providers; Picasso.get() needs its own (AndroidManifest.xml)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // PreferenceManager.init keeps the first test's preferences: bind it to this test's app
        java.lang.reflect.Field instance = PreferenceManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        PreferenceManager.init(RuntimeEnvironment.getApplication());
    }

    /** Activities are destroyed so that none stays registered on the EventBus for the next test. */
    @After
    public void stopServer() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Starts the activity to resumed, as the launcher would. */
    protected <T extends Activity> T launch(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs the main looper for about ms milliseconds. */
    protected static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
