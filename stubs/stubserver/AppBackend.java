/*
 * Stand-in for the native app's (com.welsaren.app) backend, which can't be had here: in memory,
 * the endpoints that its account jobs and its four tabs call, under Api/... of the stub server.
 * Accounts with password checks, SMS codes that it issues (written to the log, where the person
 * running the server reads them) and checks, sessions (userid + token), profiles, the lookup
 * lists, blood-sugar records, experts, news, products and the user agreement page.
 * Replies are the app's envelope {"status":1|0,"msg":..,"data":..}.
 */
package stubserver;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.regex.Pattern;

public class AppBackend {

    /** A code is good for 10 minutes; a new one is issued at most once a minute per mobile. */
    static final long CODE_LIFETIME = 10 * 60 * 1000L, CODE_INTERVAL = 60 * 1000L;

    static final String[] PROFILE = {"mobile", "name", "userpic", "sex", "height", "weight", "profession", "type", "province",
            "city", "county", "bloodsugar_empty", "bloodsugar_dinner", "complication", "confirmed_date", "birthday"};

    static class User {
        String userid, password, token = "", inviter = "";
        byte[] picture;
        final Map<String, String> profile = new LinkedHashMap<>();
        final List<String[]> bloodsugar = new ArrayList<>();
        /** The bound relatives: their userid (the binding's id) to the relation code. */
        final Map<String, String> friends = new LinkedHashMap<>();
    }

    static class Code {
        final String code;
        final long time;

        Code(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byMobile = new LinkedHashMap<>();
    private final Map<String, User> byId = new LinkedHashMap<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, List<String[]>> lists = new LinkedHashMap<>();
    private final Map<String, List<String[]>> cities = new LinkedHashMap<>();
    private int nextId = 1001;
    private HealthBackend health;
    /** the hybrid app's users, each with its own records here */
    private final Map<HealthBackend.User, User> otherApp = new LinkedHashMap<>();

    public AppBackend() {
        lists.put("Member/sex", pairs("1", "男", "2", "女"));
        lists.put("Member/type", pairs("1", "1型糖尿病", "2", "2型糖尿病", "3", "妊娠糖尿病", "4", "糖尿病前期", "5", "健康人群"));
        lists.put("Member/area", pairs("11", "北京", "31", "上海", "44", "广东", "51", "四川"));
        lists.put("Member/profession", pairs("1", "教师", "2", "医生", "3", "工程师", "4", "职员", "5", "其他"));
        lists.put("Member/complication", pairs("0", "无", "1", "视网膜病变", "2", "肾病", "3", "神经病变", "4", "糖尿病足"));
        lists.put("Friend/relation", pairs("1", "父亲", "2", "母亲", "3", "配偶", "4", "子女", "5", "其他"));
        lists.put("Bloodsugar/measure_period", pairs("1", "空腹", "2", "早餐后", "3", "午餐前", "4", "午餐后", "5", "晚餐前", "6", "晚餐后", "7", "睡觉前"));
        cities.put("11", pairs("1101", "东城区", "1102", "西城区"));
        cities.put("31", pairs("3101", "黄浦区", "3104", "徐汇区"));
        cities.put("44", pairs("4401", "广州", "4403", "深圳"));
        cities.put("51", pairs("5101", "成都", "5107", "绵阳"));
        // one account with a complete profile and a record, to try the app with
        User demo = newUser("13800000000", "123456");
        String[] profile = {"name", "演示用户", "sex", "1", "type", "2", "province", "11", "city", "1101", "county", "东城区",
                "height", "170.00", "weight", "65.00", "birthday", "1980-01-01"};
        for (int i = 0; i < profile.length; i += 2) {
            demo.profile.put(profile[i], profile[i + 1]);
        }
        demo.bloodsugar.add(new String[]{"6.1", "1", String.valueOf(System.currentTimeMillis() / 1000)});
    }

    public void register(StubServer server) {
        for (String list : lists.keySet()) {
            server.route("/Api/" + list, r -> ok("", lists.get(list)));
        }
        server.route("/Api/other/area", r -> ok("", r.param("id").isEmpty() ? lists.get("Member/area")
                : cities.getOrDefault(r.param("id"), new ArrayList<>())));
        server.route("/Api/Member/sendsms", this::sendsms);
        server.route("/Api/Member/register", this::register);
        server.route("/Api/Member/login", this::login);
        server.route("/Api/Member/findpwd", this::findpwd);
        server.route("/Api/Member/info", this::info);
        server.route("/Api/Member/chpwd", this::chpwd);
        server.route("/Api/Member/headpic", r -> headpic(r, server.baseUrl()));
        server.route("/Api/Member/userpic", this::userpic);
        server.route("/Api/other/comment", this::comment);
        server.route("/Api/Bloodsugar/newest", this::newest);
        server.route("/Api/Bloodsugar/add", this::add);
        server.route("/Api/Friend/lists", this::friends);
        server.route("/Api/Friend/bind", this::bind);
        server.route("/Api/Friend/delete", this::unbind);
        server.route("/Api/Friend/bloodsugar", this::friendBloodsugar);
        server.route("/Api/Expert/lists/type/1", r -> page(r, experts("营养师", 12)));
        server.route("/Api/Expert/lists/type/2", r -> page(r, experts("内分泌科医生", 6)));
        server.route("/Api/News/lists", r -> page(r, news()));
        server.route("/Api/Product/lists", r -> page(r, products(r.param("catid"))));
        server.route("/Api/other/agreement", r -> StubServer.Response.html("<html><head><meta charset=\"utf-8\"><title>用户协议</title></head>"
                + "<body><h3>用户协议</h3><p>欢迎使用血糖管理服务。注册即表示您同意本协议：您提供的手机号与健康资料仅用于为您提供血糖记录、"
                + "健康评估与咨询服务，未经您的同意不向第三方提供。请妥善保管您的密码。</p></body></html>"));
    }

    private synchronized StubServer.Response sendsms(StubServer.Request r) {
        String mobile = r.param("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            return fail("手机号格式不正确");
        }
        Code last = codes.get(mobile);
        long now = System.currentTimeMillis();
        if (last != null && now - last.time < CODE_INTERVAL) {
            return fail("验证码发送过于频繁，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new Code(code, now));
        StubServer.log("SMS to " + mobile + ": verification code " + code);
        return ok("验证码已发送", null);
    }

    /** Checks the code last issued to the mobile; a code is used once. */
    private String checkCode(String mobile, String code) {
        Code issued = codes.get(mobile);
        if (issued == null || !issued.code.equals(code)) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() - issued.time > CODE_LIFETIME) {
            return "验证码已过期";
        }
        codes.remove(mobile);
        return null;
    }

    private synchronized StubServer.Response register(StubServer.Request r) {
        String mobile = r.param("mobile"), invite = r.param("invitecode");
        if (!MOBILE.matcher(mobile).matches()) {
            return fail("手机号格式不正确");
        }
        if (byMobile.containsKey(mobile)) {
            return fail("该手机号已注册");
        }
        if (r.param("username").trim().isEmpty() || r.param("password").isEmpty()) {
            return fail("请填写昵称和密码");
        }
        // an invite code is the mobile of the member who invited
        if (!invite.isEmpty() && !byMobile.containsKey(invite)) {
            return fail("邀请码无效");
        }
        String error = checkCode(mobile, r.param("code"));
        if (error != null) {
            return fail(error);
        }
        User user = newUser(mobile, r.param("password"));
        user.inviter = invite;
        user.profile.put("name", r.param("username").trim());
        StubServer.log("registered " + mobile + " as user " + user.userid + (invite.isEmpty() ? "" : ", invited by " + invite));
        return ok("注册成功", session(user));
    }

    private synchronized StubServer.Response login(StubServer.Request r) {
        User user = byMobile.get(r.param("loginname"));
        if (user == null) {
            return fail("账号不存在");
        }
        if (!user.password.equals(r.param("password"))) {
            return fail("密码错误");
        }
        return ok("登录成功", session(user));
    }

    private synchronized StubServer.Response findpwd(StubServer.Request r) {
        String mobile = r.param("mobile");
        User user = byMobile.get(mobile);
        if (user == null) {
            return fail("账号不存在");
        }
        if (r.param("password").isEmpty()) {
            return fail("请输入新密码");
        }
        String error = checkCode(mobile, r.param("code"));
        if (error != null) {
            return fail(error);
        }
        user.password = r.param("password");
        user.token = "";
        StubServer.log("password of " + mobile + " reset");
        return ok("密码已重置，请重新登录", null);
    }

    /** Keeps the uploaded picture; the user's userpic becomes its address on this server. */
    private synchronized StubServer.Response headpic(StubServer.Request r, String baseUrl) {
        User user = auth(r);
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        byte[] picture = r.files.get("picture");
        if (picture == null || picture.length == 0) {
            return fail("请选择头像");
        }
        user.picture = picture;
        user.profile.put("userpic", baseUrl + "Api/Member/userpic?userid=" + user.userid + "&v=" + System.currentTimeMillis());
        return ok("头像已上传", null);
    }

    private synchronized StubServer.Response userpic(StubServer.Request r) {
        User user = byId.get(r.param("userid"));
        return user == null || user.picture == null ? StubServer.Response.notFound() : StubServer.Response.bytes("image/png", user.picture);
    }

    /** Changes the password: "password" is the current one, "newpassword" the new one. */
    private synchronized StubServer.Response chpwd(StubServer.Request r) {
        User user = auth(r);
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        if (!user.password.equals(r.param("password"))) {
            return fail("原密码错误");
        }
        if (r.param("newpassword").isEmpty()) {
            return fail("请输入新密码");
        }
        user.password = r.param("newpassword");
        StubServer.log("password of " + user.profile.get("mobile") + " changed");
        return ok("密码已修改", null);
    }

    private synchronized StubServer.Response comment(StubServer.Request r) {
        if (r.param("content").trim().isEmpty()) {
            return fail("请输入反馈内容");
        }
        feedback.add(r.param("content"));
        StubServer.log("feedback: " + r.param("content"));
        return ok("感谢您的反馈", null);
    }

    /** Updates the profile fields sent; InfoActivity sends the province as "area". */
    private synchronized StubServer.Response info(StubServer.Request r) {
        User user = auth(r);
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        for (String key : PROFILE) {
            if (!key.equals("mobile") && r.params.containsKey(key)) {
                user.profile.put(key, r.param(key));
            }
        }
        if (r.params.containsKey("area")) {
            user.profile.put("province", r.param("area"));
        }
        // the county is not chosen on the phone: it is the city's district, or the province's until a city is set
        String province = user.profile.getOrDefault("province", "");
        String county = label(cities.getOrDefault(province, new ArrayList<>()), user.profile.getOrDefault("city", ""));
        user.profile.put("county", county.isEmpty() ? label(lists.get("Member/area"), province) : county);
        return ok("保存成功", userObject(user));
    }

    private synchronized StubServer.Response newest(StubServer.Request r) {
        User user = auth(r);
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        if (user.bloodsugar.isEmpty()) {
            return ok("", "--");
        }
        return ok("", user.bloodsugar.get(user.bloodsugar.size() - 1)[0]);
    }

    private synchronized StubServer.Response add(StubServer.Request r) {
        User user = auth(r);
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        float value;
        try {
            value = Float.parseFloat(r.param("value"));
        } catch (NumberFormatException e) {
            return fail("血糖值不正确");
        }
        user.bloodsugar.add(new String[]{String.format("%.1f", value), r.param("period"), r.param("time")});
        return ok("保存成功", null);
    }

    private synchronized StubServer.Response friends(StubServer.Request r) {
        User user = auth(r);
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        List<Map<String, String>> list = new ArrayList<>();
        user.friends.forEach((id, relation) -> list.add(friend(id, relation)));
        return ok("", list);
    }

    private Map<String, String> friend(String id, String relation) {
        return map("id", id, "mobile", byId.get(id).profile.get("mobile"), "relation", relation);
    }

    /** Binds the account with the given mobile as a relative of the given relation. */
    private synchronized StubServer.Response bind(StubServer.Request r) {
        User user = auth(r);
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        User relative = byMobile.get(r.param("mobile"));
        if (relative == null) {
            return fail("该手机号尚未注册");
        }
        if (relative == user || user.friends.containsKey(relative.userid)) {
            return fail(relative == user ? "不能绑定自己" : "该亲友已绑定");
        }
        if (label(lists.get("Friend/relation"), r.param("relation")).isEmpty()) {
            return fail("请选择关系");
        }
        user.friends.put(relative.userid, r.param("relation"));
        return ok("绑定成功", friend(relative.userid, r.param("relation")));
    }

    private synchronized StubServer.Response unbind(StubServer.Request r) {
        User user = auth(r);
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        if (user.friends.remove(r.param("id")) == null) {
            return fail("该亲友不存在");
        }
        return ok("删除成功", null);
    }

    /** A bound relative's blood sugar: the mean of yesterday's, today's and the last 7 days' records. */
    private synchronized StubServer.Response friendBloodsugar(StubServer.Request r) {
        User user = auth(r);
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        User relative = byMobile.get(r.param("mobile"));
        if (relative == null || !user.friends.containsKey(relative.userid)) {
            return fail("该亲友不存在");
        }
        String relation = user.friends.get(relative.userid);
        LocalDate today = LocalDate.now();
        String updated = "--";
        for (String[] record : relative.bloodsugar) {
            updated = day(record).toString();
        }
        return ok("", map("userpic", relative.profile.getOrDefault("userpic", ""), "username", relative.profile.getOrDefault("name", ""),
                "relation", label(lists.get("Friend/relation"), relation),
                "updatedate", updated, "bloodsugar_yesterday", mean(relative, today.minusDays(1), today.minusDays(1)),
                "bloodsugar_today", mean(relative, today, today), "bloodsugar_week", mean(relative, today.minusDays(6), today)));
    }

    private static LocalDate day(String[] record) {
        return Instant.ofEpochSecond(Long.parseLong(record[2])).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The mean of the user's records from one day to another (both included), or "--" with none. */
    private static String mean(User user, LocalDate from, LocalDate to) {
        OptionalDouble mean = user.bloodsugar.stream().filter(record -> !day(record).isBefore(from) && !day(record).isAfter(to))
                .mapToDouble(record -> Double.parseDouble(record[0])).average();
        return mean.isPresent() ? String.format("%.1f", mean.getAsDouble()) : "--";
    }

    private User newUser(String mobile, String password) {
        User user = new User();
        user.userid = String.valueOf(nextId++);
        user.password = password;
        user.profile.put("mobile", mobile);
        byMobile.put(mobile, user);
        byId.put(user.userid, user);
        return user;
    }

    /** The paths both apps call are these: they also take the hybrid app's signed-in users. */
    void alsoSignIn(HealthBackend health) {
        this.health = health;
    }

    private User auth(StubServer.Request r) {
        User user = byId.get(r.param("userid"));
        if (user != null && !user.token.isEmpty() && user.token.equals(r.param("token"))) {
            return user;
        }
        HealthBackend.User other = health.user(r);
        if (other == null) {
            return null;
        }
        user = otherApp.computeIfAbsent(other, o -> new User());
        user.userid = r.param("userid");
        user.token = r.param("token");
        return user;
    }

    private Map<String, String> session(User user) {
        user.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return userObject(user);
    }

    private Map<String, String> userObject(User user) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("userid", user.userid);
        data.put("token", user.token);
        for (String key : PROFILE) {
            data.put(key, user.profile.getOrDefault(key, ""));
        }
        return data;
    }

    private static List<Map<String, String>> experts(String title, int count) {
        String[] hospitals = {"市第一人民医院", "省人民医院", "中医院"};
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(map("id", (title.length() * 100 + i) + "", "name", "专家" + i, "title", title, "introduce",
                    "从事糖尿病营养与治疗" + (5 + i) + "年", "hospital", hospitals[i % 3], "headpic", ""));
        }
        return list;
    }

    private static List<Map<String, String>> news() {
        String[] titles = {"糖尿病患者如何吃水果", "餐后血糖高怎么办", "运动与血糖控制", "认识糖化血红蛋白", "低血糖的应对"};
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            list.add(map("id", String.valueOf(i + 1), "title", titles[i], "inputtime", String.valueOf(1700000000L + i * 86400L)));
        }
        return list;
    }

    private static List<Map<String, String>> products(String catid) {
        String[][] names = {{"血糖仪", "血压计", "体脂秤"}, {"试纸50片", "采血针100支", "酒精棉片"}, {"无糖燕麦", "苦荞茶", "代糖饼干"}};
        int cat = "2".equals(catid) ? 1 : "3".equals(catid) ? 2 : 0;
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < names[cat].length; i++) {
            list.add(map("id", String.valueOf((cat + 1) * 100 + i + 1), "title", names[cat][i], "price",
                    String.format("%.2f", 19.9 + 40 * i + 100 * (2 - cat)), "thumb", ""));
        }
        return list;
    }

    /** One page of a list: "per" items from page "page" (1-based). */
    private static StubServer.Response page(StubServer.Request r, List<Map<String, String>> all) {
        int per = parse(r.param("per"), 10), page = parse(r.param("page"), 1);
        int from = Math.min(all.size(), Math.max(0, (page - 1) * per));
        return ok("", new ArrayList<>(all.subList(from, Math.min(all.size(), from + per))));
    }

    private static int parse(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The value shown for a key of a key/value list, or "". */
    private static String label(List<String[]> pairs, String key) {
        return pairs.stream().filter(pair -> pair[0].equals(key)).map(pair -> pair[1]).findFirst().orElse("");
    }

    private static List<String[]> pairs(String... keyValues) {
        List<String[]> list = new ArrayList<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            list.add(new String[]{keyValues[i], keyValues[i + 1]});
        }
        return list;
    }

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static StubServer.Response ok(String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", msg);
        if (data instanceof List && !((List<?>) data).isEmpty() && ((List<?>) data).get(0) instanceof String[]) {
            List<Map<String, String>> keyValues = new ArrayList<>();
            for (Object pair : (List<?>) data) {
                keyValues.add(map("key", ((String[]) pair)[0], "value", ((String[]) pair)[1]));
            }
            data = keyValues;
        }
        if (data != null) {
            body.put("data", data);
        }
        return StubServer.Response.json(body);
    }

    static StubServer.Response fail(String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 0);
        body.put("msg", msg);
        return StubServer.Response.json(body);
    }
}
