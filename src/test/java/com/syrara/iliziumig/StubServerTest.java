package com.syrara.iliziumig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.syrara.iliziumig.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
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
        // The app's preferences live in a static made once per process: each test is a fresh install.
        Field prefs = PreferenceManager.class.getDeclaredField("mInstance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        PreferenceManager.init(RuntimeEnvironment.getApplication());
    }

    /** Android creates the manifest's providers at start (Picasso's gives Picasso.get() its context); Robolectric
     *  does not. Picasso's singleton would outlive this test's application: it is dropped. */
    @Before
    public void startPicasso() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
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

    /** The controller that launched the activity, to move it through its lifecycle as the system does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> c : started) if (c.get() == activity) return (ActivityController<T>) c;
        throw new IllegalArgumentException("not launched by this test");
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
