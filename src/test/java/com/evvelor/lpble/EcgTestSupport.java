package com.evvelor.lpble;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.evvelor.lpble.data.entity.RecordEntity;
import com.evvelor.lpble.data.entity.ReportEntity;
import com.evvelor.lpble.data.entity.UserEntity;
import com.evvelor.lpble.data.local.DBHelper;
import com.evvelor.lpble.util.LpResult;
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
        // Only the id and the name vary between test users; every other constructor value is the
        // same for all of them.
        return new UserEntity(id, name, "13800000000", "男", "1980-01-01", "");
    }

    /** Starts from an empty database: the app's files outlive a test here. */
    public static void freshDatabase() {
        // The name has to be the one the app opens, or nothing is deleted. Call this before the
        // test's first DBHelper use.
        RuntimeEnvironment.getApplication().deleteDatabase("lpble.db");
    }

    /** Runs a blocking call (a database read) off the main thread. */
    public static <T> T background(Callable<T> call) throws Exception {
        // A new worker for each call, shut down in finally so a failing call leaves no thread
        // behind. get() rethrows the call's failure wrapped in an ExecutionException.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(call).get();
        } finally {
            worker.shutdown();
        }
    }

    /** The first value of a flow, waited for off the main thread. */
    @SuppressWarnings("unchecked")
    public static <T> T first(kotlinx.coroutines.flow.Flow<T> flow) throws Exception {
        // The lambda's result reaches Java as Object, hence the unchecked cast. A flow that
        // completes without a value makes first throw instead of returning.
        return (T) background(() -> kotlinx.coroutines.BuildersKt.runBlocking(
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> kotlinx.coroutines.flow.FlowKt.first(flow, c)));
    }

    /** Stores a record of the user measured at the given time, with a report when hr is given. */
    public static long seedRecord(long userId, long measureTime, String hr) throws Exception {
        DBHelper db = DBHelper.Companion.getInstance(RuntimeEnvironment.getApplication());
        // Formatted in the JVM's default time zone, so createTime depends on TimeZone.getDefault
        // at the moment of seeding.
        String createTime = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US).format(new java.util.Date(measureTime));
        RecordEntity record = new RecordEntity(0, userId, 0, "", createTime, measureTime, 30, "", RecordEntity.AI_NONE);
        // The cast fails with ClassCastException when the insert result is not a Success. The
        // report is linked by this returned id, not by the 0 passed in.
        long id = ((LpResult.Success<Long>) first(db.insertRecord(record))).getValue();
        if (hr != null) {
            ReportEntity report = new ReportEntity();
            report.setRecordId(id);
            report.setHr(hr);
            report.setAiDiagnosis("窦性心律");
            report.setAnalysisId("an-" + id);
            first(db.insertReport(report));
        }
        return id;
    }

    /**
     * The host reads the user and the data string from these two extras; DashboardTest checks that
     * the data string arrives unchanged.
     */
    public static <T extends XinDianAcitvity> T open(Class<T> host, UserEntity user) throws Exception {
        StubServer.ensureStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host)
                .putExtra("userEntity", user)
                .putExtra("data", "{\"type\":\"ecg\"}");
        ActivityController<T> controller = Robolectric.buildActivity(host, intent).setup();
        // Runs the work posted during setup, such as the dashboard fragment's commit, before the
        // caller looks for it.
        idle(100);
        return controller.get();
    }

    /** Lets the main looper's clock run on by the given milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (50 ms of its clock a step) until the condition holds. */
    public static void waitUntil(String what, long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
        // The timeout is wall-clock time. Each step also moves the looper clock on by 50 ms, so a
        // 20000 ms wait may cover up to about 4000 steps, roughly 200 s of looper time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(50);
            // The short real sleep gives background threads and the stub server time to answer
            // between looper steps.
            Thread.sleep(5);
        }
    }
}
