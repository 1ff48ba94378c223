/*
 * Stand-in for the native app's (com.welsaren.app) backend, which can't be had here: in memory,
 * the endpoints that its account jobs and its four tabs call, under Api/... of the stub server.
 * Accounts with password checks, SMS codes that it issues (written to the log, where the person
 * running the server reads them) and checks, sessions (userid + token), profiles with their avatar
 * pictures, password changes, feedback (logged), relatives bound by mobile with their blood sugar,
 * the points that sharing earns (logged), the lookup lists, blood-sugar records, experts with the questions put to them, news, products, each user's
 * cart, favourites, addresses, points and orders, the products a user asks a relative to pay for,
 * the user agreement page, and the pictures that the data names (plain placeholders). Payments are not made here: an order's answer carries the request
 * that the chosen payment (Alipay or WeChat) needs, and the order stays unpaid.
 * Replies are the app's envelope {"status":1|0,"msg":..,"data":..}.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.OptionalDouble;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AppBackend {

    /** A code is good for 10 minutes; a new one is issued at most once a minute per mobile. */
    static final long CODE_LIFETIME = 10 * 60 * 1000L, CODE_INTERVAL = 60 * 1000L;

    /** What one share of the download link earns. */
    static final int SHARE_POINTS = 10;

    static final String[] PROFILE = {"mobile", "name", "userpic", "sex", "height", "weight", "profession", "type", "province",
            "city", "county", "bloodsugar_empty", "bloodsugar_dinner", "complication", "confirmed_date", "birthday"};

    static class User {
        String userid, password, token = "", inviter = "";
        byte[] picture;
        final Map<String, String> profile = new LinkedHashMap<>();
        /** Each record: value (mmol/L), period, time (unix s), remark, type. */
        final List<String[]> bloodsugar = new ArrayList<>();
        /** The last risk test: score, then the lines that explain it. */
        List<String> risk;
        int points;
        /** product id to quantity, for the cart and for what the user asks each relative (by mobile) to pay */
        final Map<String, Integer> cart = new LinkedHashMap<>();
        final Map<String, Map<String, Integer>> payRequests = new LinkedHashMap<>();
        final Set<String> favorites = new LinkedHashSet<>();
        final List<Map<String, String>> addresses = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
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
    private final Map<String, String> pages = new LinkedHashMap<>();
    private String base;
    private final List<Map<String, String>> experts = new ArrayList<>(), news = new ArrayList<>();
    private final Map<String, Map<String, String>> products = new LinkedHashMap<>();
    /** The questions put to each expert (by expert id), each with the asking user's id. */
    private final Map<String, List<Map<String, String>>> consults = new LinkedHashMap<>();
    private int nextId = 1001, nextItemId = 1;
    private HealthBackend health;
    /** the hybrid app's users, each with its own records here */
    private final Map<HealthBackend.User, User> otherApp = new LinkedHashMap<>();
    /** The app's ids at Alipay and at WeChat, as the payment requests name them. */
    static final String ALIPAY_APP_ID = "2021000000000000", WECHAT_APP_ID = "wx0000000000000000";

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
        // the counties of the cities that have them, listed as a city's are
        cities.put("4401", pairs("440103", "荔湾区", "440106", "天河区"));
        cities.put("4403", pairs("440303", "罗湖区", "440305", "南山区"));
        cities.put("5101", pairs("510104", "锦江区", "510107", "武侯区"));
        cities.put("5107", pairs("510703", "涪城区", "510704", "游仙区"));
        // one account with a complete profile and a record, to try the app with
        User demo = newUser("13800000000", "123456");
        String[] profile = {"name", "演示用户", "sex", "1", "type", "2", "province", "11", "city", "1101", "county", "东城区",
                "height", "170.00", "weight", "65.00", "birthday", "1980-01-01"};
        for (int i = 0; i < profile.length; i += 2) {
            demo.profile.put(profile[i], profile[i + 1]);
        }
        demo.bloodsugar.add(new String[]{"6.1", "1", String.valueOf(System.currentTimeMillis() / 1000), "", "2"});
        demo.points = 100;
        experts("营养师", 12);
        experts("内分泌科医生", 6);
        news();
        products();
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
        server.route("/Api/Member/info", r -> signedIn(r, user -> info(user, r)));
        server.route("/Api/Member/chpwd", r -> signedIn(r, user -> chpwd(user, r)));
        server.route("/Api/Member/headpic", r -> signedIn(r, user -> headpic(user, r, server.baseUrl())));
        server.route("/Api/Member/userpic", this::userpic);
        server.route("/Api/other/comment", this::comment);
        server.route("/Api/Bloodsugar/newest", r -> signedIn(r, user -> newest(user, r)));
        server.route("/Api/Bloodsugar/add", r -> signedIn(r, user -> add(user, r)));
        base = server.baseUrl();
        server.route("/page", r -> StubServer.Response.html(pages.getOrDefault(r.param("id"), "")));
        server.route("/Api/Bloodsugar/reminder", r -> signedIn(r, this::reminder));
        server.route("/Api/Bloodsugar/calendar", this::calendar);
        server.route("/Api/Bloodsugar/trend", r -> signedIn(r, this::trend));
        server.route("/Api/Bloodsugar/indicator", r -> signedIn(r, user -> ok("", indicator(user))));
        server.route("/Api/Bloodsugar/warning", r -> signedIn(r, user -> ok("", warning(user))));
        server.route("/Api/Bloodsugar/report", r -> signedIn(r, user -> report(user, r)));
        server.route("/Api/Evaluate/item", r -> ok("", EVALUATE_ITEMS));
        server.route("/Api/Evaluate/submit", r -> signedIn(r, user -> evaluate(user, r)));
        server.route("/Api/Evaluate/result", r -> signedIn(r, this::evaluateResult));
        server.route("/Api/Friend/lists", r -> signedIn(r, user -> friends(user, r)));
        server.route("/Api/Friend/bind", r -> signedIn(r, user -> bind(user, r)));
        server.route("/Api/Friend/delete", r -> signedIn(r, user -> unbind(user, r)));
        server.route("/Api/Friend/bloodsugar", r -> signedIn(r, user -> friendBloodsugar(user, r)));
        server.route("/Api/Expert/lists/type/1", r -> page(r, select(experts, "title", "营养师")));
        server.route("/Api/Expert/lists/type/2", r -> page(r, select(experts, "title", "内分泌科医生")));
        server.route("/Api/Expert/show", this::expert);
        server.route("/Api/Expert/consult_list", this::consultList);
        server.route("/Api/Expert/consult", this::consult);
        server.route("/Api/News/lists", r -> page(r, news));
        server.route("/Api/News/show", r -> found(news, r.param("id")));
        server.route("/Api/Product/lists", r -> page(r, select(new ArrayList<>(products.values()), "catid", r.param("catid"))));
        server.route("/Api/Product/show", r -> found(new ArrayList<>(products.values()), r.param("id")));
        server.route("/Api/Cart/add", r -> signedIn(r, user -> done(addTo(user.cart, r.param("proid"), r.param("number")), "已加入购物车")));
        server.route("/Api/Cart/lists", r -> signedIn(r, user -> ok("", items(user.cart))));
        server.route("/Api/Cart/delete", r -> signedIn(r, user -> done(user.cart.remove(r.param("id")) == null ? "内容不存在" : null, "已删除")));
        server.route("/Api/Product/favorite_add", r -> signedIn(r, user -> !products.containsKey(r.param("proid")) ? fail("商品不存在")
                : ok(user.favorites.add(r.param("proid")) ? "已收藏" : "已在收藏中", null)));
        server.route("/Api/Product/favorite_lists", r -> signedIn(r, user -> ok("", items(user.favorites))));
        server.route("/Api/Product/favorite_delete", r -> signedIn(r, user -> done(user.favorites.remove(r.param("id")) ? null : "内容不存在", "已删除")));
        server.route("/Api/Address/lists", r -> signedIn(r, user -> ok("", user.addresses)));
        server.route("/Api/Address/add", r -> signedIn(r, user -> saveAddress(r, user, new LinkedHashMap<>())));
        server.route("/Api/Address/edit", r -> signedIn(r, user -> address(user, r.param("id")) == null ? fail("地址不存在")
                : saveAddress(r, user, address(user, r.param("id")))));
        server.route("/Api/Address/setdefault", r -> signedIn(r, user -> setDefault(user, address(user, r.param("id")))));
        server.route("/Api/Address/delete", r -> signedIn(r, user -> deleteAddress(user, address(user, r.param("id")))));
        server.route("/Api/Member/point", this::point);
        server.route("/Api/Order/delivery_method", r -> ok("", List.of(map("id", "express", "icon", "images/delivery_express.png"),
                map("id", "pickup", "icon", "images/delivery_pickup.png"))));
        server.route("/Api/Order/payment_method", r -> ok("", List.of(map("id", "alipay", "icon", "images/pay_alipay.png"),
                map("id", "wxpay", "icon", "images/pay_wxpay.png"))));
        server.route("/Api/Order/add", r -> signedIn(r, user -> order(r, user)));
        server.route("/Api/Friend/pay_add", r -> signedIn(r, user -> payAdd(user, r.param("mobile"), r.param("proid"))));
        server.route("/Api/Friend/pay_lists", r -> signedIn(r, user -> ok("", byMobile.containsKey(r.param("mobile"))
                ? items(byMobile.get(r.param("mobile")).payRequests.getOrDefault(user.profile.get("mobile"), Map.of())) : List.of())));
        server.route("/Api/other/agreement", r -> StubServer.Response.html("<html><head><meta charset=\"utf-8\"><title>用户协议</title></head>"
                + "<body><h3>用户协议</h3><p>欢迎使用血糖管理服务。注册即表示您同意本协议：您提供的手机号与健康资料仅用于为您提供血糖记录、"
                + "健康评估与咨询服务，未经您的同意不向第三方提供。请妥善保管您的密码。</p></body></html>"));
        // the products' and the experts' pictures, and the delivery and payment icons (the files in images/ beside this one)
        int n = 0;
        for (Map<String, String> product : products.values()) {
            for (String picture : product.get("picture").split(",")) {
                float hue = n++ * 0.618f % 1;
                server.route("/" + picture, r -> StubServer.Response.bytes("image/png", solid(Color.HSBtoRGB(hue, 0.5f, 0.85f))));
            }
        }
        for (Map<String, String> expert : experts) {
            float hue = n++ * 0.618f % 1;
            server.route("/" + expert.get("headpic"), r -> StubServer.Response.bytes("image/png", solid(Color.HSBtoRGB(hue, 0.5f, 0.85f))));
        }
        for (String icon : new String[]{"delivery_express", "delivery_pickup", "pay_alipay", "pay_wxpay"}) {
            server.route("/images/" + icon + ".png", r -> StubServer.Response.bytes("image/png",
                    AppBackend.class.getResourceAsStream("images/" + icon + ".png").readAllBytes()));
        }
    }

    /** A placeholder picture: one solid colour. */
    private static byte[] solid(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[300 * 300];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 300, 300, pixels, 0, 300);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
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

    /** Signs in; with type "share", the share screen's post, it adds the share points to the user instead. */
    private synchronized StubServer.Response login(StubServer.Request r) {
        if (r.param("type").equals("share")) {
            User sharer = byId.get(r.param("userid"));
            if (sharer == null) {
                return fail("账号不存在");
            }
            sharer.points += SHARE_POINTS;
            StubServer.log("share by " + sharer.profile.get("mobile") + ": " + sharer.points + " points");
            return ok("", null);
        }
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
    private StubServer.Response headpic(User user, StubServer.Request r, String baseUrl) {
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
    private StubServer.Response chpwd(User user, StubServer.Request r) {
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
    private StubServer.Response info(User user, StubServer.Request r) {
        for (String key : PROFILE) {
            if (!key.equals("mobile") && r.params.containsKey(key)) {
                user.profile.put(key, r.param(key));
            }
        }
        if (r.params.containsKey("area")) {
            user.profile.put("province", r.param("area"));
        }
        // the county is the one chosen among the city's (its code); else it is the city's name, or the province's until a city is set
        String province = user.profile.getOrDefault("province", ""), city = user.profile.getOrDefault("city", "");
        if (label(cities.getOrDefault(city, new ArrayList<>()), user.profile.getOrDefault("county", "")).isEmpty()) {
            String county = label(cities.getOrDefault(province, new ArrayList<>()), city);
            user.profile.put("county", county.isEmpty() ? label(lists.get("Member/area"), province) : county);
        }
        return ok("保存成功", userObject(user));
    }

    private StubServer.Response newest(User user, StubServer.Request r) {
        if (user.bloodsugar.isEmpty()) {
            return ok("", "--");
        }
        return ok("", user.bloodsugar.get(user.bloodsugar.size() - 1)[0]);
    }

    private StubServer.Response add(User user, StubServer.Request r) {
        float value;
        try {
            value = Float.parseFloat(r.param("value"));
        } catch (NumberFormatException e) {
            return fail("血糖值不正确");
        }
        user.bloodsugar.add(new String[]{String.format("%.1f", value), r.param("period"), r.param("time"), r.param("remark"), r.param("type")});
        return ok("保存成功", null);
    }

    // ---- the Manager tab: blood-sugar pages, counts and warning, and the diabetes risk test ----

    /** Levels of a reading, in mmol/L: fasting (period 1) 4.4-6.1 is normal, other times 4.4-7.8. */
    static final String[] LEVELS = {"normal", "normal_high", "normal_low", "high", "low"};
    static final String[] LEVEL_NAMES = {"正常", "偏高", "偏低", "高血糖", "低血糖"};
    static final String[] ADVICE = {"血糖正常，请继续保持", "血糖偏高，请控制饮食、适量运动", "血糖略低，请按时进餐，避免空腹运动",
            "血糖过高，请遵医嘱用药并及时就医", "血糖过低，请立即补充含糖食物，15分钟后复测"};

    static int level(String[] record) {
        double value = Double.parseDouble(record[0]);
        boolean fasting = "1".equals(record[1]);
        return value < 3.9 ? 4 : value < 4.4 ? 2 : value <= (fasting ? 6.1 : 7.8) ? 0 : value < (fasting ? 7.0 : 11.1) ? 1 : 3;
    }

    private String period(String key) {
        for (String[] pair : lists.get("Bloodsugar/measure_period")) {
            if (pair[0].equals(key)) {
                return pair[1];
            }
        }
        return key;
    }

    static String time(String[] record, String format) {
        return new java.text.SimpleDateFormat(format).format(new java.util.Date(Long.parseLong(record[2]) * 1000));
    }

    /** The user's records in time order, those measured within the last given days (0: all). */
    static List<String[]> records(User user, int days) {
        long since = days == 0 ? Long.MIN_VALUE : System.currentTimeMillis() / 1000 - days * 86400L;
        List<String[]> list = new ArrayList<>();
        for (String[] record : user.bloodsugar) {
            if (Long.parseLong(record[2]) >= since) {
                list.add(record);
            }
        }
        list.sort(java.util.Comparator.comparingLong(record -> Long.parseLong(record[2])));
        return list;
    }

    /** Keeps a page of what was computed and answers with its address. */
    private StubServer.Response showPage(String title, String body) {
        String id = Long.toHexString(random.nextLong());
        pages.put(id, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
        return ok("", base + "page?id=" + id);
    }

    private String table(List<String[]> records, String format) {
        StringBuilder rows = new StringBuilder("<table>");
        for (String[] r : records) {
            rows.append("<tr><td>").append(time(r, format)).append("</td><td>").append(HealthBackend.esc(period(r[1])))
                    .append("</td><td>").append(r[0]).append(" mmol/L</td><td>").append(LEVEL_NAMES[level(r)])
                    .append("</td><td>").append(HealthBackend.esc(r[3])).append("</td></tr>");
        }
        return rows.append("</table>").toString();
    }

    private String name(User user) {
        return HealthBackend.esc(user.profile.getOrDefault("name", "").isEmpty() ? user.profile.get("mobile") : user.profile.get("name"));
    }

    /** Advice from the last reading. */
    private StubServer.Response reminder(User user) {
        if (user.bloodsugar.isEmpty()) {
            return showPage("测量提醒", "<p>还没有血糖记录，请先测量血糖</p>");
        }
        String[] last = user.bloodsugar.get(user.bloodsugar.size() - 1);
        return showPage("测量提醒", "<p>" + time(last, "yyyy-MM-dd HH:mm") + " " + HealthBackend.esc(period(last[1])) + " " + last[0]
                + " mmol/L，" + LEVEL_NAMES[level(last)] + "</p><p>" + ADVICE[level(last)] + "</p>");
    }

    /** One day's readings; a relative's with the binding's id as userid and no token, as the calendar asks. */
    private synchronized StubServer.Response calendar(StubServer.Request r) {
        User user = r.param("token").isEmpty() ? relative(r.param("userid")) : auth(r);
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        LocalDate day;
        try {
            day = LocalDate.parse(r.param("date"), java.time.format.DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (java.time.format.DateTimeParseException e) {
            return fail("日期不正确");
        }
        List<String[]> records = new ArrayList<>();
        for (String[] record : records(user, 0)) {
            if (day(record).equals(day)) {
                records.add(record);
            }
        }
        return showPage(name(user) + " " + day + " 血糖记录", records.isEmpty() ? "<p>当天没有测量记录</p>" : table(records, "HH:mm"));
    }

    /** A user whom someone has bound as a relative, by the binding's id (the relative's userid). */
    private User relative(String friendId) {
        for (User user : byId.values()) {
            if (user.friends.containsKey(friendId)) {
                return byId.get(friendId);
            }
        }
        return null;
    }

    private String summary(List<String[]> records) {
        double sum = 0, max = 0, min = Double.MAX_VALUE;
        for (String[] record : records) {
            double value = Double.parseDouble(record[0]);
            sum += value;
            max = Math.max(max, value);
            min = Math.min(min, value);
        }
        return String.format("<p>共 %d 次，平均 %.1f mmol/L，最高 %.1f，最低 %.1f</p>", records.size(), sum / records.size(), max, min);
    }

    /** The readings over time. */
    private StubServer.Response trend(User user) {
        List<String[]> records = records(user, 0);
        return showPage("血糖趋势", records.isEmpty() ? "<p>还没有血糖记录</p>" : summary(records) + table(records, "yyyy-MM-dd HH:mm"));
    }

    /** The readings of the last day, week, month, season or year. */
    private StubServer.Response report(User user, StubServer.Request r) {
        String[] types = {"day", "week", "month", "season", "year"}, titles = {"日报告", "周报告", "月报告", "季报告", "年报告"};
        int[] days = {1, 7, 30, 91, 365};
        int type = java.util.Arrays.asList(types).indexOf(r.param("type"));
        if (type < 0) {
            return fail("报告类型不正确");
        }
        List<String[]> records = records(user, days[type]);
        return showPage(titles[type], records.isEmpty() ? "<p>这段时间没有血糖记录</p>" : summary(records) + table(records, "yyyy-MM-dd HH:mm"));
    }

    private int[] counts(User user) {
        int[] counts = new int[LEVELS.length];
        for (String[] record : user.bloodsugar) {
            counts[level(record)]++;
        }
        return counts;
    }

    private Map<String, String> indicator(User user) {
        int[] counts = counts(user);
        int total = user.bloodsugar.size();
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < LEVELS.length; i++) {
            data.put(LEVELS[i], String.format("%s：%d次（%d%%）", LEVEL_NAMES[i], counts[i], total == 0 ? 0 : counts[i] * 100 / total));
        }
        int abnormal = total - counts[0];
        data.put("abnormal", String.format("非正常：%d次（%d%%）", abnormal, total == 0 ? 0 : abnormal * 100 / total));
        return data;
    }

    /** The risk warning from the records: the analysis' lines are joined with a literal \n, as the screen expects. */
    private Map<String, String> warning(User user) {
        List<String[]> records = records(user, 0);
        int[] c = counts(user);
        int bad = c[3] + c[4] > 0 ? 2 : c[1] + c[2] > 0 ? 1 : 0;
        Map<String, String> data = new LinkedHashMap<>();
        if (records.isEmpty()) {
            data.put("waring", "暂无血糖记录，无法评估风险");
            data.put("analyze", "请先测量血糖");
        } else {
            String[] high = records.get(0), low = records.get(0);
            for (String[] record : records) {
                high = Double.parseDouble(record[0]) > Double.parseDouble(high[0]) ? record : high;
                low = Double.parseDouble(record[0]) < Double.parseDouble(low[0]) ? record : low;
            }
            data.put("waring", new String[]{"低风险", "中风险", "高风险"}[bad] + "：共测量" + records.size() + "次，"
                    + (records.size() - c[0]) + "次不在正常范围");
            data.put("analyze", String.format("最高血糖：%s mmol/L（%s）\\n最低血糖：%s mmol/L（%s）\\n高血糖%d次，低血糖%d次，偏高%d次，偏低%d次",
                    high[0], time(high, "yyyy-MM-dd"), low[0], time(low, "yyyy-MM-dd"), c[3], c[4], c[1], c[2]));
        }
        data.put("suggest_report", bad == 2 ? "建议尽快到医院检查糖化血红蛋白" : "建议每周测量空腹及餐后2小时血糖各2次");
        data.put("suggest_treat", c[4] > 0 ? "请与医生沟通降糖药剂量，随身携带糖果" : c[3] > 0 ? "请遵医嘱调整降糖治疗" : "继续保持当前治疗方案");
        data.put("suggest_food", c[3] + c[1] > 0 ? "控制主食总量，少吃甜食，多吃蔬菜" : c[4] + c[2] > 0 ? "按时进餐，两餐之间可适量加餐" : "均衡饮食，定时定量");
        return data;
    }

    /** The questionnaire: groups (child "1") hold their items; an item with no options asks for a date. */
    static final List<Map<String, Object>> EVALUATE_ITEMS = List.of(
            item("1", "生活习惯", List.of(item("2", "饮食", null, "10", "清淡", "12", "偏油腻或偏甜"),
                    item("3", "运动", null, "11", "每周运动3次以上", "13", "很少运动"))),
            item("4", "父母或兄弟姐妹患有糖尿病", null, "14", "是", "15", "否"),
            item("5", "最近一次体检日期", null));

    static Map<String, Object> item(String id, String title, List<Map<String, Object>> son, String... options) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("title", title);
        item.put("child", son == null ? "0" : "1");
        item.put("son", son == null ? List.of() : son);
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < options.length; i += 2) {
            list.add(map("id", options[i], "title", options[i + 1]));
        }
        item.put("option", list);
        return item;
    }

    /** Points of the Chinese diabetes risk score: the index of the first bound above the value. */
    static int points(double value, double[] bounds, int[] points) {
        int i = 0;
        while (i < bounds.length && value >= bounds[i]) {
            i++;
        }
        return points[i];
    }

    /** Scores the answers (waist in chi, 1 chi = 100/3 cm); 25 points or more is a high risk. */
    private StubServer.Response evaluate(User user, StubServer.Request r) {
        Map<String, String> answers = new LinkedHashMap<>();
        for (String pair : r.param("content").split(";")) {
            String[] idValue = pair.split(",");
            if (idValue.length == 2) {
                answers.put(idValue[0], idValue[1]);
            }
        }
        String family = r.params.containsKey("family_history") ? r.param("family_history") : "14".equals(answers.get("4")) ? "1" : "0";
        boolean male = "1".equals(r.param("sex"));
        double height, weight, waist, systolic;
        int age;
        try {
            height = Double.parseDouble(r.param("height")) / 100;
            weight = Double.parseDouble(r.param("weight"));
            waist = Double.parseDouble(r.param("waist")) * 100 / 3;
            systolic = r.params.containsKey("systolic") ? Double.parseDouble(r.param("systolic")) : 0;
            age = java.time.Period.between(LocalDate.parse(r.param("birthday")), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return fail("请完成全部测评项目");
        }
        if (!"1".equals(family) && !"0".equals(family) || !male && !"2".equals(r.param("sex"))) {
            return fail("请完成全部测评项目");
        }
        double bmi = weight / height / height;
        int[] score = {points(age, new double[]{25, 35, 40, 45, 50, 55, 60, 65}, new int[]{0, 4, 8, 11, 12, 13, 15, 16, 18}),
                male ? 2 : 0, points(bmi, new double[]{22, 24, 30}, new int[]{0, 1, 3, 5}),
                points(waist, male ? new double[]{75, 80, 85, 90, 95} : new double[]{70, 75, 80, 85, 90}, new int[]{0, 3, 5, 7, 8, 10}),
                points(systolic, new double[]{110, 120, 130, 140, 150, 160}, new int[]{0, 1, 3, 6, 7, 8, 10}), "1".equals(family) ? 6 : 0};
        int total = java.util.Arrays.stream(score).sum();
        user.risk = new ArrayList<>(List.of(String.valueOf(total), "年龄 " + age + " 岁：" + score[0] + " 分", "性别：" + score[1] + " 分",
                String.format("体重指数 %.1f：%d 分", bmi, score[2]), String.format("腰围 %.0f 厘米：%d 分", waist, score[3]),
                systolic == 0 ? "收缩压：未测" : String.format("收缩压 %.0f mmHg：%d 分", systolic, score[4]), "糖尿病家族史：" + score[5] + " 分"));
        if ("12".equals(answers.get("2")) || "13".equals(answers.get("3"))) {
            user.risk.add("饮食偏油腻偏甜或很少运动，请调整生活方式");
        }
        return ok("提交成功", null);
    }

    private StubServer.Response evaluateResult(User user) {
        if (user.risk == null) {
            return showPage("评估报告", "<p>还没有完成风险评估</p>");
        }
        int total = Integer.parseInt(user.risk.get(0));
        return showPage("评估报告", "<p>糖尿病风险评分 " + total + " 分：" + (total >= 25 ? "高风险，建议到医院做糖耐量检查" : "低风险，请保持健康的生活方式")
                + "</p><p>" + String.join("</p><p>", user.risk.subList(1, user.risk.size())) + "</p>");
    }

    private StubServer.Response friends(User user, StubServer.Request r) {
        List<Map<String, String>> list = new ArrayList<>();
        user.friends.forEach((id, relation) -> list.add(friend(id, relation)));
        return ok("", list);
    }

    private Map<String, String> friend(String id, String relation) {
        return map("id", id, "mobile", byId.get(id).profile.get("mobile"), "relation", relation);
    }

    /** Binds the account with the given mobile as a relative of the given relation. */
    private StubServer.Response bind(User user, StubServer.Request r) {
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

    private StubServer.Response unbind(User user, StubServer.Request r) {
        if (user.friends.remove(r.param("id")) == null) {
            return fail("该亲友不存在");
        }
        return ok("删除成功", null);
    }

    /** A bound relative's blood sugar: the mean of yesterday's, today's and the last 7 days' records. */
    private StubServer.Response friendBloodsugar(User user, StubServer.Request r) {
        User relative = byMobile.get(r.param("mobile"));
        if (relative == null || !user.friends.containsKey(relative.userid)) {
            return fail("该亲友不存在");
        }
        String relation = user.friends.get(relative.userid);
        LocalDate today = LocalDate.now();
        String updated = relative.bloodsugar.stream().map(AppBackend::day).max(LocalDate::compareTo).map(LocalDate::toString).orElse("--");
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

    private void experts(String title, int count) {
        String[] hospitals = {"市第一人民医院", "省人民医院", "中医院"};
        for (int i = 1; i <= count; i++) {
            experts.add(map("id", (title.length() * 100 + i) + "", "name", "专家" + i, "title", title, "position",
                    i % 2 == 0 ? "主任医师" : "副主任医师", "introduce", "从事糖尿病营养与治疗" + (5 + i) + "年", "hospital",
                    hospitals[i % 3], "headpic", "images/expert_" + (title.length() * 100 + i) + ".png"));
        }
    }

    private void news() {
        String[] titles = {"糖尿病患者如何吃水果", "餐后血糖高怎么办", "运动与血糖控制", "认识糖化血红蛋白", "低血糖的应对"};
        String[] texts = {"选择升糖指数低的水果，在两餐之间少量食用。", "控制主食的量，饭后散步半小时。", "每周至少150分钟中等强度运动。",
                "糖化血红蛋白反映近三个月的平均血糖。", "出现心慌出汗时立即进食含糖食物，并测血糖。"};
        for (int i = 0; i < titles.length; i++) {
            news.add(map("id", String.valueOf(i + 1), "title", titles[i], "inputtime", String.valueOf(1700000000L + i * 86400L),
                    "content", "<p>" + texts[i] + "</p>"));
        }
    }

    private void products() {
        String[][] names = {{"血糖仪", "血压计", "体脂秤"}, {"试纸25片", "试纸50片", "试纸100片", "采血针50支", "采血针100支",
                "采血针200支", "酒精棉片", "医用棉签", "胰岛素针头", "针头回收盒", "血糖记录本", "便携收纳包"}, {"无糖燕麦", "苦荞茶", "代糖饼干"}};
        for (int cat = 0; cat < names.length; cat++) {
            for (int i = 0; i < names[cat].length; i++) {
                String id = String.valueOf((cat + 1) * 100 + i + 1), picture = "images/product_" + id;
                products.put(id, map("id", id, "catid", String.valueOf(cat + 1), "title", names[cat][i], "price",
                        String.format("%.2f", 19.9 + 40 * i + 100 * (2 - cat)), "thumb", picture + "_1.png", "specification", "1件装",
                        "description", names[cat][i] + "，正品保障", "content", names[cat][i] + "的使用说明：请按说明书使用。",
                        "picture", picture + "_1.png," + picture + "_2.png"));
            }
        }
    }

    /** The items of a list whose key has the value. */
    private static List<Map<String, String>> select(List<Map<String, String>> all, String key, String value) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> item : all) {
            if (item.get(key).equals(value)) {
                list.add(item);
            }
        }
        return list;
    }

    /** The item of a list with the id, or a failure; a product's pictures go out as a list. */
    private static StubServer.Response found(List<Map<String, String>> all, String id) {
        List<Map<String, String>> items = select(all, "id", id);
        if (items.isEmpty()) {
            return fail("内容不存在");
        }
        Map<String, Object> item = new LinkedHashMap<>(items.get(0));
        if (item.containsKey("picture")) {
            item.put("picture", ((String) item.get("picture")).split(","));
        }
        return ok("", item);
    }

    interface UserHandler {
        StubServer.Response handle(User user) throws Exception;
    }

    /** Runs the handler for the signed-in user of the request (userid and token), else fails. */
    private synchronized StubServer.Response signedIn(StubServer.Request r, UserHandler handler) throws Exception {
        User user = auth(r);
        return user == null ? fail("登录已失效，请重新登录") : handler.handle(user);
    }

    /** An expert, with the number of users who asked it questions. */
    private synchronized StubServer.Response expert(StubServer.Request r) {
        List<Map<String, String>> found = select(experts, "id", r.param("id"));
        if (found.isEmpty()) {
            return fail("专家不存在");
        }
        Map<String, String> expert = new LinkedHashMap<>(found.get(0));
        Set<String> askers = new LinkedHashSet<>();
        for (Map<String, String> consult : consults.getOrDefault(r.param("id"), List.of())) {
            askers.add(consult.get("userid"));
        }
        expert.put("number", String.valueOf(askers.size()));
        return ok("", expert);
    }

    /** The questions that the user put to the expert, oldest first. */
    private StubServer.Response consultList(StubServer.Request r) throws Exception {
        return signedIn(r, user -> ok("", select(consults.getOrDefault(r.param("expertid"), List.of()), "userid", user.userid)));
    }

    private StubServer.Response consult(StubServer.Request r) throws Exception {
        return signedIn(r, user -> {
            if (select(experts, "id", r.param("expertid")).isEmpty()) {
                return fail("专家不存在");
            }
            if (r.param("content").trim().isEmpty()) {
                return fail("请输入咨询内容");
            }
            Map<String, String> consult = map("id", String.valueOf(nextItemId++), "userid", user.userid, "addtime",
                    String.valueOf(System.currentTimeMillis() / 1000), "content", r.param("content").trim(), "isreply", "0", "reply", "");
            consults.computeIfAbsent(r.param("expertid"), k -> new ArrayList<>()).add(consult);
            return ok("提交成功", consult);
        });
    }

    /** Adds the quantity of the product to the items (a cart, an order, a pay request); says what is wrong, else null. */
    private String addTo(Map<String, Integer> items, String proid, String number) {
        int count = parse(number, 0);
        if (!products.containsKey(proid)) {
            return "商品不存在";
        }
        if (count < 1) {
            return "数量不正确";
        }
        items.merge(proid, count, Integer::sum);
        return null;
    }

    private static StubServer.Response done(String error, String msg) {
        return error == null ? ok(msg, null) : fail(error);
    }

    /** The products as the cart and the favourites list them: their id is the product's id. */
    private List<Map<String, String>> items(Object ids) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String id : ids instanceof Map ? ((Map<String, ?>) ids).keySet() : (Set<String>) ids) {
            Map<String, String> item = new LinkedHashMap<>(products.get(id));
            item.remove("content");
            item.remove("picture");
            if (ids instanceof Map) {
                item.put("number", String.valueOf(((Map<String, ?>) ids).get(id)));
            }
            list.add(item);
        }
        return list;
    }

    private static Map<String, String> address(User user, String id) {
        for (Map<String, String> address : user.addresses) {
            if (address.get("id").equals(id)) {
                return address;
            }
        }
        return null;
    }

    /** Adds or edits an address; a user's first address is the default. */
    private StubServer.Response saveAddress(StubServer.Request r, User user, Map<String, String> address) {
        for (String key : new String[]{"name", "mobile", "province", "city", "address"}) {
            if (r.param(key).trim().isEmpty()) {
                return fail("请填写完整的收货信息");
            }
            address.put(key, r.param(key).trim());
        }
        if (!address.containsKey("id")) {
            address.put("id", String.valueOf(nextItemId++));
            address.put("isdefault", user.addresses.isEmpty() ? "1" : "0");
            user.addresses.add(address);
        }
        return ok("保存成功", null);
    }

    /** Makes the address the user's one default. */
    private static StubServer.Response setDefault(User user, Map<String, String> address) {
        if (address == null) {
            return fail("地址不存在");
        }
        for (Map<String, String> each : user.addresses) {
            each.put("isdefault", each == address ? "1" : "0");
        }
        return ok("设置成功", null);
    }

    /** Deletes an address; when it was the default, the first one left becomes the default. */
    private static StubServer.Response deleteAddress(User user, Map<String, String> address) {
        if (address == null) {
            return fail("地址不存在");
        }
        user.addresses.remove(address);
        if ("1".equals(address.get("isdefault")) && !user.addresses.isEmpty()) {
            user.addresses.get(0).put("isdefault", "1");
        }
        return ok("已删除", null);
    }

    private synchronized StubServer.Response point(StubServer.Request r) {
        User user = byId.get(r.param("userid"));
        return user == null ? fail("账号不存在") : ok("", String.valueOf(user.points));
    }

    /**
     * Places an order of "id,number;id,number" to one of the user's addresses, with the points used
     * (taken from the user) and the delivery and payment chosen. The total is the products' prices
     * times their numbers. The order stays unpaid: the answer carries the request that the chosen
     * payment needs.
     */
    private StubServer.Response order(StubServer.Request r, User user) throws Exception {
        Map<String, Integer> items = new LinkedHashMap<>();
        for (String line : r.param("product").split(";")) {
            String[] item = (line + ",").split(",");
            String error = addTo(items, item[0], item[1]);
            if (error != null) {
                return fail(error);
            }
        }
        int point = r.param("point").trim().isEmpty() ? 0 : parse(r.param("point").trim(), -1);
        String delivery = r.param("delivery_method"), payment = r.param("payment_method");
        if (address(user, r.param("addressid")) == null) {
            return fail("请选择收货地址");
        }
        if (point < 0 || point > user.points) {
            return fail("积分不足");
        }
        if (!delivery.equals("express") && !delivery.equals("pickup") || !payment.equals("alipay") && !payment.equals("wxpay")) {
            return fail("请选择配送和支付方式");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> item : items.entrySet()) {
            total = total.add(new BigDecimal(products.get(item.getKey()).get("price")).multiply(BigDecimal.valueOf(item.getValue())));
        }
        user.points -= point;
        String number = String.format("%d%04d", System.currentTimeMillis() / 1000, nextItemId++);
        Map<String, Object> order = new LinkedHashMap<>(map("id", number, "addressid", r.param("addressid"), "delivery_method", delivery,
                "payment_method", payment, "total", total.toPlainString(), "point", String.valueOf(point), "status", "unpaid"));
        order.put("product", items);
        user.orders.add(order);
        StubServer.log("order " + number + " of user " + user.userid + ": " + items + ", total " + total + ", unpaid");
        String title = products.get(items.keySet().iterator().next()).get("title") + (items.size() > 1 ? "等" : "");
        return ok("下单成功", Map.of(payment + "_string", payment.equals("wxpay") ? wxpay(number) : alipay(number, total, title)));
    }

    /**
     * Alipay's app payment string for the order. The merchant's RSA key is not here, so its sign
     * is a digest of the string: Alipay can't be reached to check it anyway.
     */
    private static String alipay(String number, BigDecimal total, String title) throws Exception {
        String biz = StubServer.GSON.toJson(map("out_trade_no", number, "total_amount", total.toPlainString(), "subject", title,
                "product_code", "QUICK_MSECURITY_PAY"));
        String unsigned = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + URLEncoder.encode(String.format("%tF %<tT", System.currentTimeMillis()), "UTF-8") + "&version=1.0";
        // Alipay checks sign as a Base64 RSA2 (SHA256withRSA) signature made with the merchant's
        // private key over the parameters sorted by name. Here it is only a Base64 SHA-256 digest
        // of the unsigned string, so Alipay itself would not take this string as signed.
        return unsigned + "&sign=" + URLEncoder.encode(digest(unsigned), "UTF-8");
    }

    /** WeChat Pay's request for the order, signed the same way (the merchant's key is not here). */
    private Map<String, Object> wxpay(String number) throws Exception {
        // With WeChat Pay the prepayid comes back from its unified-order call and the partnerid is
        // the merchant's own number. Here both are made up locally: the prepayid is "wx" plus the
        // order number, and the partnerid is a fixed value.
        Map<String, Object> request = new LinkedHashMap<>(map("appid", WECHAT_APP_ID, "partnerid", "1900000109", "prepayid", "wx" + number,
                "package", "Sign=WXPay", "noncestr", Long.toHexString(random.nextLong())));
        request.put("timestamp", (int) (System.currentTimeMillis() / 1000));
        // WeChat Pay signs the fields as key=value pairs sorted by name and joined by &, with the
        // merchant key appended, then hashed with MD5 or HMAC-SHA256. Here the sign is instead a
        // digest of the map's toString output, which follows the insertion order of the fields
        // above.
        request.put("sign", digest(request.toString()));
        return request;
    }

    private static String digest(String text) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Asks a bound relative (by mobile) to pay for one of the product; they see it in their pay list of this user. */
    private StubServer.Response payAdd(User user, String mobile, String proid) {
        User relative = byMobile.get(mobile);
        if (relative == null || !user.friends.containsKey(relative.userid)) {
            return fail("该亲友不存在");
        }
        Map<String, Integer> items = user.payRequests.getOrDefault(mobile, new LinkedHashMap<>());
        String error = addTo(items, proid, "1");
        if (error == null) {
            user.payRequests.put(mobile, items);
        }
        return done(error, "已发送代付请求");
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
