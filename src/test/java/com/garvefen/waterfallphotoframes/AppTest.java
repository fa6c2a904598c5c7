/*
 * Base of the Robolectric tests: before each test it starts the frames server and registers
 * Picasso's content provider, and after each test it clears the singletons and static bitmaps the
 * app keeps between screens. Helpers let tests poll the main looper while background work
 * finishes, run Room calls off the main thread, and read the server's API requests. Because the
 * statics are reset only in @After, a test that sets one, such as a bitmap or the frame selection,
 * leaves it set until that test ends.
 */
package com.garvefen.waterfallphotoframes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.garvefen.waterfallphotoframes.Festival_roomdb.DataDao;
import com.garvefen.waterfallphotoframes.Festival_roomdb.DatabaseClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import framesserver.FramesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The host's part that Robolectric leaves out (the frames server stand-in, Picasso's provider),
 * and a fresh start for the app's statics before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startHost() throws Exception {
        // Runs before every test; the request log is cleared right after, so apiCalls sees only
        // this test's requests.
        FramesServer.start();
        FramesServer.requests.clear();
        // Registers the provider under its authority, so the Picasso singleton is built with the
        // test application's context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.garvefen.waterfallphotoframes.com.squareup.picasso");
    }

    @After
    public void resetStatics() throws Exception {
        // Clears the database singleton by reflection so the next test builds a fresh database,
        // and closes the old one so it does not stay open.
        DatabaseClient client = (DatabaseClient) set(DatabaseClient.class, "mInstance", null);
        if (client != null) {
            client.getAppDatabase().close();
        }
        // The Picasso singleton is cleared the same way and shut down, which stops its threads.
        Picasso picasso = (Picasso) set(Picasso.class, "singleton", null);
        if (picasso != null) {
            picasso.shutdown();
        }
        // Reset to the values a fresh app start would have, so no test sees a frame selection or
        // picture left by the one before.
        Waterfall_Photo_Frame_Store.selection = 0;
        Waterfall_Add_Photo.bitmap = null;
        Waterfall_Add_Photo.scaled = null;
        Waterfall_Crop_Image.cropped = null;
    }

    /**
     * Sets a static field, private or not, and returns the value it held, so the caller can close
     * or shut down the old instance.
     */
    private static Object set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /** Runs the main looper until the condition holds, while background tasks and the server work. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper's clock by 20 ms and runs due tasks, then sleeps 20
        // ms of real time so background threads can progress; 500 rounds cap the wait at about 20
        // s.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last check after the rounds fail, reporting "timed out" instead of passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs a DataDao call off the main thread, where Room allows it. */
    static <T> T inBackground(Callable<T> job) throws Exception {
        // A fresh single thread per call, shut down in finally so no thread outlives the job; get
        // rethrows a failure of the job wrapped in ExecutionException.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(job).get();
        } finally {
            executor.shutdown();
        }
    }

    static DataDao dao() {
        return DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().dataDao();
    }

    /** The requests the frames server stand-in received at its API. */
    static List<String> apiCalls() {
        // Holds the list's lock while streaming, because the server adds requests from its own
        // thread.
        synchronized (FramesServer.requests) {
            // Only paths under /api/ count, so requests for other paths do not show up in API
            // assertions.
            return FramesServer.requests.stream().filter(path -> path.startsWith("/api/")).collect(Collectors.toList());
        }
    }
}
