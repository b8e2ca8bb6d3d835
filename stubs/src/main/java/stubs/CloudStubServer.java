/*
 * Stand-in for the app's cloud server, which can't be had: https://api.example/ (auth/*, backup,
 * collab, member, voice/parseVoice), the token-refresh and custom sign-in endpoints
 * (/auth/v1/token, /auth/v1/signin/custom) and the update manifest (/app/update.json), all served
 * from one loopback port. Written from the app's request and reply classes in data/cloud; every
 * reply is computed from the request and this server's own state (accounts, tokens, snapshots,
 * ledgers, orders), kept in memory. Point the app at it with the cloud_config preference base_url.
 * Run alone: java stubs.CloudStubServer [port].
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CloudStubServer implements AutoCloseable {
    static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A reply: HTTP status plus JSON body. */
    record Reply(int status, Object body) {}

    static final class Account {
        final String uid, username;
        String password;
        Account(String uid, String username, String password) { this.uid = uid; this.username = username; this.password = password; }
    }

    private record Token(String uid, long expiresAt) {}

    private final HttpServer http;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, JsonObject> backups = new HashMap<>();
    private final CollabStub collab = new CollabStub();
    private final MemberStub member = new MemberStub();
    private long accessTtlMs = 3_600_000L, refreshTtlMs = 30L * 86_400_000L;
    private JsonObject release = null;
    /** Crash logs received on /crash/upload, oldest first. */
    public final List<JsonObject> crashLogs = new ArrayList<>();

    public CloudStubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free loopback port. */
    public static CloudStubServer start() throws IOException { return new CloudStubServer(0); }

    /** The value for the cloud_config base_url preference. */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** Lifetimes of the tokens issued from now on. */
    public synchronized void setTokenLifetimes(long accessMs, long refreshMs) { accessTtlMs = accessMs; refreshTtlMs = refreshMs; }

    /** Publishes a release in the update manifest. */
    public synchronized void publishRelease(int versionCode, String versionName, String changelog, boolean force) {
        release = new JsonObject();
        release.addProperty("versionCode", versionCode);
        release.addProperty("versionName", versionName);
        release.addProperty("apkUrl", baseUrl() + "app/xiaogou-" + versionName + ".apk");
        release.addProperty("changelog", changelog);
        release.addProperty("force", force);
    }

    public synchronized boolean hasAccount(String username) { return accounts.containsKey(username); }

    private final AtomicBoolean closed = new AtomicBoolean();

    @Override public void close() {
        if (closed.compareAndSet(false, true)) http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, body, auth == null ? null : auth.replaceFirst("^Bearer ", ""));
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, error("BAD_REQUEST", String.valueOf(e.getMessage())));
        }
        byte[] out = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Reply route(String method, String path, JsonObject body, String bearer) {
        switch (path) {
            case "/auth/register": return register(body);
            case "/auth/login": return login(body);
            case "/auth/v1/signin/custom": return signInCustom(body);
            case "/auth/v1/token": return refresh(body);
            case "/crash/upload": crashLogs.add(body); return new Reply(200, new JsonObject());
            case "/app/update.json":
                return release == null ? new Reply(404, error("NOT_FOUND", "no release")) : new Reply(200, release);
            default: break;
        }
        String uid = uidOf(bearer);
        if (uid == null) return new Reply(401, error("AUTH_EXPIRED", "登录已过期，请重新登录"));
        Account me = byUid(uid);
        switch (path) {
            case "/auth/changePassword": return changePassword(me, body);
            case "/auth/delete": return delete(me, body);
            case "/backup": return new Reply(200, backup(uid, body));
            case "/collab": return new Reply(200, collab.handle(me, body));
            case "/member": return new Reply(200, member.handle(me, body));
            case "/voice/parseVoice": return new Reply(200, VoiceStub.parse(body));
            default: return new Reply(404, error("NOT_FOUND", method + " " + path));
        }
    }

    // ---- auth ----

    private Reply register(JsonObject b) {
        String username = str(b, "username"), password = str(b, "password");
        if (username.isEmpty() || password.isEmpty()) return new Reply(400, error("INVALID_INPUT", "账号或密码为空"));
        if (accounts.containsKey(username)) return new Reply(409, error("ACCOUNT_EXISTS", "该账号已被注册，请直接登录"));
        Account a = new Account(UUID.randomUUID().toString(), username, password);
        accounts.put(username, a);
        return new Reply(200, ticketFor(a));
    }

    private Reply login(JsonObject b) {
        Account a = accounts.get(str(b, "username"));
        if (a == null) return new Reply(404, error("ACCOUNT_NOT_FOUND", "该账号尚未注册"));
        if (!a.password.equals(str(b, "password"))) return new Reply(401, error("INVALID_PASSWORD", "账号或密码错误"));
        return new Reply(200, ticketFor(a));
    }

    private Map<String, Object> ticketFor(Account a) {
        String ticket = randomId();
        tickets.put(ticket, a.uid);
        Map<String, Object> r = ok();
        r.put("ticket", ticket);
        r.put("uid", a.uid);
        r.put("username", a.username);
        return r;
    }

    private Reply signInCustom(JsonObject b) {
        String uid = tickets.remove(str(b, "ticket"));
        if (uid == null || byUid(uid) == null) return new Reply(401, error("invalid_ticket", "ticket 无效"));
        return new Reply(200, issueTokens(uid));
    }

    private Reply refresh(JsonObject b) {
        Token t = refreshTokens.remove(str(b, "refresh_token"));
        if (!"refresh_token".equals(str(b, "grant_type")) || t == null || t.expiresAt() < now() || byUid(t.uid()) == null) {
            return new Reply(401, error("invalid_grant", "refresh token 无效或已过期"));
        }
        return new Reply(200, issueTokens(t.uid()));
    }

    private Map<String, Object> issueTokens(String uid) {
        String access = randomId(), refresh = randomId();
        accessTokens.put(access, new Token(uid, now() + accessTtlMs));
        refreshTokens.put(refresh, new Token(uid, now() + refreshTtlMs));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("token_type", "Bearer");
        r.put("access_token", access);
        r.put("refresh_token", refresh);
        r.put("expires_in", accessTtlMs / 1000);
        r.put("sub", uid);
        return r;
    }

    private Reply changePassword(Account me, JsonObject b) {
        if (!me.password.equals(str(b, "oldPassword"))) return new Reply(401, error("INVALID_PASSWORD", "旧密码错误"));
        String next = str(b, "newPassword");
        if (next.isEmpty()) return new Reply(400, error("INVALID_INPUT", "新密码为空"));
        me.password = next;
        return new Reply(200, ok());
    }

    private Reply delete(Account me, JsonObject b) {
        if (!me.password.equals(str(b, "password"))) return new Reply(401, error("INVALID_PASSWORD", "账号或密码错误"));
        accounts.remove(me.username);
        accessTokens.values().removeIf(t -> t.uid().equals(me.uid));
        refreshTokens.values().removeIf(t -> t.uid().equals(me.uid));
        backups.remove(me.uid);
        return new Reply(200, ok());
    }

    private String uidOf(String bearer) {
        Token t = bearer == null ? null : accessTokens.get(bearer);
        return t == null || t.expiresAt() < now() || byUid(t.uid()) == null ? null : t.uid();
    }

    Account byUid(String uid) {
        for (Account a : accounts.values()) if (a.uid.equals(uid)) return a;
        return null;
    }

    // ---- backup ----

    private Map<String, Object> backup(String uid, JsonObject b) {
        String action = str(b, "action");
        switch (action) {
            case "backup": {
                JsonObject payload = b.has("payload") && b.get("payload").isJsonObject() ? b.getAsJsonObject("payload") : new JsonObject();
                JsonObject snap = new JsonObject();
                snap.addProperty("updatedAt", now());
                snap.addProperty("version", payload.has("version") ? payload.get("version").getAsInt() : 1);
                snap.addProperty("billCount", size(payload, "bills"));
                snap.addProperty("accountCount", size(payload, "accounts"));
                snap.add("bills", payload.has("bills") ? payload.get("bills") : new JsonArray());
                snap.add("accounts", payload.has("accounts") ? payload.get("accounts") : new JsonArray());
                backups.put(uid, snap);
                return data(summary(snap));
            }
            case "restore": {
                JsonObject snap = backups.get(uid);
                return snap == null ? error("NO_BACKUP", "云端暂无备份") : data(snap);
            }
            case "deleteBackup": {
                JsonObject snap = backups.remove(uid);
                return snap == null ? error("NO_BACKUP", "云端暂无备份") : data(summary(snap));
            }
            default: return error("UNKNOWN_ACTION", action);
        }
    }

    private static Map<String, Object> summary(JsonObject snap) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("updatedAt", snap.get("updatedAt").getAsLong());
        r.put("billCount", snap.get("billCount").getAsInt());
        r.put("accountCount", snap.get("accountCount").getAsInt());
        return r;
    }

    private static int size(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key).size() : 0;
    }

    // ---- helpers shared by the stubs ----

    static long now() { return System.currentTimeMillis(); }

    static String randomId() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", "OK");
        return r;
    }

    static Map<String, Object> data(Object data) {
        Map<String, Object> r = ok();
        r.put("data", data);
        return r;
    }

    static Map<String, Object> error(String code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    public static void main(String[] args) throws IOException {
        CloudStubServer s = new CloudStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cloud stub at " + s.baseUrl());
    }
}
