package com.tordetra.flyermaker.socialmediapostmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tordetra.flyermaker.socialmediapostmaker.handler.DatabaseHelper;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Shared steps of the tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Taps a control as a user does: fails when the view or one of its parents is not shown. */
    public static void tap(View view) {
        shadowOf(view).checkedPerformClick();
    }

    /** A user touches only what is on screen: fails, as tap does, when the view is not shown. */
    public static View shown(View view) {
        if (!view.isShown()) {
            throw new AssertionError("View is not visible and cannot be touched: " + view);
        }
        return view;
    }

    /**
     * Swipes a strip to its end and back twice in small steps, checking after each step that the
     * row at seeMore shows its "see more" tile and every other row its image.
     */
    public static void swipeCheckingSeeMore(RecyclerView strip, int seeMore) {
        for (int dx : new int[]{60, -60, 60, -60}) {
            for (int i = 0; i < 20; i++) {
                shown(strip).scrollBy(dx, 0);
                shadowOf(Looper.getMainLooper()).idle();
                for (int child = 0; child < strip.getChildCount(); child++) {
                    View item = strip.getChildAt(child);
                    boolean tile = strip.getChildAdapterPosition(item) == seeMore;
                    assertEquals(tile ? View.INVISIBLE : View.VISIBLE, item.findViewById(R.id.imageView).getVisibility());
                    assertEquals(tile ? View.VISIBLE : View.GONE, item.findViewById(R.id.rl_see_more).getVisibility());
                }
            }
        }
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

    /** Runs uCrop on the intent, taps its crop button and hands its answer back to the caller. */
    public static void crop(Activity caller, Intent crop) throws InterruptedException {
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        View image = cropper.findViewById(com.yalantis.ucrop.R.id.image_view_crop);
        idleUntil(() -> ((ImageView) image).getDrawable() != null, 10_000);
        shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        idleUntil(cropper::isFinishing, 10_000);
        shadowOf(caller).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The designs database helper is kept for the process: each test starts with its own, empty database. */
    public static void forgetDatabase() throws ReflectiveOperationException {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * A server on this host that answers each request for path with the text that answer makes of
     * its query string (null when it has none), for what the backend stand-in doesn't send. Its
     * root URL is http://127.0.0.1:{server.getAddress().getPort()}/; stop it with server.stop(0).
     */
    public static HttpServer serve(String path, Function<String, String> answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            byte[] body = answer.apply(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
