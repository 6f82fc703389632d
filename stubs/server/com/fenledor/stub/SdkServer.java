// Stand-in for the SDK's server (sdk.gamesdk.example and the checkonline host), not reachable here:
// a small in-process HTTP server that keeps accounts, codes and orders in memory. Reached through the JVM proxy.
package com.fenledor.stub;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.utils.EncryptUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

public class SdkServer {

    private static final List<String> USER_BEAN_PATHS = Arrays.asList("user/login", "user/reg", "user/randUser", "user/phoneReg");

    private static HttpServer server;
    private static final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private static final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private static final Random random = new Random();
    private static int nextUserId = 100001;
    private static int nextOrder = 1;
    private static String lastOrderId;
    private static int channelLoginStatus = 2;
    private static int channelPayType = 1;
    private static int onlineState = 0;
    private static volatile boolean emptyAnswers;

    public static synchronized int start(int port) {
        if (server != null) {
            return server.getAddress().getPort();
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized void reset() {
        accounts.clear();
        codes.clear();
        orders.clear();
        records.clear();
        lastOrderId = null;
        channelLoginStatus = 2;
        channelPayType = 1;
        onlineState = 0;
        emptyAnswers = false;
    }

    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static synchronized void markPaid(String orderId) {
        if (orders.containsKey(orderId)) orders.get(orderId).put("paid", "1");
    }

    public static synchronized String lastOrderId() {
        return lastOrderId;
    }

    public static synchronized void setChannelLoginStatus(int status) {
        channelLoginStatus = status;
    }

    public static synchronized void setChannelPayType(int payType) {
        channelPayType = payType;
    }

    /** Answers every request with an empty body from now on (a server that answers nothing). */
    public static synchronized void setEmptyAnswers(boolean empty) {
        emptyAnswers = empty;
    }

    public static synchronized void setOnlineState(int state) {
        onlineState = state;
    }

    public static synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        if (records.containsKey(route(path))) {
            for (Map<String, String> m : records.get(route(path))) list.add(new LinkedHashMap<>(m));
        }
        return list;
    }

    public static synchronized Map<String, String> account(String name) {
        Map<String, String> acc = accounts.get(name);
        return acc == null ? null : new LinkedHashMap<>(acc);
    }

    public static synchronized void addAccount(String name, String password, boolean realNamed) {
        Map<String, String> acc = newAccount(name, password, "");
        if (realNamed) {
            String idCard = "110101199001011234";
            acc.put("real_name", "测试用户");
            acc.put("id_card", idCard);
            acc.put("age", String.valueOf(ageOf(idCard)));
        }
    }

    // ---- HTTP ----

    private static void serve(HttpExchange exchange) throws IOException {
        String path = route(exchange.getRequestURI().getPath());
        Map<String, String> params = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, params);
        }
        String body = readBody(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean json = type != null && type.contains("json");
        if (json) {
            JsonElement el = new JsonParser().parse(body);
            if (el.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (!body.isEmpty()) {
            parseForm(body, params);
        }
        String answer = emptyAnswers ? "" : answer(path, params, json);
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String route(String path) {
        path = path.replaceAll("^/+", "").replaceAll("/+$", "");
        return path.startsWith("v1/") ? path.substring(3) : path;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String sign(Map<String, String> params) throws IOException {
        StringBuilder link = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign") || e.getKey().isEmpty() || e.getValue() == null || e.getValue().isEmpty()) continue;
            if (link.length() > 0) link.append("&");
            link.append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return EncryptUtils.md5(link + ZwBaseInfo.MD5Key);
    }

    // ---- answers ----

    private static synchronized String answer(String path, Map<String, String> p, boolean json) throws IOException {
        if (!records.containsKey(path)) records.put(path, new ArrayList<Map<String, String>>());
        records.get(path).add(new LinkedHashMap<>(p));
        String key = USER_BEAN_PATHS.contains(path) ? "msg" : "message";
        if (!json && !sign(p).equals(p.get("sign"))) {
            return res(401, key, "签名错误", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, String> acc;
        switch (path) {
            case "game/init":
                data.put("subject", "fenledor");
                data.put("save_msg_state", 1);
                data.put("jietu_msg", "账号密码已截图保存到相册，请妥善保管");
                return res(200, key, "初始化成功", data);
            case "game/pushsdklog":
            case "user/gamelog":
                return res(200, key, "上报成功", null);
            case "user/login":
                acc = find(p.get("username"));
                if (acc == null || !acc.get("password").equals(p.get("password"))) {
                    return res(400, key, "账号或密码错误", null);
                }
                return res(200, key, "登录成功", userData(acc));
            case "user/reg":
                if (empty(p.get("username")) || empty(p.get("password"))) {
                    return res(400, key, "账号或密码不能为空", null);
                }
                if (find(p.get("username")) != null) {
                    return res(400, key, "该账号已存在", null);
                }
                return res(200, key, "注册成功", userData(newAccount(p.get("username"), p.get("password"), "")));
            case "user/randUser":
                String name;
                do {
                    name = "fl" + (100000 + random.nextInt(900000));
                } while (find(name) != null);
                return res(200, key, "注册成功", userData(newAccount(name, randomPassword(), "")));
            case "user/phoneReg":
                if (!checkCode(p)) {
                    return res(400, key, "验证码错误", null);
                }
                if (find(p.get("phone")) != null) {
                    return res(400, key, "该手机号已注册", null);
                }
                return res(200, key, "注册成功", userData(newAccount(p.get("phone"), p.get("password"), p.get("phone"))));
            case "user/sendCode":
                if (empty(p.get("phone"))) {
                    return res(400, key, "手机号码不能为空", null);
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(p.get("phone"), code);
                System.out.println("SdkServer: code " + code + " sent to " + p.get("phone") + " (" + p.get("code_type") + ")");
                return res(200, key, "验证码已发送", null);
            case "user/phonepwdReset":
                if (!checkCode(p)) {
                    return res(400, key, "验证码错误", null);
                }
                acc = byField("phone", p.get("phone"));
                if (acc == null) {
                    return res(400, key, "该手机号未绑定账号", null);
                }
                acc.put("password", p.get("password"));
                return res(200, key, "密码重置成功", null);
            case "user/editpwd":
                acc = find(p.get("username"));
                if (acc == null || !acc.get("password").equals(p.get("password"))) {
                    return res(400, key, "账号或原密码错误", null);
                }
                if (empty(p.get("new_password")) || !p.get("new_password").equals(p.get("confirm_password"))) {
                    return res(400, key, "两次输入的新密码不一致", null);
                }
                acc.put("password", p.get("new_password"));
                return res(200, key, "修改密码成功", null);
            case "user/bindPhone":
                if (!checkCode(p)) {
                    return res(400, key, "验证码错误", null);
                }
                acc = byField("user_id", p.get("user_id"));
                if (acc == null) {
                    return res(400, key, "用户不存在", null);
                }
                if (byField("phone", p.get("phone")) != null) {
                    return res(400, key, "该手机号已绑定其他账号", null);
                }
                acc.put("phone", p.get("phone"));
                return res(200, key, "绑定手机成功", null);
            case "user/bindIdcard":
                acc = byField("user_id", p.get("user_id"));
                if (acc == null) {
                    return res(400, key, "用户不存在", null);
                }
                String idCard = p.get("idcard") == null ? "" : p.get("idcard");
                int age = idCard.matches("\\d{17}[\\dXx]") ? ageOf(idCard) : -1;
                if (empty(p.get("real_name")) || age < 0) {
                    return res(400, key, "姓名或身份证号码有误", null);
                }
                acc.put("real_name", p.get("real_name"));
                acc.put("id_card", idCard);
                acc.put("age", String.valueOf(Math.max(age, 1)));
                return res(200, key, "实名认证成功", null);
            case "user/channelfixlogin":
                data.put("status", channelLoginStatus);
                return res(200, key, "success", data);
            case "order/create":
                acc = byField("user_id", p.get("user_id"));
                if (acc == null || acc.get("age").equals("0")) {
                    return res(400, key, "请先完成实名认证", null);
                }
                return res(200, key, "下单成功", newOrder(p, 0, "fenledor"));
            case "channel/order":
                return res(200, key, "下单成功", newOrder(p, channelPayType, "channel"));
            case "order/check":
                Map<String, String> order = orders.get(p.get("orderid"));
                if (order == null) {
                    return res(400, key, "订单不存在", null);
                }
                if (!order.get("paid").equals("1")) {
                    return res(400, key, "订单未支付", null);
                }
                data.put("channel", order.get("channel"));
                return res(200, key, "支付成功", data);
            case "game/checkonline":
                data.put("state", onlineState);
                data.put("msg", onlineState == 1 ? "根据国家防沉迷规定，您今日的游戏时间已用完"
                        : onlineState == 2 ? "根据国家防沉迷规定，请先完成实名认证" : "");
                return res(200, key, "success", data);
            case "customQQ/gto":
                return res(200, key, "客服QQ：800000000", null);
            case "walkThrough":
                return res(200, key, "暂无攻略", null);
            default:
                return res(400, key, "接口不存在", null);
        }
    }

    private static String res(int code, String key, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put(key, msg);
        if (data != null) {
            r.put("data", data);
        }
        return new Gson().toJson(r);
    }

    private static Map<String, Object> userData(Map<String, String> acc) {
        int age = Integer.parseInt(acc.get("age"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", acc.get("user_id"));
        d.put("username", acc.get("username"));
        d.put("password", acc.get("password"));
        d.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        d.put("sdk_token", UUID.randomUUID().toString().replace("-", ""));
        d.put("msg", age == 0 ? "根据国家防沉迷规定，请先完成实名认证后再进入游戏"
                : age < 18 ? "您是未成年用户，今日可游戏时间为1小时" : "");
        d.put("age", age);
        d.put("count_open", 1);
        d.put("night_open_sign_out", 0);
        d.put("remained_ts", age == 0 ? 0 : age < 18 ? 3600 : 86400);
        d.put("check_ts", 60);
        d.put("open_bind", 1);
        d.put("is_bind_phone", empty(acc.get("phone")) ? 0 : 1);
        d.put("is_idcard_check", empty(acc.get("id_card")) ? 0 : 1);
        d.put("force_bind", 0);
        return d;
    }

    private static Map<String, Object> newOrder(Map<String, String> p, int payType, String channel) {
        String id = "FL" + System.currentTimeMillis() + (nextOrder++);
        Map<String, String> order = new HashMap<>();
        order.put("user_id", p.get("user_id"));
        order.put("money", p.get("money"));
        order.put("channel", channel);
        order.put("paid", "0");
        orders.put(id, order);
        lastOrderId = id;
        List<Map<String, String>> channels = new ArrayList<>();
        channels.add(payChannel("微信", "wechatpay"));
        channels.add(payChannel("支付宝", "alipay"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderid", id);
        d.put("ext", p.get("extension") == null ? "" : p.get("extension"));
        d.put("payType", payType);
        d.put("pay_channel", channels);
        return d;
    }

    private static Map<String, String> payChannel(String name, String type) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("pay_name", name);
        m.put("ico", type);
        m.put("paytype", type);
        return m;
    }

    private static Map<String, String> newAccount(String name, String password, String phone) {
        Map<String, String> acc = new LinkedHashMap<>();
        acc.put("user_id", String.valueOf(nextUserId++));
        acc.put("username", name);
        acc.put("password", password);
        acc.put("phone", phone);
        acc.put("real_name", "");
        acc.put("id_card", "");
        acc.put("age", "0");
        accounts.put(name, acc);
        return acc;
    }

    private static Map<String, String> find(String nameOrPhone) {
        Map<String, String> acc = accounts.get(nameOrPhone);
        return acc != null ? acc : byField("phone", nameOrPhone);
    }

    private static Map<String, String> byField(String field, String value) {
        if (empty(value)) return null;
        for (Map<String, String> acc : accounts.values()) {
            if (value.equals(acc.get(field))) return acc;
        }
        return null;
    }

    private static boolean checkCode(Map<String, String> p) {
        return !empty(p.get("code")) && p.get("code").equals(codes.get(p.get("phone")));
    }

    private static int ageOf(String idCard) {
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private static String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
