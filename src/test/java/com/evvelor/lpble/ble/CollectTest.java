/*
 * Drives a manual ECG collection from start to end on the Robolectric main looper. Each test opens
 * the host activity, connects the recorder through the BLE helper and taps the dashboard's
 * collection button. It then waits on the shared CollectUtil result until the upload, analysis and
 * report steps finish or fail. Assertions read the toasts, the services started and stopped, the
 * stored record and report (read back off the main thread) and what the stub backend received. The
 * tests cover a full success, a refused upload, a failed or unknown analysis, and a recorder that
 * is missing or drops out mid-recording.
 */
package com.evvelor.lpble.ble;

import static com.evvelor.lpble.EcgTestSupport.background;
import static com.evvelor.lpble.EcgTestSupport.idle;
import static com.evvelor.lpble.EcgTestSupport.open;
import static com.evvelor.lpble.EcgTestSupport.user;
import static com.evvelor.lpble.EcgTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.evvelor.lpble.R;
import com.evvelor.lpble.data.entity.RecordAndReport;
import com.evvelor.lpble.data.entity.RecordEntity;
import com.evvelor.lpble.data.entity.UserEntity;
import com.evvelor.lpble.data.local.DBHelper;
import com.evvelor.lpble.retrofit.response.AiRequestRes;
import com.evvelor.lpble.ui.DashboardFragment;
import com.evvelor.lpble.ui.XinDianAcitvity;
import com.evvelor.lpble.util.LpResult;
import com.evvelor.lpble.welsaren.MyService;
import com.welsanex.blepro.BleServiceHelper;

import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.TimeZone;

import stubserver.EcgBackend;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Opens the host for the user, takes the DashboardFragment from its ecg container and connects
     * the recorder. The connection wait runs the main looper in 50 ms steps for up to 3 s of wall
     * time and fails the test if the helper never reports connected.
     */
    private static DashboardFragment connected(UserEntity user) throws Exception {
        XinDianAcitvity activity = open(XinDianAcitvity.class, user);
        DashboardFragment dashboard = (DashboardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ecg_container);
        BleServiceHelper.getBleServiceHelper().connect("C8:7F:54:A0:04:56");
        waitUntil("the connection", 3000, () -> BleServiceHelper.getBleServiceHelper().isConnected());
        return dashboard;
    }

    /**
     * Reads the first value of the record-with-report query on a worker thread, so the blocking
     * database read stays off the main thread. The cast assumes a Success result and throws
     * ClassCastException for any other LpResult.
     */
    private static RecordAndReport record(long recordId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Object result = background(() -> kotlinx.coroutines.BuildersKt.runBlocking(
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> FlowKt.first(DBHelper.Companion.getInstance(app).queryRecordAndReport(recordId), c)));
        return (RecordAndReport) ((LpResult.Success<?>) result).getValue();
    }

    @After
    public void phoneZone() {
        // Passing null restores the JVM's startup default zone, so a zone set by one test does not
        // carry into the next.
        TimeZone.setDefault(null);
    }

    @Test
    public void aManualCollectionIsRecordedAnalysedAndReported() throws Exception {
        // With a zone other than UTC, the backend check below only passes if the measuring time is
        // sent as UTC rather than as local time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        DashboardFragment dashboard = connected(user(31, "张三"));
        CollectUtil util = CollectUtil.Companion.getInstance(dashboard.requireContext());

        dashboard.binding.collection.performClick();
        // The first tap shows the start toast, puts the button into its busy label and starts
        // MyService with the user's id as the userId extra.
        assertEquals("开始采集，请保持静止30秒", ShadowToast.getTextOfLatestToast());
        assertEquals("采集中…", dashboard.binding.collection.getText().toString());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), MyService.class), service.getComponent());
        assertEquals(31L, service.getLongExtra("userId", -1));

        // a second tap while recording starts nothing
        dashboard.binding.collection.performClick();
        assertEquals("正在采集", ShadowToast.getTextOfLatestToast());

        // The looper clock advances in 50 ms steps, so delayed main-looper work can run while the
        // 20 s wall-clock limit holds. The extra 100 ms idle lets the toast posted with the result
        // show before it is read.
        waitUntil("the analysis", 20000, () -> util.getResult().getValue() != null);
        idle(100);
        assertEquals("分析完成，平均心率 72 bpm", util.getResult().getValue());
        assertEquals("分析完成，平均心率 72 bpm", ShadowToast.getTextOfLatestToast());
        assertEquals("手动采集", dashboard.binding.collection.getText().toString());
        // On success the result, the toast and the restored button label agree, and the collection
        // service has been stopped.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

        // the record and its file are stored, marked analysed; the report holds the result
        RecordAndReport rr = record(1);
        RecordEntity record = rr.getRecordEntity();
        assertEquals(31L, record.getUserId());
        assertEquals(30, record.getDuration());
        assertEquals(RecordEntity.AI_DONE, record.getAiState());
        // the server gets the measuring time as UTC, whatever the phone's zone
        assertEquals(record.getMeasureTime() / 1000, EcgBackend.measuredAt(record.getAnalysisId()).getEpochSecond());
        // 30 * 125 * 2 gives 7500 bytes; the file length may differ from that by up to 4 bytes.
        assertEquals(30 * 125 * 2, new File(record.getFilePath()).length(), 4);
        assertEquals("72", rr.getReportEntity().getHr());
        assertEquals("窦性心律", rr.getReportEntity().getAiDiagnosis());
        assertEquals(record.getAnalysisId(), rr.getReportEntity().getAnalysisId());
        // The first AI result carries code "1", and no fragments are listed for this recording.
        assertEquals("1", rr.getReportEntity().getAiResultList().get(0).getCode());
        assertTrue(rr.getReportEntity().getFragmentList().isEmpty());
    }

    @Test
    public void aRefusedUploadEndsTheCollectionWithItsMessage() throws Exception {
        // An empty user name makes the stub backend refuse the upload, so the collection ends at
        // the upload step.
        DashboardFragment dashboard = connected(user(32, ""));
        CollectUtil util = CollectUtil.Companion.getInstance(dashboard.requireContext());
        dashboard.binding.collection.performClick();
        waitUntil("the end of the collection", 20000, () -> util.getResult().getValue() != null);
        idle(100);
        // The backend's refusal text follows the upload-failed prefix, and collecting is reset to
        // false.
        assertEquals("上传失败，name field required", ShadowToast.getTextOfLatestToast());
        assertFalse(util.getCollecting().getValue());
        // the record stays, not analysed
        RecordAndReport rr = record(1);
        // The record already exists, so it stays with AI_NONE and has no report row.
        assertEquals(RecordEntity.AI_NONE, rr.getRecordEntity().getAiState());
        assertNull(rr.getReportEntity());
    }

    @Test
    public void anAnalysisThatFailsOrIsUnknownEndsTheCollection() throws Exception {
        DashboardFragment dashboard = connected(user(34, "周七"));
        CollectUtil util = CollectUtil.Companion.getInstance(dashboard.requireContext());

        // a recording without heartbeats: the service answers FAILED after "ANALYSING"
        File flat = new File(RuntimeEnvironment.getApplication().getFilesDir(), "flat.dat");
        // 7500 zero bytes make a flat trace with no heartbeats for the analysis to find.
        java.nio.file.Files.write(flat.toPath(), new byte[30 * 125 * 2]);
        // Calls the suspend upload directly and skips recording; record id 9 and duration "30" are
        // passed as given. The test then waits for the polled result.
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> util.uploadEcgInfo(9, 0, flat, user(34, "周七"), "2025-01-01T12:00:00Z", "30", c));
        waitUntil("the failed analysis", 20000, () -> util.getResult().getValue() != null);
        assertEquals("分析失败，FAILED", util.getResult().getValue());

        // an analysis id the service does not know: its error code ends the polling
        util.getResult().setValue(null);
        // Gson fills only analysis_id; the response's other fields stay unset.
        AiRequestRes unknown = new com.google.gson.Gson().fromJson("{\"analysis_id\":\"nope\"}", AiRequestRes.class);
        util.getAiResult(user(34, "周七"), 9, 0, unknown);
        waitUntil("the refused poll", 10000, () -> util.getResult().getValue() != null);
        // The failure message puts the HTTP response's string form after the prefix.
        assertTrue(util.getResult().getValue().startsWith("分析失败，Response{"));
    }

    @Test
    public void collectingNeedsAConnectedRecorder() throws Exception {
        // Without a connection, tapping collect only shows the connect-first toast and leaves
        // collecting false.
        XinDianAcitvity activity = open(XinDianAcitvity.class, user(33, "李四"));
        DashboardFragment dashboard = (DashboardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ecg_container);
        dashboard.binding.collection.performClick();
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());
        assertFalse(CollectUtil.Companion.getInstance(activity).getCollecting().getValue());

        // the recorder dropping out mid-recording ends the collection
        BleServiceHelper.getBleServiceHelper().connect("C8:7F:54:A0:04:56");
        waitUntil("the connection", 3000, () -> BleServiceHelper.getBleServiceHelper().isConnected());
        dashboard.binding.collection.performClick();
        // 5 s of looper time lets the recording get under way before the recorder drops out. The
        // wait then allows up to 40 s of wall time for the interruption to be reported.
        idle(5000);
        BleServiceHelper.getBleServiceHelper().disconnect();
        waitUntil("the end of the collection", 40000, () -> CollectUtil.Companion.getInstance(activity).getResult().getValue() != null);
        assertEquals("记录中断", CollectUtil.Companion.getInstance(activity).getResult().getValue());
    }
}
