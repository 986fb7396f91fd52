package com.tordetra.flyermaker.socialmediapostmaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import java.util.function.BooleanSupplier;

/** Shared steps of the tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until cond holds or the time is up (background work such as Volley runs meanwhile). */
    public static void idleUntil(BooleanSupplier cond, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric gives each test a new data folder, where a device keeps one for the app: FileProvider's
     * roots, which it caches for the process, are dropped so that they point at this test's folders.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
