// Stand-in for the game SDK's server, its sign-in and billing included: a small HTTP server on
// this machine (127.0.0.1), started by the launch class and the tests, never by the app. It answers
// the paths of ServerService with {"code", "msg", "data"}, code 200 for success. Accounts, sessions
// and orders live in memory; as a billing stand-in it never reports an order as paid. Every
// request is printed and kept in `requests`.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkServer {
    /** One request as received: its path and its form or multipart fields. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields;

        Request(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    public final HttpServer http;
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    /** user name -> {password, mem_id, uuid} */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** user_token -> user name */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> orders = ConcurrentHashMap.newKeySet();
    private final AtomicInteger ids = new AtomicInteger(10000);

    private SdkServer(HttpServer http) {
        this.http = http;
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 at the port (0: any free one). */
    public static SdkServer start(int port) throws IOException {
        return new SdkServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last request whose path ends with the suffix, or null. */
    public Request last(String pathSuffix) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.endsWith(pathSuffix)) {
                return requests.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/icons/")) {
            Path icon = Paths.get("stubs", "icons", Paths.get(path).getFileName().toString());
            byte[] png = Files.exists(icon) ? Files.readAllBytes(icon) : new byte[0];
            ex.getResponseHeaders().set("Content-Type", "image/png");
            send(ex, png.length == 0 ? 404 : 200, png);
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = type != null && type.startsWith("multipart/")
                ? multipart(new String(body, StandardCharsets.ISO_8859_1), type)
                : form(new String(body, StandardCharsets.UTF_8));
        requests.add(new Request(path, fields));
        System.out.println("[sdk-server] " + path + " " + fields);
        Map<String, Object> answer = answer(path, fields, "http://" + ex.getRequestHeaders().getFirst("Host"));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> f, String base) {
        // Anything before "/v8/" is dropped, so the routes match whatever sdk.path prefix the
        // client uses; a path without "/v8/" falls to the default case.
        String route = path.contains("/v8/") ? path.substring(path.indexOf("/v8/") + 1) : path;
        String token = f.get("user_token");
        switch (route) {
            case "v8/app/startup":
                return result(200, "初始化成功", null);
            case "v8/user/reg": {
                String name = f.get("mem-username");
                String password = f.get("mem-password");
                if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                    return result(400, "账号或密码为空", null);
                }
                // An id is taken even when the name already exists, so mem_id values can skip
                // numbers.
                String[] account = {password, String.valueOf(ids.incrementAndGet()), UUID.randomUUID().toString()};
                if (accounts.putIfAbsent(name, account) != null) {
                    return result(400, "用户名已存在", null);
                }
                return result(200, "注册成功", session(name, account));
            }
            case "v8/user/login": {
                // String.valueOf keeps a missing user name from reaching ConcurrentHashMap.get,
                // which throws on null.
                String[] account = accounts.get(String.valueOf(f.get("mem-username")));
                if (account == null || !account[0].equals(f.get("mem-password"))) {
                    return result(400, "用户名或密码错误", null);
                }
                return result(200, "登录成功", session(f.get("mem-username"), account));
            }
            case "v8/user/logout":
                return token != null && sessions.remove(token) != null
                        ? result(200, "退出成功", null) : result(401, "未登录", null);
            case "v8/user/uprole":
                return token != null && sessions.containsKey(token)
                        ? result(200, "上报成功", null) : result(401, "未登录", null);
            case "v8/cpay/preorder": {
                String orderId = "YL" + ids.incrementAndGet();
                orders.add(orderId);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("order_id", orderId);
                data.put("pay_token", UUID.randomUUID().toString());
                return result(200, "下单成功", data);
            }
            case "v8/cpay/infolt": {
                List<Map<String, Object>> payway = new ArrayList<>();
                payway.add(payType("alipay", "支付宝", base + "/icons/alipay.png", true));
                payway.add(payType("wxpay", "微信支付", base + "/icons/wechat.png", false));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("payway", payway);
                data.put("zfb_data", "支付宝支付立减1元");
                return result(200, "ok", data);
            }
            case "v8/cpay/postlt":
            case "v8/order/query": {
                String orderId = f.get("order-order_id");
                if (!orders.contains(String.valueOf(orderId))) {
                    return result(404, "订单不存在", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("order_id", orderId);
                // Status is always 1, never QueryOrder.PAID (2), so a pay flow polling this server
                // never sees its order paid.
                data.put("status", 1);
                return result(200, "订单未支付", data);
            }
            default:
                // Unknown routes succeed and echo the request's fields back as data.
                return result(200, "ok", f);
        }
    }

    private Map<String, Object> session(String name, String[] account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, name);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("mem_id", account[1]);
        user.put("user_token", token);
        user.put("uuid", account[2]);
        return user;
    }

    private static Map<String, Object> payType(String way, String name, String icon, boolean choice) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("way", way);
        type.put("name", name);
        type.put("icon", icon);
        type.put("choice", choice);
        return type;
    }

    public static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** A file part is kept as its file name, any other part as its text. */
    private static Map<String, String> multipart(String body, String type) {
        Map<String, String> fields = new TreeMap<>();
        // For "multipart/form-data; boundary=xyz" the split marker is "--xyz"; the closing
        // "--xyz--" leaves a "--" remnant with no blank line, which the matcher below skips.
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (m.find()) {
                // The body was read as ISO-8859-1 so each byte is one char; the text part is cut
                // before its trailing CRLF and then decoded again as UTF-8, and Math.max keeps the
                // end from falling before the start.
                String value = part.substring(head + 4, Math.max(head + 4, part.lastIndexOf("\r\n")));
                fields.put(m.group(1), m.group(3) != null ? m.group(3)
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
