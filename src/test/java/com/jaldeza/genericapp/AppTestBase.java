package com.jaldeza.genericapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.storestub.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Starts the store stand-in for each test and points the app's store-URL setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StoreServer store;
    protected Context context;

    @Before
    public void startStore() throws Exception {
        store = StoreServer.start(0, null);
        context = RuntimeEnvironment.getApplication();
        AppPreferences.setViewStoreUrl(context, store.url());
    }

    @After
    public void stopStore() {
        store.stop();
    }

    /** Runs the main looper until the condition holds; network answers arrive there. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity as the app would, through its whole visible lifecycle. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The activity the given one started last, launched in turn. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but got " + next,
                next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName()));
        return launch(type, next);
    }
}
