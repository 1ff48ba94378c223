/*
 * Stand-in for the ECG module's servers (they can't be had here): the ECG analysis service and
 * the report upload, registered on the StubServer. An uploaded recording (16-bit little-endian
 * samples at 125 Hz) gets an analysis id; the first poll answers "ANALYSING", the next ones
 * "FINISHED" with a result computed from the samples (R peaks give the heart rate, the rate
 * gives the diagnosis), or "FAILED" when no heartbeat is found. An uploaded report PDF is kept.
 */
package stubserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class EcgBackend {
    static final int SAMPLE_RATE = 125;

    /** One analysis: its samples, how often it was polled, its result once computed. */
    static class Analysis {
        final String id;
        final short[] samples;
        int polls;
        Instant measuredAt;

        Analysis(String id, short[] samples) {
            this.id = id;
            this.samples = samples;
        }
    }

    private static final Map<String, Analysis> analyses = new ConcurrentHashMap<>();
    /** The uploaded report PDFs by user id: file name to content. */
    private static final Map<String, Map<String, byte[]>> reports = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();

    public static void register(StubServer server) {
        server.route("/ecg/analysis", EcgBackend::submit);
        server.route("/ecg/analysis/result", EcgBackend::result);
        server.route("/ecg/report", EcgBackend::report);
        server.route("/api/ecg/report_add", EcgBackend::reportAdd);
    }

    /** The report PDFs uploaded for a user, by file name. */
    public static Map<String, byte[]> reports(String userId) {
        return reports.getOrDefault(userId, Collections.emptyMap());
    }

    /** When the recording of an analysis was measured, as its upload said (a UTC time). */
    public static Instant measuredAt(String analysisId) {
        return analyses.get(analysisId).measuredAt;
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return body;
    }

    private static Map<String, Object> missing(String field) {
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("loc", List.of("body", field));
        detail.put("msg", "field required");
        detail.put("type", "value_error.missing");
        Map<String, Object> body = answer(422, "参数错误", null);
        body.put("detail", List.of(detail));
        return body;
    }

    private static StubServer.Response submit(StubServer.Request r) {
        for (String field : new String[] {"name", "gender", "birthday", "measuring_time", "duration", "device"}) {
            if (r.param(field).isEmpty()) {
                return StubServer.Response.json(missing(field));
            }
        }
        byte[] file = r.files.get("file");
        if (file == null || file.length < 2) {
            return StubServer.Response.json(missing("file"));
        }
        short[] samples = new short[file.length / 2];
        ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        String id = "an" + System.currentTimeMillis() + "-" + ids.incrementAndGet();
        Analysis analysis = new Analysis(id, samples);
        analysis.measuredAt = Instant.parse(r.param("measuring_time"));
        analyses.put(id, analysis);
        StubServer.log("ECG analysis " + id + ": " + samples.length + " samples of " + r.param("name"));
        return StubServer.Response.json(answer(0, "ok", Map.of("analysis_id", id)));
    }

    private static StubServer.Response result(StubServer.Request r) {
        Analysis a = analyses.get(r.param("analysis_id"));
        if (a == null) {
            return StubServer.Response.json(answer(404, "analysis not found", null));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("analysis_id", a.id);
        if (a.polls++ == 0) {
            data.put("analysis_status", "ANALYSING");
            data.put("report_url", "");
            return StubServer.Response.json(answer(0, "ok", data));
        }
        List<Integer> peaks = peaks(a.samples);
        if (peaks.size() < 2) {
            data.put("analysis_status", "FAILED");
            data.put("report_url", "");
            return StubServer.Response.json(answer(0, "ok", data));
        }
        int hr = heartRate(peaks);
        String info = hr < 60 ? "窦性心动过缓" : hr > 100 ? "窦性心动过速" : "窦性心律";
        int code = hr < 60 ? 2 : hr > 100 ? 3 : 1;
        List<Map<String, Object>> events = new ArrayList<>();
        if (code != 1) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("startPos", peaks.get(0));
            e.put("eventCode", code);
            e.put("eventName", info);
            e.put("endPos", peaks.get(peaks.size() - 1));
            e.put("hr", hr);
            events.add(e);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("eventList", events);
        result.put("hrInfo", Map.of("averageHeartRate", hr));
        result.put("baseInfo", Map.of("analysisTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
        result.put("diagnose", Map.of("diagnoseInfo", info));
        result.put("diagnoseList", List.of(Map.of("diagnoseInfo", info, "code", String.valueOf(code))));
        data.put("analysis_status", "FINISHED");
        data.put("report_url", "ecg/report?analysis_id=" + a.id);
        data.put("analysis_result", result);
        return StubServer.Response.json(answer(0, "ok", data));
    }

    private static StubServer.Response report(StubServer.Request r) {
        Analysis a = analyses.get(r.param("analysis_id"));
        if (a == null) {
            return StubServer.Response.notFound();
        }
        List<Integer> peaks = peaks(a.samples);
        return StubServer.Response.html("<html><body><h3>心电分析 " + a.id + "</h3><p>平均心率 "
                + (peaks.size() < 2 ? "-" : heartRate(peaks)) + " bpm</p></body></html>");
    }

    /** R peaks: local maxima above 60% of the largest sample, at least 0.25 s apart. */
    static List<Integer> peaks(short[] s) {
        int max = 0;
        for (short v : s) {
            max = Math.max(max, v);
        }
        List<Integer> peaks = new ArrayList<>();
        if (max <= 0) {
            return peaks;
        }
        int threshold = max * 6 / 10;
        for (int i = 1; i < s.length - 1; i++) {
            if (s[i] >= threshold && s[i] >= s[i - 1] && s[i] > s[i + 1]
                    && (peaks.isEmpty() || i - peaks.get(peaks.size() - 1) > SAMPLE_RATE / 4)) {
                peaks.add(i);
            }
        }
        return peaks;
    }

    static int heartRate(List<Integer> peaks) {
        double seconds = (peaks.get(peaks.size() - 1) - peaks.get(0)) / (double) SAMPLE_RATE;
        return (int) Math.round(60 * (peaks.size() - 1) / seconds);
    }

    private static StubServer.Response refused(String msg) {
        byte[] body = StubServer.GSON.toJson(answer(1, msg, null)).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return new StubServer.Response(400, "application/json; charset=utf-8", body);
    }

    private static StubServer.Response reportAdd(StubServer.Request r) {
        String user = r.param("userid");
        byte[] pdf = r.files.get("picture");
        if (user.isEmpty() || r.param("data").isEmpty()) {
            return refused("缺少参数");
        }
        if (pdf == null || pdf.length < 5 || !new String(pdf, 0, 5, java.nio.charset.StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            return refused("报告文件不是PDF");
        }
        reports.computeIfAbsent(user, k -> new ConcurrentHashMap<>()).put(r.fileNames.get("picture"), pdf);
        StubServer.log("ECG report " + r.fileNames.get("picture") + " of user " + user + ": " + pdf.length + " bytes");
        return StubServer.Response.json(answer(0, "上传成功", Map.of("pdfName", r.fileNames.get("picture"))));
    }
}
