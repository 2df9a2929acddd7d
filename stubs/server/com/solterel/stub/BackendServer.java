// Stand-in for the kindergarten backend (http://app-host.example/app/), for the tests and the start runner: a working server whose state lives in memory, loaded from stubs/seed.json.
package com.solterel.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers every endpoint of HttpConstants (under /app/), /app/versioncode.xml and the uploaded
 * files under /app/files/, on 127.0.0.1:80. Answers are ResponseData JSON: resultCode "1" with
 * resultValue, or "0" with a Chinese resultMsg. Tables are JsonArrays of rows named as in the
 * seed (user, kidname, manage, teacher, family, children, intro, resource, comeinfo, comment,
 * feedback, push, file), plus "request": every request received since the last reset (method,
 * path, params, files, time). All server threads are daemon threads, so it never keeps a JVM alive.
 */
public class BackendServer {

    public static final String BASE = "http://app-host.example/app/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static BackendServer instance;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, JsonArray> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();
    private String version, tip;
    private int uploads;

    /** A failed call: answered as resultCode "0" with this message. */
    private static class Fail extends RuntimeException {
        Fail(String msg) { super(msg, null, false, false); }
    }

    private record Upload(String filename, String contentType, byte[] data) { }

    private record Reply(int status, String type, byte[] body) { }

    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new UncheckedIOException("stub backend: cannot listen on 127.0.0.1:80", e);
            }
        }
        return instance;
    }

    private BackendServer() throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        // The dispatcher thread inherits daemon status from the thread that starts the server.
        Thread starter = new Thread(http::start, "stub-backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub backend listening on 127.0.0.1:80 (" + BASE + "), seed " + seedPath());
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (BackendServer.class) {
            if (instance == this) instance = null;
        }
    }

    private static Path seedPath() {
        return Path.of(System.getProperty("stub.seed", "stubs/seed.json"));
    }

    /** State back to the seed, re-read from the file. */
    public synchronized void reset() {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(Files.readString(seedPath(), UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("stub backend: cannot read seed " + seedPath().toAbsolutePath(), e);
        }
        tables.clear();
        files.clear();
        lastIds.clear();
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray()) tables.put(e.getKey(), e.getValue().getAsJsonArray());
        version = seed.get("version").getAsString();
        tip = seed.has("versionTip") ? seed.get("versionTip").getAsString() : "";
        for (JsonObject f : rows("file", r -> r.has("base64"))) {
            byte[] data = Base64.getDecoder().decode(f.remove("base64").getAsString());
            files.put(s(f, "name"), data);
            f.addProperty("size", data.length);
            f.addProperty("url", BASE + "files/" + s(f, "name"));
        }
        // Fill what the seed leaves out to stay short: no picture, the author's avatar.
        for (String t : List.of("intro", "resource", "comment"))
            for (JsonObject r : rows(t, r -> !r.has("pubpic"))) r.addProperty("pubpic", "");
        for (JsonObject r : rows("intro", r -> !r.has("photo"))) {
            JsonObject author = find("user", "phone", s(r, "phone"));
            r.addProperty("photo", author == null ? "" : s(author, "photo"));
        }
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /** The live rows of one table (the server's own array, not a copy). */
    public synchronized JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, Upload> up = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (ct.toLowerCase().startsWith("multipart/form-data") && b.find()) parseMultipart(body, b.group(1), p, up);
            else if (body.length > 0) parseForm(new String(body, UTF_8), p);
            synchronized (this) {
                JsonObject logged = row("method", ex.getRequestMethod(), "path", ex.getRequestURI().getPath(),
                        "params", p, "time", now());
                if (!up.isEmpty()) logged.add("files", GSON.toJsonTree(up.keySet()));
                table("request").add(logged);
                reply = route(ex.getRequestURI().getPath(), p, up);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, fail("服务器错误：" + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply route(String path, Map<String, String> p, Map<String, Upload> up) {
        if (path.equals("/app/versioncode.xml")) {
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><id>" + version + "</id><tip>" + tip + "</tip></update>";
            return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(UTF_8));
        }
        if (path.startsWith("/app/files/")) {
            String name = path.substring("/app/files/".length());
            JsonObject row = find("file", "name", name);
            byte[] data = files.get(name);
            if (data != null) return new Reply(200, row == null ? "application/octet-stream" : s(row, "contentType"), data);
        } else if (path.startsWith("/app/")) {
            try {
                JsonObject answer = api(path.substring("/app/".length()), p, up);
                if (answer != null) return json(200, answer);
            } catch (Fail f) {
                return json(200, fail(f.getMessage()));
            }
        }
        return json(404, fail("接口不存在：" + path));
    }

    private static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(UTF_8));
    }

    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    /** multipart/form-data: text parts into p (UTF-8), file parts into up. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, Upload> up) {
        String all = new String(body, ISO_8859_1), delim = "--" + boundary; // one char per byte
        int pos = all.indexOf(delim);
        while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
            int start = all.indexOf("\r\n", pos) + 2, end = all.indexOf("\r\n" + delim, start);
            if (start < 2 || end < 0) break;
            String part = all.substring(start, end);
            int sep = part.indexOf("\r\n\r\n");
            String head = new String(part.substring(0, Math.max(sep, 0)).getBytes(ISO_8859_1), UTF_8);
            byte[] data = part.substring(sep < 0 ? part.length() : sep + 4).getBytes(ISO_8859_1);
            String name = header(head, "[;\\s]name=\"([^\"]*)\""), filename = header(head, "filename=\"([^\"]*)\"");
            if (name != null && filename != null) {
                String type = header(head, "(?im)^content-type:\\s*([^\\r\\n;]+)");
                up.put(name, new Upload(filename, type == null ? "application/octet-stream" : type.trim(), data));
            } else if (name != null) {
                p.put(name, new String(data, UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject api(String name, Map<String, String> p, Map<String, Upload> up) {
        switch (name) {
            case "login": {
                need(p, "phone", "password");
                JsonObject u = find("user", "phone", p.get("phone"));
                if (u == null || !s(u, "password").equals(p.get("password"))) throw new Fail("手机号码或密码错误");
                JsonObject info = u.deepCopy();
                info.remove("password");
                JsonObject k = find("kidname", "kid", s(u, "kidNo"));
                if (k != null) info.addProperty("kidname", s(k, "kname"));
                if (k != null && !info.has("agreement")) info.addProperty("agreement", s(k, "agreement"));
                return ok("登录成功", "userInfo", info);
            }
            case "savePush": {
                need(p, "phone", "clientID");
                JsonObject r = find("push", "phone", p.get("phone"));
                if (r == null) table("push").add(r = row("phone", p.get("phone")));
                r.addProperty("clientID", p.get("clientID"));
                r.addProperty("time", now());
                return ok("保存成功", null, null);
            }
            case "getInfo": {
                need(p, "kid", "ctitle");
                String cls = p.getOrDefault("pubclass", "ALL");
                return ok("加载成功", "bbtIntro", page(newest(rows("intro", r -> is(r, "kid", p.get("kid"))
                        && is(r, "ctitle", p.get("ctitle")) && Boolean.parseBoolean(s(r, "mark"))
                        && (cls.equals("ALL") || is(r, "pubclass", cls) || is(r, "pubclass", "ALL")))), p));
            }
            case "saveInfo": case "saveInfoPic": {
                need(p, "kid", "ctitle", "title", "content");
                JsonObject author = find("user", "phone", p.getOrDefault("phone", ""));
                boolean reviewed = !p.get("ctitle").equals("教师文章");
                JsonObject r = row("id", nextId("intro"), "kid", p.get("kid"), "ctitle", p.get("ctitle"),
                        "title", p.get("title"), "content", p.get("content"), "pubpic", upload(up, p.getOrDefault("pubpic", "")),
                        "pubtime", now(), "pubuser", p.getOrDefault("pubuser", ""),
                        "photo", author == null ? "" : s(author, "photo"), "sum", "0", "mark", reviewed,
                        "pubclass", p.getOrDefault("pubclass", "ALL"), "phone", p.getOrDefault("phone", ""));
                table("intro").add(r);
                return ok(reviewed ? "发布成功" : "发布成功，等待园长审核", "bbtIntro", list(r));
            }
            case "deleteInfo": {
                need(p, "id");
                String t = kindTable(p.getOrDefault("type", "intro"));
                table(t).remove(get(t, "id", p.get("id"), "信息不存在"));
                return ok("删除成功", null, null);
            }
            case "setSum": {
                need(p, "id");
                JsonObject r = get(kindTable(p.getOrDefault("type", "intro")), "id", p.get("id"), "信息不存在");
                r.addProperty("sum", String.valueOf(num(s(r, "sum"), 0) + 1));
                return ok("设置成功", null, null);
            }
            case "checkArticle": {
                need(p, "id", "flag");
                JsonObject r = get("intro", "id", p.get("id"), "文章不存在");
                if (p.get("flag").equals("1")) r.addProperty("mark", true);
                else if (p.get("flag").equals("0")) table("intro").remove(r); // rejected: removed
                else throw new Fail("参数错误");
                return ok(p.get("flag").equals("1") ? "审核成功" : "审核成功，文章未通过", null, null);
            }
            case "getArticle": {
                need(p, "kid", "position");
                String pos = p.get("position");
                if (pos.equals("教师")) need(p, "phone");
                return ok("加载成功", "bbtIntro", page(newest(rows("intro", r -> is(r, "kid", p.get("kid"))
                        && is(r, "ctitle", "教师文章") && (pos.equals("教师") ? is(r, "phone", p.get("phone"))
                        : pos.equals("园长") || Boolean.parseBoolean(s(r, "mark"))))), p));
            }
            case "getResource": {
                need(p, "ctitle");
                return ok("加载成功", "bbtResource", page(newest(rows("resource", r -> is(r, "ctitle", p.get("ctitle")))), p));
            }
            case "getComeinfo": {
                need(p, "position", "kid", "key");
                return ok("加载成功", "bbtComeinfo", page(comeinfo(p.get("kid"), p.get("position"), p.get("key"), ""), p));
            }
            case "searchComeinfo": {
                need(p, "position", "kid");
                String pos = p.get("position"), key = "ALL";
                if (!pos.equals("园长")) {
                    need(p, "phone");
                    JsonObject u = get("user", "phone", p.get("phone"), "用户不存在");
                    key = pos.equals("家长") ? p.get("phone") : s(u, "cclass");
                }
                return ok("加载成功", "bbtComeinfo", page(comeinfo(p.get("kid"), pos, key, p.getOrDefault("content", "")), p));
            }
            case "getChildren": {
                need(p, "kid", "position", "card");
                String card = p.get("card");
                List<JsonObject> rows = rows("children", r -> is(r, "kid", p.get("kid")) && (p.get("position").equals("家长")
                        ? is(r, "cardno", card) : card.equals("ALL") || is(r, "cclass", card)));
                rows.sort(Comparator.comparingLong(r -> num(s(r, "cno"), 0)));
                return ok("加载成功", "bbtChildren", page(rows, p));
            }
            case "setChildren": {
                need(p, "cno");
                JsonObject r = get("children", "cno", p.get("cno"), "幼儿不存在");
                copy(p, r, "cname", "cardno", "csex", "cclass", "cbirth", "caddress");
                return ok("保存成功", "bbtChildren", list(r));
            }
            case "getComment": {
                need(p, "cno");
                return ok("加载成功", "bbtComment", page(newest(rows("comment", r -> is(r, "cno", p.get("cno"))
                        && (!p.containsKey("kid") || is(r, "kid", p.get("kid"))))), p));
            }
            case "saveComment": case "saveCommentPic": {
                need(p, "kid", "cno", "title", "content");
                get("children", "cno", p.get("cno"), "幼儿不存在");
                JsonObject r = row("id", nextId("comment"), "kid", p.get("kid"), "cno", p.get("cno"), "title", p.get("title"),
                        "content", p.get("content"), "pubpic", upload(up, p.getOrDefault("pubpic", "")), "pubtime", now(), "sum", "0");
                table("comment").add(r);
                return ok("发布成功", "bbtComment", list(r));
            }
            case "getTeacherinfo": {
                need(p, "kid");
                List<JsonObject> rows = rows("teacher", r -> is(r, "kid", p.get("kid")));
                rows.sort(Comparator.comparingLong(r -> num(s(r, "tno"), 0)));
                return ok("加载成功", "bbtTeacher", page(rows, p));
            }
            case "getTeacher":
                need(p, "tno");
                return ok("加载成功", "bbtTeacher", list(get("teacher", "tno", p.get("tno"), "教师不存在")));
            case "setTeacherinfo": {
                need(p, "tno");
                JsonObject r = get("teacher", "tno", p.get("tno"), "教师不存在");
                copy(p, r, "tname", "tclass", "tsex", "tmobile", "tbirth", "taddress");
                sync("教师", s(r, "tno"), p, "tname", "userName", "tname", "fname", "tclass", "cclass",
                        "tsex", "csex", "tbirth", "birth", "taddress", "address");
                return ok("保存成功", "bbtTeacher", list(r));
            }
            case "getFamily":
                need(p, "fid");
                return ok("加载成功", "bbtFamily", list(get("family", "fid", p.get("fid"), "家长不存在")));
            case "setFamilyinfo": {
                need(p, "fid");
                JsonObject r = get("family", "fid", p.get("fid"), "家长不存在");
                copy(p, r, "fname", "flink", "ftel", "fsex", "fbirth", "faddress");
                sync("家长", s(r, "fid"), p, "fname", "userName", "fname", "fname", "flink", "flink",
                        "fsex", "csex", "fbirth", "birth", "faddress", "address");
                return ok("保存成功", "bbtFamily", list(r));
            }
            case "getManage": {
                need(p, "kid", "phone");
                JsonObject u = find("user", "phone", p.get("phone"));
                JsonObject r = u != null && is(u, "position", "园长") && is(u, "kidNo", p.get("kid"))
                        ? find("manage", "id", s(u, "identifier")) : null;
                if (r == null) r = rows("manage", m -> is(m, "kid", p.get("kid")) && is(m, "ktel", p.get("phone")))
                        .stream().findFirst().orElseThrow(() -> new Fail("园长信息不存在"));
                return ok("加载成功", "bbtManage", list(r));
            }
            case "setManage": {
                need(p, "id");
                JsonObject r = get("manage", "id", p.get("id"), "园长信息不存在");
                copy(p, r, "kname", "ktel");
                sync("园长", s(r, "id"), p, "kname", "userName", "kname", "fname");
                return ok("保存成功", "bbtManage", list(r));
            }
            case "setKidname": {
                need(p, "kid");
                JsonObject r = get("kidname", "kid", p.get("kid"), "幼儿园不存在");
                copy(p, r, "kname", "kmanage", "ktel");
                // the manager's name is also the principal's account name and manage record name
                for (JsonObject u : rows("user", u -> is(u, "kidNo", p.get("kid")))) {
                    u.addProperty("kidname", s(r, "kname"));
                    if (is(u, "position", "园长")) for (String f : List.of("userName", "fname")) u.addProperty(f, s(r, "kmanage"));
                }
                for (JsonObject m : rows("manage", m -> is(m, "kid", p.get("kid")))) m.addProperty("kname", s(r, "kmanage"));
                return ok("保存成功", "bbtKidname", r);
            }
            case "setTelephone": {
                need(p, "phone", "newphone");
                String old = p.get("phone"), nu = p.get("newphone");
                JsonObject u = find("user", "phone", old);
                if (u == null || (p.containsKey("position") && !is(u, "position", p.get("position")))) throw new Fail("用户不存在");
                if (find("user", "phone", nu) != null) throw new Fail("该手机号码已被使用");
                String[][] refs = {{"user", "phone"}, {"push", "phone"}, {"intro", "phone"}, {"feedback", "pubtel"},
                        {"children", "phone"}, {"teacher", "tmobile"}, {"family", "ftel"}, {"manage", "ktel"}, {"kidname", "ktel"}};
                for (String[] ref : refs)
                    for (JsonObject r : rows(ref[0], r -> is(r, ref[1], old))) r.addProperty(ref[1], nu);
                return ok("设置成功", null, null);
            }
            case "setPassword": {
                need(p, "phone", "oldPassword", "newPassword");
                JsonObject u = get("user", "phone", p.get("phone"), "用户不存在");
                if (!is(u, "password", p.get("oldPassword"))) throw new Fail("原密码错误");
                u.addProperty("password", p.get("newPassword"));
                return ok("设置成功", null, null);
            }
            case "getFeedback": {
                boolean parent = "家长".equals(p.get("position"));
                need(p, parent ? "phone" : "kid");
                return ok("加载成功", "bbtFeedback", page(newest(rows("feedback", r ->
                        parent ? is(r, "pubtel", p.get("phone")) : is(r, "kid", p.get("kid")))), p));
            }
            case "saveFeedback": {
                need(p, "kid", "phone", "title", "content");
                JsonObject r = row("id", String.valueOf(nextId("feedback")), "kid", p.get("kid"), "title", p.get("title"),
                        "content", p.get("content"), "pubtel", p.get("phone"), "pubclass", p.getOrDefault("pubclass", ""),
                        "spantime", p.getOrDefault("spantime", ""), "pubtime", now(), "reply", "", "replytime", "");
                table("feedback").add(r);
                return ok("发布成功", "bbtFeedback", list(r));
            }
            case "replyFeedback": {
                need(p, "id", "reply");
                JsonObject r = get("feedback", "id", p.get("id"), "留言不存在");
                r.addProperty("reply", p.get("reply"));
                r.addProperty("replytime", now());
                return ok("回复成功", "bbtFeedback", list(r));
            }
            default:
                return null;
        }
    }

    /** In/out records in the scope of key (ALL, a parent's phone, or a class), newest first. */
    private List<JsonObject> comeinfo(String kid, String position, String key, String content) {
        Set<String> own = rows("children", c -> is(c, "phone", key)).stream().map(c -> s(c, "cno")).collect(Collectors.toSet());
        List<JsonObject> rows = rows("comeinfo", r -> is(r, "kid", kid) && s(r, "cname").contains(content)
                && (key.equals("ALL") || (position.equals("家长") ? own.contains(s(r, "cno")) : is(r, "class_", key))));
        rows.sort(Comparator.comparing((JsonObject r) -> s(r, "time")).thenComparingLong(r -> num(s(r, "id"), 0)).reversed());
        return rows;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(String msg, String key, JsonElement value) {
        JsonObject o = new JsonObject(), v = new JsonObject();
        o.addProperty("resultCode", "1");
        o.addProperty("resultMsg", msg);
        if (key != null) v.add(key, value);
        o.add("resultValue", v);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0");
        o.addProperty("resultMsg", msg);
        return o;
    }

    private static void need(Map<String, String> p, String... keys) {
        for (String k : keys)
            if (p.get(k) == null || p.get(k).trim().isEmpty()) throw new Fail("参数不完整");
    }

    /** One page (pageNo 1-based, pageSize; defaults 1 and 10); past the end is a failure. */
    private static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
        long no = num(p.getOrDefault("pageNo", "1"), -1), size = num(p.getOrDefault("pageSize", "10"), -1);
        if (no < 1 || size < 1) throw new Fail("参数错误");
        long from = (no - 1) * size;
        if (from >= rows.size()) throw new Fail("没有更多数据了");
        return list(rows.subList((int) from, (int) Math.min(rows.size(), from + size)).toArray(new JsonObject[0]));
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparingLong((JsonObject r) -> num(s(r, "id"), 0)).reversed());
        return rows;
    }

    private static String kindTable(String type) {
        switch (type) {
            case "intro": return "intro";
            case "profile": return "comment";
            case "resource": return "resource";
            default: throw new Fail("参数错误");
        }
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table))
            if (filter.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String table, String field, String value) {
        return rows(table, r -> is(r, field, value)).stream().findFirst().orElse(null);
    }

    private JsonObject get(String table, String field, String value, String unknown) {
        JsonObject r = find(table, field, value);
        if (r == null) throw new Fail(unknown);
        return r;
    }

    /** A new id, above every id the table holds or has handed out (deleted ids are not reused). */
    private long nextId(String table) {
        long max = rows(table, r -> true).stream().mapToLong(r -> num(s(r, "id"), 0)).max().orElse(0);
        long id = Math.max(max, lastIds.getOrDefault(table, 0L)) + 1;
        lastIds.put(table, id);
        return id;
    }

    /** Copies the sent parameters among fields into the row. */
    private static void copy(Map<String, String> p, JsonObject r, String... fields) {
        for (String f : fields)
            if (p.get(f) != null) r.addProperty(f, p.get(f));
    }

    /** Mirrors an edited record into its login account: pairs of (sent parameter, user field). */
    private void sync(String position, String identifier, Map<String, String> p, String... pairs) {
        for (JsonObject u : rows("user", u -> is(u, "position", position) && is(u, "identifier", identifier)))
            for (int i = 0; i < pairs.length; i += 2)
                if (p.get(pairs[i]) != null) u.addProperty(pairs[i + 1], p.get(pairs[i]));
    }

    /** Stores an uploaded "pubpic" and returns its URL, or the fallback when none came. */
    private String upload(Map<String, Upload> up, String fallback) {
        Upload u = up.get("pubpic");
        if (u == null || u.data().length == 0) return fallback;
        Matcher ext = Pattern.compile("(\\.[A-Za-z0-9]{1,5})$").matcher(u.filename());
        String name = "upload" + (++uploads) + (ext.find() ? ext.group(1).toLowerCase() : "");
        files.put(name, u.data());
        table("file").add(row("name", name, "filename", u.filename(), "contentType", u.contentType(),
                "size", u.data().length, "url", BASE + "files/" + name));
        return BASE + "files/" + name;
    }

    /** A row from (field, value) pairs; values are strings, numbers or booleans. */
    private static JsonObject row(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return r;
    }

    private static JsonArray list(JsonObject... rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    private static String s(JsonObject r, String field) {
        JsonElement e = r.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean is(JsonObject r, String field, String value) {
        return value != null && s(r, field).equals(value);
    }

    private static long num(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
