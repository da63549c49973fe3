/*
 * Stand-in for the app's backend, which can't be had: the restaurant API (ApiContext.apiHost), the
 * update service (ApiContext.apiHostUpDate: version compare, device report, APK download) and the
 * image host (ApiContext.imgHost: member avatars), served together by one in-process HTTP server on
 * 127.0.0.1. Its state lives in memory, seeded from stubs/server/backend-seed.json (path relative to
 * the project root); every answer is computed from the request and that state.
 * Envelope: {"code":"200","msg":"success","data":...}; version compare also carries "result".
 * Two hooks stand in for devices that reach the backend directly, not through the app:
 *   POST /stub/modian/recognise (modian_sn, user_id): the Modian face terminal recognised a user;
 *   POST /stub/visitor/settle   (order_no): a visitor's payment provider settled a pending order.
 */
package com.calvelio.cashier.stub;

import com.calvelio.cashier.net.utils.ApiContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {

    /** The seed file, relative to the project root (Maven's working directory). */
    public static final String SEED = "stubs/server/backend-seed.json";

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter ORDER_NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Pattern APK = Pattern.compile("client/v1/download/(.+)-(\\d+)\\.apk");
    /** Mean difference per colour channel (0-255) under which two face images count as the same person. */
    private static final int FACE_THRESHOLD = 24;

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject app;
    private final Pattern visitorCode;
    private final List<JsonObject> corps, restaurants, members, mealTimes, classes, dishes, agentOrders, tickets;
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();     // restaurant-token -> restaurant
    private final Map<String, JsonObject> devices = new HashMap<>();    // sunmi_sn -> {restaurant_id, modian_sn}
    private final Map<String, String> recognised = new HashMap<>();     // modian_sn -> user_id, handed out once
    private String host;                                                // Host header of the request in hand
    private int orderSeq;

    /** A failure reply: the envelope's code and msg. */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private BackendServer(JsonObject seed) throws IOException {
        app = seed.getAsJsonObject("app");
        visitorCode = Pattern.compile(seed.get("visitor_code_pattern").getAsString());
        corps = list(seed, "corps");
        restaurants = list(seed, "restaurants");
        members = list(seed, "members");
        mealTimes = list(seed, "meal_times");
        classes = list(seed, "dish_classes");
        dishes = list(seed, "dishes");
        agentOrders = list(seed, "agent_orders");
        tickets = list(seed, "visitor_tickets");
        for (JsonObject o : agentOrders) {
            o.addProperty("date", LocalDate.now().plusDays(o.get("day").getAsInt()).format(DAY));
            o.addProperty("taken", false);
        }
        for (JsonObject t : tickets) {
            t.addProperty("used", false);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 with a free port, seeded from {@link #SEED}. */
    public static BackendServer start() {
        try (Reader in = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8)) {
            return new BackendServer(JsonParser.parseReader(in).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:port" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points the app's API, update and image hosts at this server. */
    public BackendServer pointApp() {
        ApiContext.apiHost = url();
        ApiContext.apiHostUpDate = url();
        ApiContext.imgHost = url();
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The latest version code the update service offers (the seed keeps it equal to the app's). */
    public synchronized void setLatestVersion(int versionCode) {
        app.addProperty("latest_version", versionCode);
    }

    public synchronized String balance(String userId) {
        return s(find(members, "id", userId), "balance");
    }

    /** Copies of the recorded orders, oldest first. */
    public synchronized List<JsonObject> orders() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : orders) copy.add(o.deepCopy());
        return copy;
    }

    /** Copies of the recorded device reports (client/v1/collection). */
    public synchronized List<JsonObject> reports() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : reports) copy.add(o.deepCopy());
        return copy;
    }

    /** What the Modian terminal reports: it recognised this member; handed out once by get-last-user. */
    public synchronized JsonObject recognise(String modianSn, String userId) {
        JsonObject m = find(members, "id", userId);
        if (empty(modianSn) || m == null) throw new Fail("404", "魔点SN或用户不存在");
        recognised.put(modianSn.trim(), userId);
        JsonObject d = new JsonObject();
        d.addProperty("modian_sn", modianSn.trim());
        d.addProperty("user_id", userId);
        return d;
    }

    /** What the visitor's payment provider reports: the pending order is paid. */
    public synchronized JsonObject settle(String orderNo) {
        JsonObject o = find(orders, "order_no", orderNo);
        if (o == null) throw new Fail("404", "订单不存在");
        if (o.get("status").getAsInt() != 1) throw new Fail("400", "订单不是待支付状态");
        o.addProperty("status", 2);
        o.addProperty("gmt_paid", LocalDateTime.now().format(TIME));
        return orderStatus(o);
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        JsonObject env = new JsonObject();
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, p);
            }
            if (path.startsWith("client/v1/download/") || path.startsWith("img/face/")) {
                try {
                    out = path.startsWith("img/") ? face(path) : apk(path);
                    type = path.startsWith("img/") ? "image/png" : "application/vnd.android.package-archive";
                } catch (Fail f) {
                    status = 404;
                    throw f;
                }
            } else {
                JsonElement data = route(path, p, body, ex.getRequestHeaders());
                env.addProperty("code", "200");
                env.addProperty("msg", "success");
                env.add("data", data);
                if (path.equals("client/v1/version/compare")) env.add("result", data);
                out = env.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            boolean known = e instanceof Fail;
            if (!known) e.printStackTrace();
            env = new JsonObject();
            env.addProperty("code", known ? ((Fail) e).code : "400");
            env.addProperty("msg", known ? e.getMessage() : "请求参数错误: " + e);
            env.add("data", null);
            out = env.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private synchronized JsonElement route(String path, Map<String, String> p, String body, Headers h) {
        host = h.getFirst("Host") != null ? h.getFirst("Host") : url().substring(7);
        switch (path) {
            case "api/user-restaurant/login": return login(h.getFirst("corp-id"), p);
            case "client/v1/collection": return collect(h, p);
            case "client/v1/version/compare": return compare(p);
            case "stub/modian/recognise": return recognise(p.get("modian_sn"), p.get("user_id"));
            case "stub/visitor/settle": return settle(p.get("order_no"));
        }
        if (!path.startsWith("api/")) throw new Fail("404", "接口不存在: " + path);
        JsonObject r = tokens.get(nz(h.getFirst("restaurant-token")));
        String corp = h.getFirst("corp-id");
        if (r == null || (corp != null && !corp.equals(s(r, "corp")))) throw new Fail("599", "登录已失效,请重新登录");
        String rid = p.get("restaurant_id");
        if (!empty(rid) && !rid.equals(s(r, "id"))) throw new Fail("400", "餐厅不匹配");
        switch (path) {
            case "api/user-restaurant/get-classification": return mealTimes(r);
            case "api/sunmi/get-classify": return dishClasses(r, p.get("classification_id"));
            case "api/sunmi/get-foods": return foods(r, p);
            case "api/sunmi/get-user-list": return userList(r, p);
            case "api/sunmi/submit": return submit(r, p);
            case "api/online-pay/query-order-status": return orderStatus(order(r, p.get("order_no")));
            case "api/online-pay/close-order": return closeOrder(order(r, p.get("order_no")));
            case "api/sunmi/get-modian": return getModian(r, p.get("sunmi_sn"));
            case "api/sunmi/bind-modian": return bindModian(r, p.get("sunmi_sn"), p.get("modian_sn"));
            case "api/sunmi/get-last-user": return lastUser(r, p.get("modian_sn"));
            case "api/face/search-user-face": return searchFace(r, body);
            case "api/sunmi/success-user": return successUsers(r, p.get("sunmi_sn"));
            case "api/sunmi/records": return records(r, p);
            case "api/sunmi/get-restaurant-config": return config(r);
            case "api/sunmi/get-qrcode-type": return qrcodeType(r, p.get("code_key"));
            case "api/sunmi/get-agent-order-list": return agentOrderList(r, p);
            case "api/sunmi/take-agent-order-list": return takeAgentOrders(r, p);
            case "api/user-restaurant/check-ticket-code": return checkTicket(r, p);
        }
        throw new Fail("404", "接口不存在: " + path);
    }

    // ---------------------------------------------------------------- login, update service

    private JsonObject login(String corpCode, Map<String, String> p) {
        JsonObject corp = find(corps, "code", corpCode);
        if (corp == null) throw new Fail("400", "企业编号不存在");
        for (JsonObject r : restaurants) {
            if (s(r, "corp").equals(corpCode) && s(r, "account").equals(p.get("account"))
                    && s(r, "password").equals(p.get("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, r);
                JsonObject d = new JsonObject();
                d.addProperty("restaurant_id", s(r, "id"));
                d.addProperty("restaurant_name", s(r, "name"));
                d.addProperty("restaurant_token", token);
                d.addProperty("project_code", s(corp, "project_code"));
                d.addProperty("is_open_allowance", s(r, "is_open_allowance"));
                return d;
            }
        }
        throw new Fail("400", "账号或密码错误");
    }

    /** The corp whose project the update-service request names ("QY" + project_code). */
    private JsonObject project(Map<String, String> p) {
        if (!s(app, "app_code").equals(p.get("app_code"))) throw new Fail("404", "应用不存在");
        for (JsonObject c : corps) {
            if (("QY" + s(c, "project_code")).equals(p.get("project_keyword"))) return c;
        }
        throw new Fail("404", "项目不存在");
    }

    private JsonObject collect(Headers h, Map<String, String> p) {
        JsonObject corp = project(p);
        JsonObject report = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) report.addProperty(e.getKey(), e.getValue());
        report.addProperty("corp", s(corp, "code"));
        report.addProperty("corp_id", h.getFirst("corp-id"));
        report.addProperty("gmt_created", LocalDateTime.now().format(TIME));
        reports.add(report);
        JsonObject d = new JsonObject();
        d.addProperty("id", reports.size());
        return d;
    }

    private JsonObject compare(Map<String, String> p) {
        project(p);
        int installed = Integer.parseInt(p.get("app_inside_version"));
        int latest = app.get("latest_version").getAsInt();
        JsonObject d = new JsonObject();
        d.addProperty("update_code", latest > installed ? 1 : 0);
        d.addProperty("app_inside_version", latest);
        d.addProperty("app_url", "http://" + host + "/client/v1/download/" + s(app, "app_code") + "-" + latest + ".apk");
        d.addProperty("update_desc", s(app, "update_desc"));
        return d;
    }

    /** The APK of an offered version: a zip the server makes, naming its app and version. */
    private synchronized byte[] apk(String path) {
        Matcher m = APK.matcher(path);
        if (!m.matches() || !m.group(1).equals(s(app, "app_code"))
                || Integer.parseInt(m.group(2)) > app.get("latest_version").getAsInt()) {
            throw new Fail("404", "安装包不存在");
        }
        // The package built here is a zip holding only version.txt and a zero-filled
        // assets/payload.bin, with no AndroidManifest.xml, classes or signature, so Android's
        // package installer cannot parse or install it, unlike a real APK from the update service;
        // it serves only to check that the app downloads the offered version.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((m.group(1) + " versionCode=" + m.group(2) + "\n").getBytes(StandardCharsets.UTF_8));
            zip.setLevel(Deflater.NO_COMPRESSION);
            zip.putNextEntry(new ZipEntry("assets/payload.bin"));
            zip.write(new byte[64 * 1024]);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** A member's avatar: the registered face image. */
    private synchronized byte[] face(String path) {
        JsonObject m = find(members, "id", path.substring("img/face/".length()).replace(".png", ""));
        if (m == null) throw new Fail("404", "图片不存在");
        return Base64.getDecoder().decode(s(m, "face"));
    }

    // ---------------------------------------------------------------- menu and members

    private JsonArray mealTimes(JsonObject r) {
        JsonArray a = new JsonArray();
        for (JsonObject t : mealTimes) {
            if (!s(t, "restaurant_id").equals(s(r, "id"))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "meal_start", "meal_end", "end_time"}) o.addProperty(k, s(t, k));
            a.add(o);
        }
        return a;
    }

    private JsonArray dishClasses(JsonObject r, String mealTimeId) {
        JsonArray a = new JsonArray();
        for (JsonObject c : classes) {
            if (!s(find(mealTimes, "id", s(c, "meal_time_id")), "restaurant_id").equals(s(r, "id"))) continue;
            if (!empty(mealTimeId) && !mealTimeId.equals(s(c, "meal_time_id"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("food_classify_id", s(c, "id"));
            o.addProperty("food_classify_name", s(c, "name"));
            o.addProperty("food_classification_id", s(c, "meal_time_id"));
            a.add(o);
        }
        return a;
    }

    private JsonObject foods(JsonObject r, Map<String, String> p) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject d : dishes) {
            JsonObject c = find(classes, "id", s(d, "class_id"));
            JsonObject t = find(mealTimes, "id", s(c, "meal_time_id"));
            if (!s(t, "restaurant_id").equals(s(r, "id")) || !"1".equals(s(d, "is_release"))) continue;
            if (!empty(p.get("classification_id")) && !p.get("classification_id").equals(s(t, "id"))) continue;
            if (!empty(p.get("classify_id")) && !p.get("classify_id").equals(s(c, "id"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", s(d, "id"));
            o.addProperty("restaurant_id", s(r, "id"));
            o.addProperty("days", "1");
            o.addProperty("is_release", s(d, "is_release"));
            o.addProperty("name", s(d, "name"));
            o.addProperty("alias", s(d, "alias"));
            o.addProperty("classification_id", s(t, "id"));
            o.addProperty("user_food_max_sum", s(d, "user_food_max_sum"));
            o.addProperty("price", s(d, "price"));
            o.addProperty("stock", s(d, "stock"));
            o.addProperty("img", s(d, "img"));
            o.addProperty("restaurant_name", s(r, "name"));
            o.addProperty("classification_id_name", s(t, "name"));
            o.addProperty("food_classify_id", s(c, "id"));
            o.addProperty("food_classify_name", s(c, "name"));
            all.add(o);
        }
        return page(all, p);
    }

    private JsonObject userList(JsonObject r, Map<String, String> p) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject m : members) {
            if (s(m, "corp").equals(s(r, "corp"))) all.add(user(m));
        }
        return page(all, p);
    }

    /** {"list": one page, "pageParams": {"total_page", "count"}}; page is 1-based. */
    private static JsonObject page(List<JsonElement> all, Map<String, String> p) {
        int size = empty(p.get("pageSize")) ? 20 : Math.max(1, Integer.parseInt(p.get("pageSize")));
        int page = empty(p.get("page")) ? 1 : Math.max(1, Integer.parseInt(p.get("page")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject params = new JsonObject();
        params.addProperty("total_page", String.valueOf(Math.max(1, (all.size() + size - 1) / size)));
        params.addProperty("count", String.valueOf(all.size()));
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.add("pageParams", params);
        return d;
    }

    private JsonObject user(JsonObject m) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", s(m, "id"));
        u.addProperty("user_name", s(m, "name"));
        u.addProperty("job_number", s(m, "job_number"));
        u.addProperty("avatar", avatar(m));
        return u;
    }

    private String avatar(JsonObject m) {
        return m == null ? "" : "http://" + host + "/img/face/" + s(m, "id") + ".png";
    }

    /** The member of the restaurant's corp with this id. */
    private JsonObject member(JsonObject r, String userId) {
        JsonObject m = find(members, "id", userId);
        if (m == null || !s(m, "corp").equals(s(r, "corp"))) throw new Fail("404", "用户不存在");
        return m;
    }

    /** The member of the restaurant's corp whose pay code this is, or null. */
    private JsonObject memberByCode(JsonObject r, String code) {
        JsonObject m = find(members, "pay_code", code);
        return m != null && s(m, "corp").equals(s(r, "corp")) ? m : null;
    }

    // ---------------------------------------------------------------- payment

    private JsonObject submit(JsonObject r, Map<String, String> p) {
        boolean upload = "1".equals(p.get("is_off_line"));
        if (upload) {
            if (empty(p.get("off_line_order_id"))) throw new Fail("400", "缺少离线订单号");
            JsonObject done = find(orders, "off_line_order_id", p.get("off_line_order_id"));
            if (done != null) return payReply(done);
        }
        JsonObject meal = find(mealTimes, "id", p.get("classification_id"));
        if (meal == null || !s(meal, "restaurant_id").equals(s(r, "id"))) throw new Fail("400", "餐别不存在");
        String code = p.get("code_key");
        JsonObject m = empty(code) ? member(r, p.get("user_id")) : memberByCode(r, code);
        if (m == null && !visitorCode.matcher(code).matches()) throw new Fail("400", "无效的付款码");
        Map<JsonObject, BigDecimal> taken = new LinkedHashMap<>();
        JsonArray items = new JsonArray();
        BigDecimal price = amount(r, meal, p, items, taken);
        LocalDateTime when = upload ? offlineTime(p.get("off_line_order_time")) : LocalDateTime.now();
        BigDecimal allowance = BigDecimal.ZERO;
        String payType = "visitor";
        if (m != null) {
            allowance = allowance(r, m, meal, when).min(price);
            BigDecimal due = price.subtract(allowance);
            boolean cashAllowed = r.get("allow_cash_pay").getAsInt() == 1;
            if (!upload && "1".equals(p.get("is_offline_pay"))) {
                if (!cashAllowed) throw new Fail("400", "本餐厅不支持线下支付");
                payType = "cash";
            } else if (dec(m, "balance").compareTo(due) < 0) {
                throw new Fail(!upload && cashAllowed ? "569" : "560", "用户余额不足");
            } else {
                payType = upload ? "offline" : "balance";
                m.addProperty("balance", money(dec(m, "balance").subtract(due)));
            }
        }
        for (Map.Entry<JsonObject, BigDecimal> e : taken.entrySet()) {
            e.getKey().addProperty("stock", plain(dec(e.getKey(), "stock").subtract(e.getValue())));
        }
        JsonObject o = new JsonObject();
        o.addProperty("order_no", when.format(ORDER_NO) + String.format("%04d", ++orderSeq));
        o.addProperty("restaurant_id", s(r, "id"));
        o.addProperty("sunmi_sn", nz(p.get("sunmi_sn")));
        o.addProperty("origin_sunmi_sn", nz(p.get("origin_sunmi_sn")));
        o.addProperty("classification_id", s(meal, "id"));
        o.addProperty("classification_name", s(meal, "name"));
        o.addProperty("user_id", s(m, "id"));
        o.addProperty("user_name", m == null ? "访客" : s(m, "name"));
        o.addProperty("job_number", s(m, "job_number"));
        o.addProperty("code_key", m == null ? code : "");
        o.add("items", items);
        o.addProperty("price", money(price));
        o.addProperty("meal_allowance", money(allowance));
        o.addProperty("receivable", money(price.subtract(allowance)));
        o.addProperty("pay_type", payType);
        o.addProperty("is_visitor", m == null ? 1 : 0);
        o.addProperty("status", m == null ? 1 : 2);
        o.addProperty("gmt_created", when.format(TIME));
        o.addProperty("off_line_order_id", upload ? p.get("off_line_order_id") : "");
        orders.add(o);
        return payReply(o);
    }

    /** The amount due: the posted price, or the dish cart priced from the menu (stock and limits checked). */
    private BigDecimal amount(JsonObject r, JsonObject meal, Map<String, String> p, JsonArray items,
                              Map<JsonObject, BigDecimal> taken) {
        if (empty(p.get("order"))) {
            BigDecimal price = new BigDecimal(nz(p.get("price")).trim());
            if (price.signum() <= 0 || price.scale() > 2) throw new Fail("400", "金额错误");
            return price;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : JsonParser.parseString(p.get("order")).getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject d = find(dishes, "id", s(line, "food_id"));
            JsonObject c = find(classes, "id", s(d, "class_id"));
            if (d == null || !"1".equals(s(d, "is_release")) || !s(meal, "id").equals(s(c, "meal_time_id"))) {
                throw new Fail("400", "菜品不在当前餐别: " + s(line, "food_id"));
            }
            BigDecimal count = new BigDecimal(s(line, "count"));
            BigDecimal sum = count.add(taken.getOrDefault(d, BigDecimal.ZERO));
            BigDecimal max = dec(d, "user_food_max_sum");
            if (count.signum() <= 0) throw new Fail("400", "数量错误: " + s(d, "name"));
            if (max.signum() > 0 && sum.compareTo(max) > 0) throw new Fail("400", s(d, "name") + "每人限购" + plain(max));
            if (sum.compareTo(dec(d, "stock")) > 0) throw new Fail("400", s(d, "name") + "库存不足");
            taken.put(d, sum);
            BigDecimal lineTotal = dec(d, "price").multiply(count).setScale(2, RoundingMode.HALF_UP);
            total = total.add(lineTotal);
            JsonObject item = new JsonObject();
            item.addProperty("food_id", s(d, "id"));
            item.addProperty("food_name", s(d, "name"));
            item.addProperty("food_count", plain(count));
            item.addProperty("price", s(d, "price"));
            item.addProperty("total", money(lineTotal));
            items.add(item);
        }
        if (items.size() == 0) throw new Fail("400", "请选择菜品");
        return total;
    }

    /** The member's meal allowance, granted once a day per meal time where the restaurant gives allowances. */
    private BigDecimal allowance(JsonObject r, JsonObject m, JsonObject meal, LocalDateTime when) {
        if (!"1".equals(s(r, "is_open_allowance"))) return BigDecimal.ZERO;
        for (JsonObject o : orders) {
            if (s(o, "user_id").equals(s(m, "id")) && s(o, "classification_id").equals(s(meal, "id"))
                    && s(o, "gmt_created").startsWith(when.format(DAY)) && dec(o, "meal_allowance").signum() > 0) {
                return BigDecimal.ZERO;
            }
        }
        return dec(m, "meal_allowance");
    }

    private static LocalDateTime offlineTime(String seconds) {
        if (empty(seconds) || !seconds.trim().matches("\\d+")) return LocalDateTime.now();
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(seconds.trim())), ZoneId.systemDefault());
    }

    private JsonObject payReply(JsonObject o) {
        JsonObject user = new JsonObject();
        user.addProperty("user_name", s(o, "user_name"));
        user.addProperty("job_number", s(o, "job_number"));
        user.addProperty("avatar", avatar(find(members, "id", s(o, "user_id"))));
        JsonObject data = new JsonObject();
        for (String k : new String[]{"price", "meal_allowance", "receivable", "gmt_created"}) data.addProperty(k, s(o, k));
        JsonObject d = new JsonObject();
        d.addProperty("is_visitor", o.get("is_visitor").getAsInt());
        d.add("user", user);
        d.add("data", data);
        d.add("order", orderStatus(o));
        return d;
    }

    private JsonObject order(JsonObject r, String orderNo) {
        JsonObject o = find(orders, "order_no", orderNo);
        if (o == null || !s(o, "restaurant_id").equals(s(r, "id"))) throw new Fail("404", "订单不存在");
        return o;
    }

    /** {"order_no", "status"}: 1 pending, 2 paid, 3 closed. */
    private static JsonObject orderStatus(JsonObject o) {
        JsonObject d = new JsonObject();
        d.addProperty("order_no", s(o, "order_no"));
        d.addProperty("status", o.get("status").getAsInt());
        return d;
    }

    private JsonObject closeOrder(JsonObject o) {
        int status = o.get("status").getAsInt();
        if (status == 2) throw new Fail("400", "订单已支付,不能关闭");
        if (status == 1) {
            o.addProperty("status", 3);
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject d = find(dishes, "id", s(e.getAsJsonObject(), "food_id"));
                d.addProperty("stock", plain(dec(d, "stock").add(dec(e.getAsJsonObject(), "food_count"))));
            }
        }
        return orderStatus(o);
    }

    /** Today's paid orders at this device, newest first. */
    private List<JsonObject> todayPaid(JsonObject r, String sunmiSn) {
        List<JsonObject> l = new ArrayList<>();
        String today = LocalDate.now().format(DAY);
        for (JsonObject o : orders) {
            if (s(o, "restaurant_id").equals(s(r, "id")) && s(o, "sunmi_sn").equals(nz(sunmiSn))
                    && o.get("status").getAsInt() == 2 && s(o, "gmt_created").startsWith(today)) {
                l.add(0, o);
            }
        }
        return l;
    }

    private JsonObject record(JsonObject o) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"order_no", "user_name", "job_number", "price", "meal_allowance", "receivable",
                "pay_type", "classification_name", "gmt_created"}) {
            d.addProperty(k, s(o, k));
        }
        d.addProperty("avatar", avatar(find(members, "id", s(o, "user_id"))));
        return d;
    }

    private JsonArray successUsers(JsonObject r, String sunmiSn) {
        JsonArray a = new JsonArray();
        for (JsonObject o : todayPaid(r, sunmiSn)) {
            if (a.size() < 5) a.add(record(o));
        }
        return a;
    }

    private JsonObject records(JsonObject r, Map<String, String> p) {
        List<JsonElement> all = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject o : todayPaid(r, p.get("sunmi_sn"))) {
            all.add(record(o));
            total = total.add(dec(o, "price"));
        }
        JsonObject d = page(all, p);
        d.addProperty("today_total_price", money(total));
        return d;
    }

    // ---------------------------------------------------------------- Modian terminal and face search

    private JsonObject getModian(JsonObject r, String sunmiSn) {
        JsonObject dev = devices.get(nz(sunmiSn));
        if (dev == null || !s(dev, "restaurant_id").equals(s(r, "id"))) throw new Fail("505", "该设备未绑定魔点SN");
        JsonObject d = new JsonObject();
        d.addProperty("sn", s(dev, "modian_sn"));
        return d;
    }

    private JsonArray bindModian(JsonObject r, String sunmiSn, String modianSn) {
        if (empty(sunmiSn) || empty(modianSn) || modianSn.trim().isEmpty()) throw new Fail("400", "请输入魔点SN");
        JsonObject dev = new JsonObject();
        dev.addProperty("restaurant_id", s(r, "id"));
        dev.addProperty("modian_sn", modianSn.trim());
        devices.put(sunmiSn, dev);
        return new JsonArray();
    }

    /** The last user the terminal recognised, handed out once; null while there is none. */
    private JsonObject lastUser(JsonObject r, String modianSn) {
        String sn = nz(modianSn).trim();
        boolean bound = false;
        for (JsonObject dev : devices.values()) {
            bound |= s(dev, "modian_sn").equals(sn) && s(dev, "restaurant_id").equals(s(r, "id"));
        }
        if (!bound) throw new Fail("505", "魔点SN未绑定");
        JsonObject m = find(members, "id", recognised.remove(sn));
        return m != null && s(m, "corp").equals(s(r, "corp")) ? user(m) : null;
    }

    private JsonObject searchFace(JsonObject r, String body) {
        String image = "";
        JsonElement json = JsonParser.parseString(body.isEmpty() ? "null" : body);
        if (json.isJsonObject()) image = s(json.getAsJsonObject(), "image");
        int at = image.indexOf("base64,");
        byte[] probe;
        try {
            probe = Base64.getMimeDecoder().decode(at < 0 ? image : image.substring(at + 7));
        } catch (IllegalArgumentException e) {
            probe = new byte[0];
        }
        if (probe.length == 0) throw new Fail("404", "未检测到人脸");
        int[] probeThumb = thumb(probe);
        JsonObject best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (JsonObject m : members) {
            if (!s(m, "corp").equals(s(r, "corp"))) continue;
            byte[] face = Base64.getDecoder().decode(s(m, "face"));
            int[] t = probeThumb == null ? null : thumb(face);
            int distance = Arrays.equals(face, probe) ? 0 : t == null ? Integer.MAX_VALUE : distance(probeThumb, t);
            if (distance < bestDistance) {
                best = m;
                bestDistance = distance;
            }
        }
        if (best == null || bestDistance > FACE_THRESHOLD) throw new Fail("404", "未找到匹配的用户");
        return user(best);
    }

    /** An 8x8 RGB thumbnail of an image (null when the bytes are no image). */
    private static int[] thumb(byte[] bytes) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img == null) return null;
            BufferedImage small = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(img, 0, 0, 8, 8, null);
            g.dispose();
            return small.getRGB(0, 0, 8, 8, null, 0, 8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Mean absolute difference per colour channel. */
    private static int distance(int[] a, int[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            for (int shift = 0; shift <= 16; shift += 8) {
                sum += Math.abs(((a[i] >> shift) & 0xFF) - ((b[i] >> shift) & 0xFF));
            }
        }
        return (int) (sum / (a.length * 3L));
    }

    // ---------------------------------------------------------------- write-off

    private JsonObject config(JsonObject r) {
        JsonObject d = new JsonObject();
        d.addProperty("is_open_order_agent", r.get("is_open_order_agent").getAsInt());
        d.addProperty("is_mall_mode", r.get("is_mall_mode").getAsInt());
        return d;
    }

    private JsonObject qrcodeType(JsonObject r, String code) {
        JsonObject t = find(tickets, "code_key", code);
        JsonObject m = memberByCode(r, code);
        JsonObject d = new JsonObject();
        JsonObject parse = new JsonObject();
        d.addProperty("type", t != null ? "visitor" : m != null ? "user" : "unknown");
        if (t != null) {
            parse.addProperty("object", s(t, "object"));
            parse.addProperty("money", s(t, "money"));
            parse.addProperty("effective_time", s(t, "valid_from") + " - " + s(t, "valid_to"));
            JsonObject meal = find(mealTimes, "id", s(t, "meal_time_id"));
            parse.addProperty("classification_name", meal == null ? "不限" : s(meal, "name"));
            parse.addProperty("ticket_id", s(t, "ticket_id"));
        } else if (m != null) {
            parse.addProperty("user_id", s(m, "id"));
        }
        d.add("parse", parse);
        return d;
    }

    private JsonObject checkTicket(JsonObject r, Map<String, String> p) {
        JsonObject t = find(tickets, "ticket_id", p.get("ticket_id"));
        if (t == null) throw new Fail("404", "票券不存在");
        if (!s(t, "restaurant_id").equals(s(r, "id"))) throw new Fail("400", "非本餐厅票券");
        if (!s(t, "object").equals(p.get("object"))) throw new Fail("400", "就餐对象不符");
        if (t.get("used").getAsBoolean()) throw new Fail("400", "票券已使用");
        String now = LocalDateTime.now().format(MINUTE);
        if (now.compareTo(s(t, "valid_from")) < 0 || now.compareTo(s(t, "valid_to")) > 0) {
            throw new Fail("400", "票券不在有效期内");
        }
        if (!s(t, "meal_time_id").isEmpty() && !s(t, "meal_time_id").equals(p.get("classification_id"))) {
            throw new Fail("400", "票券不适用当前餐别");
        }
        t.addProperty("used", true);
        t.addProperty("used_time", LocalDateTime.now().format(TIME));
        JsonObject d = new JsonObject();
        d.addProperty("ticket_id", s(t, "ticket_id"));
        d.addProperty("used_time", s(t, "used_time"));
        return d;
    }

    /** The requester of agent orders: by pay code, else by user id. */
    private JsonObject agent(JsonObject r, Map<String, String> p) {
        if (empty(p.get("code_key"))) return member(r, p.get("user_id"));
        JsonObject m = memberByCode(r, p.get("code_key"));
        if (m == null) throw new Fail("400", "无效的二维码");
        return m;
    }

    /** An untaken agent order of this requester, restaurant, meal time and date range (default today). */
    private static boolean pending(JsonObject o, JsonObject r, JsonObject agent, Map<String, String> p) {
        LocalDate day = LocalDate.parse(s(o, "date"));
        return !o.get("taken").getAsBoolean() && s(o, "restaurant_id").equals(s(r, "id"))
                && s(o, "agent_id").equals(s(agent, "id"))
                && (empty(p.get("classification_id")) || p.get("classification_id").equals(s(o, "meal_time_id")))
                && !day.isBefore(day(p.get("date_start"))) && !day.isAfter(day(p.get("date_end")));
    }

    private static LocalDate day(String text) {
        if (empty(text)) return LocalDate.now();
        String t = text.trim().replace('/', '-');
        return t.matches("\\d{8}") ? LocalDate.parse(t, DateTimeFormatter.BASIC_ISO_DATE) : LocalDate.parse(t.substring(0, 10));
    }

    private JsonObject agentOrderList(JsonObject r, Map<String, String> p) {
        JsonObject agent = agent(r, p);
        Map<String, JsonObject> byUser = new LinkedHashMap<>();
        for (JsonObject o : agentOrders) {
            if (!pending(o, r, agent, p)) continue;
            JsonObject u = byUser.get(s(o, "user_id"));
            if (u == null) {
                u = user(find(members, "id", s(o, "user_id")));
                u.add("order_list", new JsonArray());
                byUser.put(s(o, "user_id"), u);
            }
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("order_id", s(o, "id"));
                item.addProperty("date", s(o, "date"));
                u.getAsJsonArray("order_list").add(item);
            }
        }
        JsonObject request = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) request.addProperty(e.getKey(), e.getValue());
        request.addProperty("user_id", s(agent, "id"));
        JsonArray list = new JsonArray();
        for (JsonObject u : byUser.values()) list.add(u);
        JsonObject d = new JsonObject();
        d.add("request_data", request);
        d.add("agent_order_list", list);
        return d;
    }

    private JsonObject takeAgentOrders(JsonObject r, Map<String, String> p) {
        JsonObject agent = member(r, p.get("user_id"));
        List<String> chosen = Arrays.asList(nz(p.get("choose_user_id_str")).split(","));
        int taken = 0;
        for (JsonObject o : agentOrders) {
            if (pending(o, r, agent, p) && chosen.contains(s(o, "user_id"))) {
                o.addProperty("taken", true);
                o.addProperty("taken_time", LocalDateTime.now().format(TIME));
                taken++;
            }
        }
        if (taken == 0) throw new Fail("400", "没有可取的订单");
        JsonObject d = new JsonObject();
        d.addProperty("taken", taken);
        return d;
    }

    // ---------------------------------------------------------------- helpers

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonObject find(List<JsonObject> l, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : l) {
            if (value.equals(s(o, key))) return o;
        }
        return null;
    }

    /** A string member, "" when the object or the member is missing. */
    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static BigDecimal dec(JsonObject o, String key) {
        return s(o, key).isEmpty() ? BigDecimal.ZERO : new BigDecimal(s(o, key));
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String plain(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Adds the pairs of an url-encoded form or query. */
    private static void parseForm(String raw, Map<String, String> into) {
        if (empty(raw)) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
