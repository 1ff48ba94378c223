/*
 * Checks the report screens reached from the dashboard: a paged list of the user's records with
 * their reports, the empty state, and a report's detail opened as a PDF that can be uploaded to
 * the stub backend. Records are seeded straight into the database. Screens replace each other in
 * the host's ecg container, so each step reads whichever fragment is found there. Lists are
 * measured and laid out by hand so their rows exist before they are read.
 */
package com.evvelor.lpble.ui;

import static com.evvelor.lpble.EcgTestSupport.first;
import static com.evvelor.lpble.EcgTestSupport.freshDatabase;
import static com.evvelor.lpble.EcgTestSupport.idle;
import static com.evvelor.lpble.EcgTestSupport.open;
import static com.evvelor.lpble.EcgTestSupport.seedRecord;
import static com.evvelor.lpble.EcgTestSupport.user;
import static com.evvelor.lpble.EcgTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvelor.lpble.R;
import com.evvelor.lpble.constants.Constant;
import com.evvelor.lpble.data.entity.RecordAndReport;
import com.evvelor.lpble.data.local.DBHelper;
import com.evvelor.lpble.util.LpResult;
import com.evvelor.lpble.welsaren.AutoUploadPdfService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.EcgBackend;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * Base measuring time, in epoch milliseconds, for the seeded records.
     */
    private static final long T0 = 1_765_000_000_000L;

    /**
     * The report button replaces the dashboard with ReportListFragment in the same container; the
     * 100 ms idle lets that transaction commit.
     */
    private static ReportListFragment openList(XinDianAcitvity activity) {
        DashboardFragment dashboard = (DashboardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ecg_container);
        dashboard.binding.report.performClick();
        idle(100);
        return (ReportListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ecg_container);
    }

    /**
     * A fixed 480 x 800 layout makes the RecyclerView bind rows. It is called again after each
     * scroll so that new rows bind and the next page can load.
     */
    private static RecyclerView laidOut(ReportListFragment list) {
        RecyclerView view = list.requireView().findViewById(R.id.report_list);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    @Test
    public void theListShowsTheUsersRecordsWithTheirReportsPageByPage() throws Exception {
        freshDatabase();
        XinDianAcitvity activity = open(XinDianAcitvity.class, user(41, "张三"));
        // Seeds 25 records one minute apart, with heart rates 60 to 83; the newest (i = 24) gets
        // no report. The single record of user 42 must never be listed.
        for (int i = 0; i < 25; i++) {
            seedRecord(41, T0 + i * 60_000L, i == 24 ? null : String.valueOf(60 + i));
        }
        seedRecord(42, T0, "99");
        ReportListFragment list = openList(activity);
        waitUntil("the first page", 5000, () -> list.getAdapter().getItemCount() > 0);
        // The first page holds fewer than all 25 records and a whole number of pages.
        assertTrue(list.getAdapter().getItemCount() < 25);
        assertEquals(0, list.getAdapter().getItemCount() % ReportListFragment.PAGE_SIZE);

        // newest first: the last record has no report yet
        RecyclerView view = laidOut(list);
        TextView label = view.getChildAt(0).findViewById(R.id.label);
        // Newest first: row 0 is the record without a report, and row 1 is i = 23, whose heart
        // rate is 60 + 23 = 83.
        assertEquals("未分析", label.getText().toString());
        assertEquals("83", ((TextView) view.getChildAt(1).findViewById(R.id.hr)).getText().toString());
        assertEquals("手动采集", ((TextView) view.getChildAt(1).findViewById(R.id.type)).getText().toString());

        // scrolling on loads the next pages, and only this user's records
        waitUntil("all pages", 10000, () -> {
            view.scrollToPosition(list.getAdapter().getItemCount() - 1);
            laidOut(list);
            return list.getAdapter().getItemCount() == 25;
        });
        idle(500);
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.requireView().findViewById(R.id.report_empty).getVisibility());
    }

    @Test
    public void anEmptyListSaysSo() throws Exception {
        freshDatabase();
        ReportListFragment list = openList(open(XinDianAcitvity.class, user(43, "王五")));
        waitUntil("the empty state", 5000, () -> list.requireView().findViewById(R.id.report_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aReportOpensAsPdfAndItsButtonUploadsIt() throws Exception {
        freshDatabase();
        XinDianAcitvity activity = open(XinDianAcitvity.class, user(44, "赵六"));
        // One record with a report, so the list has a single row.
        long recordId = seedRecord(44, T0, "72");
        ReportListFragment list = openList(activity);
        waitUntil("the list", 5000, () -> list.getAdapter().getItemCount() == 1);
        laidOut(list).getChildAt(0).performClick();
        idle(100);
        ReportDetailFragment detail = (ReportDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ecg_container);
        waitUntil("the pdf", 10000, () -> detail.binding.loadingIndicatorLayout.getVisibility() == View.GONE);
        assertEquals(1, detail.binding.pdfView.getPageCount());
        // The PDF is named after the measuring time, formatted in the default zone, with .pdf
        // appended.
        String pdfName = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US).format(new java.util.Date(T0)) + ".pdf";
        assertTrue(new File(Constant.Dir.INSTANCE.getEr1PdfDir(), pdfName).exists());

        detail.binding.upReportData.performClick();
        assertEquals("正在上传报告", ShadowToast.getTextOfLatestToast());
        // Robolectric only records the start request, so the test builds the upload service from
        // that intent and runs its start command itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoUploadPdfService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AutoUploadPdfService.class, started).create().startCommand(0, 1);
        waitUntil("the upload", 15000, () -> "报告上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend keeps the uploaded bytes per user id and PDF name. ISO-8859-1 maps each byte
        // to one char, so the check reads the PDF header unchanged.
        assertTrue(new String(EcgBackend.reports("44").get(pdfName), "ISO-8859-1").startsWith("%PDF-"));
        DBHelper db = DBHelper.Companion.getInstance(activity);
        // The stored pdf name is polled through the database flow. A checked exception is rethrown
        // as AssertionError because the condition cannot throw one.
        waitUntil("the stored pdf name", 5000, () -> {
            try {
                RecordAndReport rr = ((LpResult.Success<RecordAndReport>) first(db.queryRecordAndReport(recordId))).getValue();
                return pdfName.equals(rr.getReportEntity().getPdfName());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Back returns from the detail to the list.
        detail.binding.back.performClick();
        idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ecg_container) instanceof ReportListFragment);
    }
}
