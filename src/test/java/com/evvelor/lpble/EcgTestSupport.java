package com.evvelor.lpble;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.evvelor.lpble.data.entity.UserEntity;
import com.evvelor.lpble.ui.XinDianAcitvity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Opens the module as the hybrid app does and waits for its background work. */
public final class EcgTestSupport {
    private EcgTestSupport() {
    }

    public static UserEntity user(long id, String name) {
        return new UserEntity(id, name, "13800000000", "男", "1980-01-01", "");
    }

    /** Starts from an empty database: the app's files outlive a test here. */
    public static void freshDatabase() {
        RuntimeEnvironment.getApplication().deleteDatabase("lpble.db");
    }

    /** Runs a blocking call (a database read) off the main thread. */
    public static <T> T background(Callable<T> call) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(call).get();
        } finally {
            worker.shutdown();
        }
    }

    public static <T extends XinDianAcitvity> T open(Class<T> host, UserEntity user) throws Exception {
        StubServer.ensureStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host)
                .putExtra("userEntity", user)
                .putExtra("data", "{\"type\":\"ecg\"}");
        ActivityController<T> controller = Robolectric.buildActivity(host, intent).setup();
        idle(100);
        return controller.get();
    }

    /** Lets the main looper's clock run on by the given milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (50 ms of its clock a step) until the condition holds. */
    public static void waitUntil(String what, long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(50);
            Thread.sleep(5);
        }
    }
}
