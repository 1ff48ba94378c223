/*
 * The hybrid app's (cn.welsaren.health) part of the stand-in backend: the H5 app's pages (the
 * page MainActivity hosts calls the "Android" bridge), the H5 page's own SMS sign-in, and each
 * endpoint the native side calls, in memory: push device binding per user and its release, QR
 * device binding, the remote-doctor login URL, the update check (forced below the oldest supported
 * version) and the new version's download, steps, blood pressure and blood sugar readings with
 * their advice pages, share points, and the signed-in user's readings. Users are signed in by
 * userid + token.
 */
package stubserver;

import static stubserver.AppBackend.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class HealthBackend {

    /** The version the update check offers, and the oldest one that may stay without updating. */
    static final String LATEST_VERSION = "2.1.0";
    static final String OLDEST_SUPPORTED = "2.0.0";

    /** One account of the H5 app. */
    static class User {
        final long userid;
        final String mobile;
        String token;
        String name;
        String aliyunDeviceId = "";
        int points;
        final List<Map<String, Object>> readings = new ArrayList<>();

        User(long userid, String mobile) {
            this.userid = userid;
            this.mobile = mobile;
            this.name = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        }
    }

    private String base;
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<Long, User> usersById = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** serial number of a bound meter → its owner and type */
    private final Map<String, String[]> devices = new LinkedHashMap<>();
    private long nextUserId = 10001;

    public void register(StubServer server) {
        this.base = server.baseUrl();
        server.route("/h5/index.html", r -> StubServer.Response.html(page("健康管家", indexBody())));
        server.route("/h5/mall.html", r -> StubServer.Response.html(page("健康商城", mallBody())));
        server.route("/h5/live.html", r -> StubServer.Response.html(page("直播间 " + esc(r.param("id")), "<p>直播间 " + esc(r.param("id")) + "</p>")));
        server.route("/h5/api/sendsms", this::sendSms);
        server.route("/h5/api/login", this::smsLogin);
        server.route("/Api/Member/bind_aliyun_device", this::bindAliyunDevice);
        server.route("/Api/Member/aliyun_device_id", this::releaseAliyunDevice);
        server.route("/Api/Member/push_device", this::pushDevice);
        server.route("/Api/Device/bind_device", this::bindDevice);
        server.route("/Api/chunyu/login", this::chunyuLogin);
        server.route("/chunyu/doctor", this::chunyuPage);
        server.route("/api/other/check_update", this::checkUpdate);
        server.route("/download/health.apk", r -> StubServer.Response.bytes("application/vnd.android.package-archive", apk()));
        server.route("/Api/Ezviz/token", r -> signedIn(r, u -> ok(UUID.randomUUID().toString().replace("-", ""))));
        server.route("/Api/Steps/add_new", r -> signedIn(r, u -> reading(u, "steps", r.params)));
        server.route("/Api/Member/readings", r -> signedIn(r, u -> ok(u.readings)));
        server.route("/Api/Coordinate/add_new", r -> signedIn(r, u -> reading(u, "coordinate", r.params)));
        server.route("/api/pressure/add", this::pressureAdd);
        server.route("/Api/Bloodsugar/messure", this::bloodsugarMessure);
        server.route("/advice", r -> StubServer.Response.html(page("健康建议", "<p>" + esc(r.param("text")) + "</p>")));
        server.route("/Api/other/point", this::sharePoint);
    }

    interface SignedIn {
        StubServer.Response handle(User user) throws Exception;
    }

    private synchronized StubServer.Response signedIn(StubServer.Request r, SignedIn then) throws Exception {
        User user = user(r);
        return user == null ? fail("请先登录") : then.handle(user);
    }

    /** The user signed in with the request's userid and token, or null. */
    synchronized User user(StubServer.Request r) {
        try {
            User user = usersById.get(Long.parseLong(r.param("userid")));
            return user != null && user.token != null && user.token.equals(r.param("token")) ? user : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The last SMS code that the phone with this mobile number received. */
    public static String smsReceivedBy(String mobile) {
        return System.getProperty("stub.sms." + mobile);
    }

    static StubServer.Response ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("data", data);
        return StubServer.Response.json(body);
    }

    private synchronized StubServer.Response sendSms(StubServer.Request r) {
        String mobile = r.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        smsCodes.put(mobile, code);
        // what that phone received, kept JVM-wide (tests may run in another Robolectric sandbox)
        System.setProperty("stub.sms." + mobile, code);
        StubServer.log("SMS to " + mobile + ": " + code);
        return ok("");
    }

    /** Signs in with the SMS code (a new mobile gets an account) and answers the user for loginSms. */
    private synchronized StubServer.Response smsLogin(StubServer.Request r) {
        String mobile = r.param("mobile");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(r.param("code"))) {
            return fail("验证码错误");
        }
        smsCodes.remove(mobile);
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = new User(nextUserId++, mobile);
            usersByMobile.put(mobile, user);
            usersById.put(user.userid, user);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", String.valueOf(user.userid));
        data.put("token", user.token);
        data.put("name", user.name);
        data.put("height", "170");
        data.put("weight", "60");
        data.put("birthday", "1980-01-01");
        data.put("sex", "1");
        data.put("mobile", mobile);
        return ok(data);
    }

    /** Binds this phone's push device id to the signed-in user (one user per device id). */
    private StubServer.Response bindAliyunDevice(StubServer.Request r) throws Exception {
        return signedIn(r, user -> {
            String id = r.param("aliyun_device_id").trim();
            if (id.isEmpty() || id.equals("null")) {
                return fail("设备号为空");
            }
            for (User other : usersById.values()) {
                if (other != user && id.equals(other.aliyunDeviceId)) {
                    other.aliyunDeviceId = "";
                }
            }
            user.aliyunDeviceId = id;
            return ok("");
        });
    }

    /** Sets the user's push device id; a blank one (sign-out) releases the binding. */
    private StubServer.Response releaseAliyunDevice(StubServer.Request r) throws Exception {
        return signedIn(r, user -> {
            user.aliyunDeviceId = r.param("aliyun_device_id").trim();
            return ok("");
        });
    }

    /** The push device id bound to the signed-in user ("" for none). */
    private StubServer.Response pushDevice(StubServer.Request r) throws Exception {
        return signedIn(r, user -> ok(user.aliyunDeviceId));
    }

    /** Binds a scanned meter (type, serial number) to the signed-in user. */
    private StubServer.Response bindDevice(StubServer.Request r) throws Exception {
        return signedIn(r, user -> {
            String serial = r.param("serial_number").trim();
            if (serial.isEmpty()) {
                return fail("设备编号为空");
            }
            String[] owner = devices.get(serial);
            if (owner != null && !owner[0].equals(String.valueOf(user.userid))) {
                return fail("该设备已被其他用户绑定");
            }
            devices.put(serial, new String[]{String.valueOf(user.userid), r.param("type")});
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 1);
            body.put("msg", "绑定成功");
            return StubServer.Response.json(body);
        });
    }

    /** The remote-doctor service's sign-in URL for the signed-in user. */
    private StubServer.Response chunyuLogin(StubServer.Request r) throws Exception {
        return signedIn(r, user -> ok(base + "chunyu/doctor?user_id=" + user.userid + "&sign=" + user.token.substring(0, 8)));
    }

    private synchronized StubServer.Response chunyuPage(StubServer.Request r) {
        User user;
        try {
            user = usersById.get(Long.parseLong(r.param("user_id")));
        } catch (NumberFormatException e) {
            user = null;
        }
        if (user == null || user.token == null || !user.token.startsWith(r.param("sign")) || r.param("sign").isEmpty()) {
            return new StubServer.Response(403, "text/plain; charset=utf-8", "签名无效".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return StubServer.Response.html(page("远程医疗", "<p>" + esc(user.name) + "，您好，医生在线为您服务</p>"));
    }

    private StubServer.Response checkUpdate(StubServer.Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        boolean older = compareVersions(r.param("app_version"), LATEST_VERSION) < 0;
        data.put("update_flag", older ? 1 : 0);
        data.put("version", LATEST_VERSION);
        data.put("update_tips", "修复已知问题");
        data.put("forceupdate", compareVersions(r.param("app_version"), OLDEST_SUPPORTED) < 0 ? 1 : 0);
        data.put("update_url", base + "download/health.apk");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 100);
        body.put("msg", "");
        body.put("data", data);
        return StubServer.Response.json(body);
    }

    private byte[] apk;

    /** The latest version's package, built once: a zip holding its version and its (random) code. */
    private synchronized byte[] apk() throws java.io.IOException {
        if (apk == null) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("assets/version.txt"));
                zip.write(LATEST_VERSION.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
                byte[] code = new byte[64 * 1024];
                new java.util.Random(LATEST_VERSION.hashCode()).nextBytes(code);
                zip.write(code);
            }
            apk = bytes.toByteArray();
        }
        return apk;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private StubServer.Response reading(User user, String kind, Map<String, String> params) {
        Map<String, Object> reading = new LinkedHashMap<>(params);
        reading.remove("token");
        reading.put("kind", kind);
        user.readings.add(reading);
        return ok("");
    }

    /** A blood-pressure reading; the advice page tells the range it falls in. */
    private StubServer.Response pressureAdd(StubServer.Request r) throws Exception {
        return signedIn(r, user -> {
            int high, low;
            try {
                high = Integer.parseInt(r.param("high_pressure").trim());
                low = Integer.parseInt(r.param("low_pressure").trim());
            } catch (NumberFormatException e) {
                return fail("血压值无效");
            }
            reading(user, "pressure", r.params);
            String advice = high + "/" + low + " mmHg，心率 " + r.param("heart_rate") + "：" + (high >= 140 || low >= 90 ? "血压偏高，请注意休息并咨询医生"
                    : high < 90 || low < 60 ? "血压偏低，请注意补充营养" : "血压正常");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("reminder", base + "advice?text=" + java.net.URLEncoder.encode(advice, "UTF-8"));
            return ok(data);
        });
    }

    /** A blood-sugar reading with its period (1 fasting, 2 two hours after a meal, 3 random). */
    private StubServer.Response bloodsugarMessure(StubServer.Request r) throws Exception {
        return signedIn(r, user -> {
            double value;
            try {
                value = Double.parseDouble(r.param("value").trim());
            } catch (NumberFormatException e) {
                return fail("血糖值无效");
            }
            reading(user, "bloodsugar", r.params);
            double high = "1".equals(r.param("period")) ? 6.1 : 7.8;
            String advice = value >= high ? "血糖偏高，请控制饮食并咨询医生" : value < 3.9 ? "血糖偏低，请及时补充糖分" : "血糖正常";
            return ok(base + "advice?text=" + java.net.URLEncoder.encode(advice, "UTF-8"));
        });
    }

    /** A share earns points, once per user and day. */
    private synchronized StubServer.Response sharePoint(StubServer.Request r) {
        User user;
        try {
            user = usersById.get(Long.parseLong(r.param("userid")));
        } catch (NumberFormatException e) {
            user = null;
        }
        if (user == null) {
            return fail("请先登录");
        }
        String today = java.time.LocalDate.now().toString();
        boolean first = user.readings.stream().noneMatch(m -> "share".equals(m.get("kind")) && today.equals(m.get("date")));
        if (first) {
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("kind", "share");
            share.put("date", today);
            user.readings.add(share);
            user.points += 10;
        }
        return ok(user.points);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** The H5 app: SMS sign-in handed to Android.loginSms, and the bridge's screens. */
    private String indexBody() {
        return "<div id=\"login\"><input id=\"mobile\" placeholder=\"手机号\"> <button onclick=\"sms()\">获取验证码</button><br>"
                + "<input id=\"code\" placeholder=\"验证码\"> <button onclick=\"login()\">登录</button></div>"
                + "<p><button onclick=\"Android.logout('')\">退出登录</button>"
                + " <button onclick=\"Android.toShop(JSON.stringify({web_url:'" + base + "h5/mall.html'}))\">商城</button>"
                + " <button onclick=\"Android.LiveBroadcast(JSON.stringify({web_url:'" + base + "h5/mall.html?tab=doctor'}))\">名医说</button>"
                + " <button onclick=\"Android.tochunyuDoctor('')\">远程医疗</button>"
                + " <button onclick=\"Android.hytZhiBo('1001')\">直播</button>"
                + " <button onclick=\"Android.heartManage('')\">心电</button>"
                + " <button onclick=\"Android.bluePressure('')\">血压</button>"
                + " <button onclick=\"Android.blueBlood('')\">血糖</button>"
                + " <button onclick=\"Android.hytSport('')\">运动</button></p><p id=\"msg\"></p>"
                + "<script>"
                + "function post(p,d){return fetch('" + base + "'+p,{method:'POST',headers:{'Content-Type':'application/x-www-form-urlencoded'},"
                + "body:new URLSearchParams(d)}).then(function(r){return r.json()});}"
                + "function sms(){post('h5/api/sendsms',{mobile:mobile.value});}"
                + "function login(){post('h5/api/login',{mobile:mobile.value,code:code.value}).then(function(j){"
                + "if(j.status==1){Android.loginSms(JSON.stringify(j.data));msg.innerText=j.data.name;}else{msg.innerText=j.msg;}});}"
                + "function alipushToh5(s){} function wxLoginToH5(c){} function genOrderToOrderList(){} function getDeviceTypeToH5(){}"
                + "function requestLocateAfter(){} function requestLocateAfterFirstAid(){} function appGetDeviceList(){} function shopv2AddOrderAfter(t){}"
                + "</script>";
    }

    private String mallBody() {
        return "<p>健康商品</p>";
    }
}
