/*
 * Stand-in for the app's backend server (the hosts named in api/ApiUrl.java). It is not part of the
 * app: it lives on the test class path and answers on 127.0.0.1:443 (https) and :80 (http, the
 * tuan2.* hosts), which stubs/hosts maps every host to. State is kept in memory and seeded from
 * stubs/server/seed.json. Every path is served on every host.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer implements HttpHandler {

    /**
     * Shared with the IM stand-in (stubs/java com.tencent.imsdk.v2): an IM user's signature is the
     * lower-case hex of HMAC-SHA256(key = UTF-8 of this secret, message = UTF-8 of the user id).
     */
    public static final String IM_SECRET = "clinic-im-stub-secret";
    /** One of the codes (2, 3, 9010) on which ErrorConsumer sends the user back to login. */
    public static final int SESSION_EXPIRED = 9010;

    private static final String JSON = "application/json;charset=UTF-8";
    /** JVM-wide marker (a JDK type, so it is seen from every class loader, e.g. each Robolectric sandbox). */
    private static final String OUTBOX = "stubserver.outbox";
    private static StubServer running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final long startedAt = System.currentTimeMillis();
    private final JsonObject seed;
    private final JsonObject doctor;
    private final Map<String, JsonObject> patients = new LinkedHashMap<>();
    private final Map<String, JsonObject> inquiries = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> groups = new ArrayList<>();
    private final Map<String, String[]> codes = new HashMap<>();      // purpose:phone -> {code, expiry}
    private final Map<String, String> outbox = new HashMap<>();       // phone (or captcha:phone) -> last code sent
    private final Map<String, Long> tokens = new HashMap<>();         // token -> expiry
    private final Map<String, Long> passwordChecked = new HashMap<>(); // phone -> expiry of step one
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private final List<JsonObject> faceOrders = new ArrayList<>();
    private final List<JsonObject> tipoffs = new ArrayList<>();
    private final List<JsonObject> appLogs = new ArrayList<>();
    private final byte[] apk;
    private int nextId = 1;
    private int faceFails;
    private HttpServer[] servers;

    private StubServer(JsonObject seed) throws IOException {
        this.seed = seed;
        this.doctor = seed.getAsJsonObject("doctor");
        for (JsonElement e : seed.getAsJsonArray("patients")) {
            patients.put(s(e.getAsJsonObject(), "guid"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            addMessage(m.get("inquiry").getAsString(), s(m, "from"), s(m, "text"), startedAt - l(m, "minutesAgo") * 60000L);
        }
        for (JsonElement e : seed.getAsJsonArray("inquiries")) {
            JsonObject q = e.getAsJsonObject();
            q.addProperty("time", startedAt - l(q, "minutesAgo") * 60000L);
            long left = l(q, "leftMinutes");
            q.addProperty("endsAt", left > 0 ? startedAt + left * 60000L : closed(q) ? l(q, "time") + minutes("consultMinutes") : 0L);
            long readAt = 0;
            for (JsonObject m : messages) {
                if (s(m, "inquiry").equals(s(q, "guid")) && "doctor".equals(s(m, "from"))) readAt = Math.max(readAt, l(m, "time"));
            }
            q.addProperty("readAt", readAt);
            inquiries.put(s(q, "guid"), q);
        }
        for (JsonElement e : seed.getAsJsonArray("quickReplyGroups")) {
            JsonObject g = newGroup(s(e.getAsJsonObject(), "title"));
            for (JsonElement r : e.getAsJsonObject().getAsJsonArray("replies")) addReply(g, r.getAsString());
        }
        apk = makeApk(seed.getAsJsonObject("version"));
    }

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized StubServer start() throws Exception {
        if (running != null) return running;
        JsonObject seed;
        try (Reader in = new InputStreamReader(new FileInputStream(locate("stubserver.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        StubServer server = new StubServer(seed);
        if (System.getProperties().get(OUTBOX) != null) {
            // Another class loader of this JVM already serves the ports; static calls reach that one.
            log("already running in this JVM");
            return running = server;
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, Integer.getInteger("stubserver.httpsPort", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("stubserver.httpPort", 80)), 0);
        server.servers = new HttpServer[]{https, http};
        for (HttpServer s : server.servers) {
            s.createContext("/", server);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
        }
        // Started from a daemon thread, the servers' own threads are daemons too: they don't keep a
        // test or runner JVM alive.
        Thread starter = new Thread(() -> {
            for (HttpServer s : server.servers) s.start();
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        log("listening on 127.0.0.1:" + https.getAddress().getPort() + " (https) and :" + http.getAddress().getPort() + " (http)");
        System.getProperties().put(OUTBOX, (Function<String, String>) key -> {
            synchronized (server) {
                return server.outbox.get(key);
            }
        });
        return running = server;
    }

    /** Stops the running server, if any, so that a later start() makes a fresh one. */
    public static synchronized void stop() {
        if (running == null || running.servers == null) return;
        for (HttpServer s : running.servers) s.stop(0);
        System.getProperties().remove(OUTBOX);
        running = null;
    }

    /**
     * The last code sent to a phone, as the phone would have received it by SMS (the log shows the
     * same); "captcha:" + phone gives the last picture code shown for that phone. Null if none.
     */
    @SuppressWarnings("unchecked")
    public static String sentCode(String key) {
        Object outbox = System.getProperties().get(OUTBOX);
        return outbox == null ? null : ((Function<String, String>) outbox).apply(key);
    }

    public static void main(String[] args) throws Exception {
        start();
        log("running; stop with Ctrl-C");
        Thread.currentThread().join();
    }

    /**
     * Gives a bare hex HMAC of the user id, whereas a Tencent IM UserSig is a compressed,
     * base64-encoded token that also carries the SDK app id and an expiry, so neither form passes
     * the other's check.
     */
    public static String imSignature(String userId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(IM_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(userId.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean verifySignature(String userId, String sig) {
        return userId != null && imSignature(userId).equals(sig);
    }

    // ---------------------------------------------------------------- plumbing

    private static File locate(String property, String relative) {
        String given = System.getProperty(property);
        if (given != null) return new File(given);
        File f = new File(relative);
        if (f.isFile()) return f;
        try {
            // From target/test-classes (or any output folder) up to the project root.
            File d = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; d != null; d = d.getParentFile()) {
                if (new File(d, relative).isFile()) return new File(d, relative);
            }
        } catch (Exception ignored) {
        }
        return f;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubserver").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(locate("javax.net.ssl.trustStore", "target/stub-server.jks"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /** One request: method, path without the leading slash, and all parameters (query, form, JSON body). */
    private static final class Req {
        final String method, path, base, token, contentType;
        final byte[] body;
        final JsonObject p = new JsonObject();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = (ex instanceof HttpsExchange ? "https://" : "http://") + (host == null ? "localhost" : host) + "/";
            token = ex.getRequestHeaders().getFirst("token");
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            path = ex.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("^mock/\\d+/", "");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            body = out.toByteArray();
            form(ex.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (contentType.contains("x-www-form-urlencoded")) {
                form(text);
            } else if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
            }
        }

        private void form(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final String note;

        Resp(int status, String type, byte[] body, String note) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.note = note;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Resp resp;
        String what = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            Req r = new Req(ex);
            synchronized (this) {
                resp = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = fail(500, "服务器异常: " + e);
        }
        log(what + " -> " + resp.status + " " + resp.note);
        try {
            ex.getResponseHeaders().set("Content-Type", resp.type);
            ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
            OutputStream os = ex.getResponseBody();
            for (int off = 0; off < resp.body.length; off += 8192) os.write(resp.body, off, Math.min(8192, resp.body.length - off));
            os.close();
        } finally {
            ex.close();
        }
    }

    private Resp ok(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        o.add("result", gson.toJsonTree(result));
        return new Resp(200, JSON, gson.toJson(o).getBytes(StandardCharsets.UTF_8), "code 0");
    }

    private Resp fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return new Resp(code == 404 ? 404 : 200, JSON, gson.toJson(o).getBytes(StandardCharsets.UTF_8), "code " + code + " " + msg);
    }

    private static Resp file(byte[] bytes, String type) {
        return bytes == null ? new Resp(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), "no file")
                : new Resp(200, type, bytes, bytes.length + " bytes");
    }

    // ---------------------------------------------------------------- routes

    private Resp route(Req r) throws Exception {
        String path = r.path;
        JsonObject p = r.p;
        String tail = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("uploads/")) return file(uploads.get(tail), uploadTypes.get(tail));
        if (path.startsWith("download/")) return file(tail.equals(s(seed.getAsJsonObject("version"), "apkName")) ? apk : null, "application/vnd.android.package-archive");
        if (path.startsWith("qrcode/")) return file(qrPng(s(doctor, "guid")), "image/png");
        if (path.startsWith("captcha/")) {
            String[] c = codes.get("captcha:" + tail.replace(".png", ""));
            return file(c == null ? null : captchaPng(c[0]), "image/png");
        }
        if (path.startsWith("doctorapp/usermanager/getMessageVerificationCode/")) return sendCode("reset", tail, "重置密码");
        if (path.startsWith("doctorapp/usermanager/getLoginVerificationCode/")) return sendCode("double", tail, "登录");

        Long until = r.token == null ? null : tokens.get(r.token);
        boolean loggedIn = until != null && until > now();
        if ((path.startsWith("physician/") || path.startsWith("im/")) && !loggedIn
                && !path.equals("physician/account/loginSms") && !path.equals("physician/account/loginPhysician")
                && !path.equals("physician/prescription/checkauth")) {
            return fail(SESSION_EXPIRED, "登录已失效，请重新登录");
        }
        JsonObject q;
        switch (path) {
            // ---- login and account
            case "physician/account/loginSms":
                return sendCode("sms", first(p, "mobile", "phone"), "登录");
            case "physician/account/loginPhysician": {
                String phone = first(p, "mobile", "phone");
                if (!phone.equals(s(doctor, "phone"))) return fail(1, "该手机号未注册");
                if (!useCode("sms", phone, first(p, "code", "smsCode", "verificationCode"))) return fail(1, "验证码错误或已过期");
                return ok(userInfo(issueToken()));
            }
            case "doctorapp/usermanager/getverificationCode": {
                String phone = s(p, "phone");
                String code = digits(4);
                codes.put("captcha:" + phone, new String[]{code, String.valueOf(now() + minutes("smsCodeMinutes"))});
                outbox.put("captcha:" + phone, code);
                log("captcha for " + phone + ": " + code);
                return ok(r.base + "captcha/" + phone + ".png?t=" + now());
            }
            case "doctorapp/usermanager/userLoginByPassword": {
                String phone = first(p, "doctorPhone", "phone", "mobile", "userName", "account");
                if (!useCode("captcha", phone, first(p, "verificationCode", "captcha", "imgCode", "graphicCode", "picCode", "code"))) {
                    return fail(1, "请输入正确的图形验证码");
                }
                if (!phone.equals(s(doctor, "phone"))
                        || !sha256(first(p, "password", "doctorPassword", "passWord", "pwd")).equals(s(doctor, "passwordSha256"))) {
                    return fail(1, "账号或密码错误");
                }
                passwordChecked.put(phone, now() + minutes("smsCodeMinutes"));
                return sendCode("double", phone, "登录");
            }
            case "doctorapp/usermanager/userLoginDoubleCheckByPhone": {
                String phone = first(p, "doctorPhone", "phone", "mobile");
                Long checked = passwordChecked.get(phone);
                if (checked == null || checked < now()) return fail(1, "请先使用密码登录");
                if (!useCode("double", phone, first(p, "shortVerificationCode", "code", "verificationCode"))) return fail(1, "验证码错误或已过期");
                passwordChecked.remove(phone);
                return ok(userInfo(issueToken()));
            }
            case "doctorapp/usermanager/doctorResetPassword": {
                String phone = first(p, "doctorPhone", "phone", "mobile");
                if (!useCode("reset", phone, first(p, "shortVerificationCode", "code", "verificationCode"))) return fail(1, "验证码错误或已过期");
                String password = first(p, "password", "newPassword", "doctorPassword", "passWord");
                if (password.length() < 6) return fail(1, "密码至少6位");
                doctor.addProperty("passwordSha256", sha256(password));
                return ok(userInfo(null));
            }
            case "physician/account/getLoginPhysicianInfo":
                return ok(userInfo(r.token));
            case "physician/account/imid": {
                JsonObject o = new JsonObject();
                o.addProperty("easeMoUserId", s(doctor, "easemobUserId"));
                o.addProperty("easeMoUserPassword", imSignature(s(doctor, "easemobUserId")));
                o.addProperty("txId", s(doctor, "imUserId"));
                o.addProperty("txPassword", imSignature(s(doctor, "imUserId")));
                return ok(o);
            }
            case "physician/account/logoutPhysician":
            case "doctorapp/usermanager/remoteLogOut":
                if (r.token != null) tokens.remove(r.token);
                return ok("退出成功");
            case "thirdinterface/loginTimeout":
                return ok(minutes("tokenHours") * 60);
            case "physician/prescription/checkauth":
                return ok(!loggedIn || doctor.get("checkPermissions").getAsBoolean());

            // ---- profile
            case "physician/user/physicianDoctorMsg":
                return ok(personalInfo());
            case "physician/user/updatePhysicianDoctorMsg": {
                String[][] keys = {{"doctorSittingNotes", "sittingNotes"}, {"professional", "goodAt"}, {"docComment", "introduction"}};
                boolean changed = false;
                for (String[] k : keys) {
                    if (p.has(k[0])) {
                        doctor.addProperty(k[1], s(p, k[0]));
                        changed = true;
                    }
                }
                return changed ? ok("修改成功") : fail(1, "没有要修改的内容");
            }
            case "physician/user/settingPhysicianInfo": {
                JsonObject o = new JsonObject();
                o.addProperty("guid", s(doctor, "guid"));
                o.addProperty("telephone", s(doctor, "phone"));
                o.add("passwordStatus", doctor.get("passwordStatus"));
                o.add("verifyPasswordSwitch", doctor.get("verifyPasswordSwitch"));
                return ok(o);
            }
            case "physician/audit/infoStatus": {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"basic", "qualification", "bank", "record"}) {
                    o.addProperty(k + "Status", s(doctor, k + "Status"));
                    o.addProperty(k + "FailReason", s(doctor, k + "FailReason"));
                }
                return ok(o);
            }
            case "physician/user/physicianDataCheck": {
                // May the doctor withdraw? Only with the qualification passed and a bank card on file.
                JsonObject o = new JsonObject();
                boolean qualified = "2".equals(s(doctor, "qualificationStatus"));
                boolean bank = "1".equals(s(doctor, "bankStatus"));
                o.addProperty("code", !qualified ? 1 : !bank ? 2 : 0);
                o.addProperty("msg", !qualified ? "资质认证未通过，请先完善资质认证信息" : !bank ? "请先完善银行卡信息" : "");
                return ok(o);
            }
            case "physician/eqb/getCaCertificateStatusByGuid":
                return ok(doctor.get("ca"));
            case "physician/user/viewFamousQrCodeMsg": {
                String id = s(p, "thirdDcotorId");
                if (!id.isEmpty() && !id.equals(s(doctor, "id")) && !id.equals(s(doctor, "guid")) && !id.equals(s(doctor, "accountId"))) {
                    return fail(1, "医生不存在");
                }
                JsonObject o = new JsonObject();
                o.addProperty("name", s(doctor, "name"));
                o.addProperty("headPortrait", s(doctor, "headPhoto"));
                o.addProperty("titleName", s(doctor, "titleName"));
                o.addProperty("docDeptName", s(doctor, "deptName"));
                o.addProperty("workInstName", s(doctor, "institutionName"));
                o.addProperty("pracScopeApproval", s(doctor, "pracScopeApproval"));
                o.addProperty("famousPhysicianQrImg", r.base + "qrcode/" + s(doctor, "guid") + ".png");
                return ok(o);
            }
            case "doctorapp/usermanager/professionalList":
                return ok(pick("professions", p));
            case "doctorapp/usermanager/institutionList":
                return ok(pick("institutions", p));
            case "doctorapp/usermanager/officeList":
                return ok(pick("departments", p));
            case "doctorapp/usermanager/doctorAuthorized": {
                // The submitted licence goes to review.
                doctor.add("authorization", p);
                doctor.addProperty("qualificationStatus", "1");
                JsonObject o = pick("institutions", new JsonObject());
                o.addProperty("qualificationStatus", "1");
                return ok(o);
            }
            case "doctorapp/usermanager/uploadImage":
                return upload(r);

            // ---- inquiries
            case "im/inquiry/list": {
                int page = Math.max(1, firstInt(p, 1, "pageNum", "pageIndex", "page", "current", "pageNo"));
                int size = Math.max(1, firstInt(p, 10, "pageSize", "size", "rows", "limit"));
                List<JsonObject> all = new ArrayList<>(inquiries.values());
                all.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
                List<JsonObject> out = new ArrayList<>();
                for (int k = (page - 1) * size; k < all.size() && k < page * size; k++) out.add(listItem(all.get(k)));
                return ok(out);
            }
            case "im/inquiry/getuserinfo":
                return (q = inquiry(p)) == null ? noInquiry() : ok(lastDiagnosis(q));
            case "im/inquiry/chat/getInquiryInfo":
                return (q = inquiry(p)) == null ? noInquiry() : ok(inquiryInfo(q));
            case "im/inquiry/chat/getImInfoByPresGuid": {
                if ((q = inquiry(p)) == null) return noInquiry();
                JsonObject o = new JsonObject();
                o.addProperty("inquiryGuid", s(q, "guid"));
                o.addProperty("userEasemobId", s(patient(q), "imId"));
                o.add("inquiryType", q.get("inquiryType"));
                o.addProperty("leftTime", leftSeconds(q));
                o.add("speedStatus", q.get("speedStatus"));
                return ok(o);
            }
            case "im/inquiry/chat/history":
                return history(p);
            case "im/inquiry/chat/getRecommendDetail": {
                JsonObject recommends = seed.getAsJsonObject("recommends");
                for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                    if (e.getValue().isJsonPrimitive() && recommends.has(e.getValue().getAsString())) {
                        return ok(recommends.get(e.getValue().getAsString()));
                    }
                }
                return fail(1, "推荐信息不存在");
            }
            case "im/inquiry/chat/remindPatientMsg": {
                if ((q = inquiry(p)) == null) return noInquiry();
                String content = text(p, "content", "msg", "message", "text");
                if (content.isEmpty()) return fail(1, "消息内容为空");
                addMessage(s(q, "guid"), "doctor", content, now());
                q.addProperty("readAt", now());
                return ok("success");
            }
            case "im/inquiry/chat/delayRemindPatientMsg":
                if ((q = inquiry(p)) == null) return noInquiry();
                if (!q.has("firstReplyAt")) q.addProperty("firstReplyAt", now());
                return ok("success");
            case "physician/inquiry/receiptFamous":
                if ((q = inquiry(p)) == null) return noInquiry();
                tick(q);
                if (i(q, "speedStatus", -1) != 3) return fail(1, "该问诊已被接诊或已结束");
                q.addProperty("speedStatus", 0);
                q.addProperty("endsAt", now() + minutes("consultMinutes"));
                q.addProperty("roomNumber", first(p, "roomNumber", "roomId"));
                return ok("接诊成功");
            case "physician/inquiry/speedClosePrescription":
                if ((q = inquiry(p)) == null) return noInquiry();
                tick(q);
                if (closed(q)) return fail(1, "该问诊已结束");
                end(q, 1);
                return ok("问诊已结束");
            case "physician/prescription/refundReason": {
                List<String> reasons = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("refundReasons")) reasons.add(e.getAsString());
                return ok(reasons);
            }
            case "physician/prescription/refund": {
                if ((q = inquiry(p)) == null) return noInquiry();
                String reason = text(p, "reason", "refundReason", "refundReasons", "content", "remark");
                if (reason.isEmpty()) return fail(1, "请选择退款原因");
                tick(q);
                if (closed(q) || !q.get("refund").getAsBoolean()) return fail(1, "该问诊无法退款");
                q.addProperty("refundReason", reason);
                end(q, 5);
                return ok("退款成功");
            }
            case "physician/prescription/tipoff":
                if ((q = inquiry(p)) == null) return noInquiry();
                if (q.has("tippedOff")) return fail(1, "您已举报过该患者");
                tipoffs.add(p);
                q.addProperty("tippedOff", true);
                return ok("举报成功");
            case "physician/inquiry/faceVerify": {
                JsonObject o = new JsonObject();
                String nonce = hex(randomBytes(16));
                o.addProperty("faceId", "face" + hex(randomBytes(8)));
                o.addProperty("agreementNo", "AGR" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (faceOrders.size() + 1));
                o.addProperty("openApiNonce", nonce);
                o.addProperty("openApiAppVersion", "1.0.0");
                o.addProperty("openApiUserId", s(doctor, "guid"));
                o.addProperty("openApiSign", imSignature(s(o, "agreementNo") + s(doctor, "guid") + nonce));
                o.addProperty("failCount", faceFails);
                faceOrders.add(o);
                return ok(o);
            }
            case "physician/inquiry/faceFail":
                // result 1 = the face check passed, 0 = it failed.
                faceFails = i(p, "result", 0) == 1 ? 0 : faceFails + 1;
                return ok(true);

            // ---- quick replies: one id sequence for groups and replies, so a delete may name either
            case "physician/quickReply/list": {
                int id = firstInt(p, 0, "directoryId", "groupId", "classifyId", "id", "type");
                JsonArray dirs = new JsonArray();
                for (JsonObject g : groups) {
                    if (id == 0 || i(g, "id", 0) == id) dirs.add(directory(g));
                }
                if (id != 0 && dirs.size() == 0) return fail(1, "分组不存在");
                JsonObject o = new JsonObject();
                o.add("quickReplyDirectoryList", dirs);
                o.addProperty("titleCount", groups.size());
                o.addProperty("titleTotalNum", i(seed, "quickReplyTitleTotalNum", 10));
                return ok(o);
            }
            case "physician/quickReply/addClassify": {
                String title = text(p, "title", "name", "classifyName", "directoryName", "content");
                if (title.isEmpty()) return fail(1, "分组名称不能为空");
                if (groups.size() >= i(seed, "quickReplyTitleTotalNum", 10)) return fail(1, "分组数量已达上限");
                if (findGroup(title) != null) return fail(1, "分组名称已存在");
                return ok(nested(i(newGroup(title), "id", 0)));
            }
            case "physician/quickReply/updateClassify": {
                JsonObject g = group(firstInt(p, 0, "id", "directoryId", "groupId", "classifyId"));
                String title = text(p, "title", "name", "classifyName", "directoryName", "content");
                if (g == null) return fail(1, "分组不存在");
                if (title.isEmpty()) return fail(1, "分组名称不能为空");
                JsonObject same = findGroup(title);
                if (same != null && same != g) return fail(1, "分组名称已存在");
                g.addProperty("title", title);
                return ok("修改成功");
            }
            case "physician/quickReply/addQuickReplyMsg":
            case "physician/quickMsg/add": {
                int gid = firstInt(p, 0, "directoryId", "groupId", "classifyId", "id", "type");
                JsonObject g = gid == 0 && path.startsWith("physician/quickMsg") && !groups.isEmpty() ? groups.get(0) : group(gid);
                String content = text(p, "content", "replyContent", "msg", "text");
                if (g == null) return fail(1, "分组不存在");
                if (content.isEmpty()) return fail(1, "常用语不能为空");
                if (g.getAsJsonArray("replies").size() >= i(seed, "quickReplyContentTotalNum", 20)) return fail(1, "常用语数量已达上限");
                int id = addReply(g, content);
                return path.startsWith("physician/quickMsg") ? ok(id) : ok(nested(id));
            }
            case "physician/quickReply/updateQuickReplyMsg": {
                JsonObject reply = reply(firstInt(p, 0, "id", "msgId", "replyId", "quickReplyId"));
                String content = text(p, "content", "replyContent", "msg", "text");
                if (reply == null) return fail(1, "常用语不存在");
                if (content.isEmpty()) return fail(1, "常用语不能为空");
                reply.addProperty("content", content);
                return ok("修改成功");
            }
            case "physician/quickReply/deleteQuickReplyMsg": {
                int deleted = 0;
                for (String id : ids(p)) {
                    JsonObject g = group(parseInt(id));
                    if (g != null) {
                        groups.remove(g);
                        deleted++;
                        continue;
                    }
                    for (JsonObject gr : groups) {
                        for (Iterator<JsonElement> it = gr.getAsJsonArray("replies").iterator(); it.hasNext(); ) {
                            if (i(it.next().getAsJsonObject(), "id", 0) == parseInt(id)) {
                                it.remove();
                                deleted++;
                            }
                        }
                    }
                }
                return deleted == 0 ? fail(1, "要删除的内容不存在") : ok(true);
            }

            // ---- version, download, app log
            case "appVersionManager/checkVersionForUpdate": {
                JsonObject v = seed.getAsJsonObject("version");
                int client = firstInt(p, 0, "versionCode");
                JsonObject o = new JsonObject();
                // A test may announce a newer release: -Dstubserver.versionCode (read on every check).
                o.addProperty("versionCode", Integer.getInteger("stubserver.versionCode", i(v, "versionCode", 0)));
                o.addProperty("appVersion", s(v, "appVersion"));
                o.addProperty("appVersionDescription", s(v, "appVersionDescription"));
                o.addProperty("forceUpdate", client > 0 && client < i(v, "minVersionCode", 0));
                o.addProperty("appDownloadUrl", r.base + "download/" + s(v, "apkName"));
                o.addProperty("appPackageSizeStr", String.format("%.2fM", apk.length / 1048576.0));
                return ok(o);
            }
            case "report/appLogReportPoint":
                appLogs.add(p);
                log("app log #" + appLogs.size() + ": " + s(p, "eventName") + " " + s(p, "content"));
                return ok(String.valueOf(appLogs.size()));
            default:
                return fail(404, "接口不存在: " + path);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Resp sendCode(String purpose, String phone, String what) {
        if (!phone.equals(s(doctor, "phone"))) return fail(1, "该手机号未注册");
        String code = digits(6);
        codes.put(purpose + ":" + phone, new String[]{code, String.valueOf(now() + minutes("smsCodeMinutes"))});
        outbox.put(phone, code);
        log("SMS to " + phone + ": 您的" + what + "验证码是 " + code + "，" + i(seed, "smsCodeMinutes", 5) + "分钟内有效");
        return ok("验证码已发送");
    }

    /** A right code is used up; a wrong one stays valid for another try. */
    private boolean useCode(String purpose, String phone, String code) {
        String[] c = codes.get(purpose + ":" + phone);
        if (c == null || Long.parseLong(c[1]) < now() || !c[0].equalsIgnoreCase(code)) return false;
        codes.remove(purpose + ":" + phone);
        return true;
    }

    private String issueToken() {
        String token = hex(randomBytes(16));
        tokens.put(token, now() + minutes("tokenHours") * 60);
        return token;
    }

    private JsonObject userInfo(String token) {
        JsonObject u = new JsonObject();
        u.addProperty("id", s(doctor, "id"));
        u.addProperty("guid", s(doctor, "guid"));
        u.addProperty("accountId", s(doctor, "accountId"));
        u.addProperty("doctorName", s(doctor, "name"));
        u.addProperty("doctorPhone", s(doctor, "phone"));
        u.addProperty("doctorHeadPhoto", s(doctor, "headPhoto"));
        u.addProperty("doctorInstitutionName", s(doctor, "institutionName"));
        u.addProperty("deptName", s(doctor, "deptName"));
        u.addProperty("doctorProfessionalTitleName", s(doctor, "titleName"));
        u.addProperty("doctorGoodAt", s(doctor, "goodAt"));
        u.addProperty("doctorIntroduction", s(doctor, "introduction"));
        for (String k : new String[]{"basic", "qualification", "bank", "record"}) {
            u.addProperty(k + "Status", s(doctor, k + "Status"));
            u.addProperty(k + "FailReason", s(doctor, k + "FailReason"));
        }
        u.addProperty("easeMoUserId", s(doctor, "easemobUserId"));
        u.addProperty("easeMoUserPassword", imSignature(s(doctor, "easemobUserId")));
        u.addProperty("tencentImUserId", s(doctor, "imUserId"));
        u.addProperty("tencentImUserSig", imSignature(s(doctor, "imUserId")));
        u.addProperty("isHideQualification", false);
        if (token != null) u.addProperty("token", token);
        return u;
    }

    private JsonObject personalInfo() {
        JsonObject o = new JsonObject();
        o.addProperty("guid", s(doctor, "guid"));
        o.addProperty("idCard", s(doctor, "idCard"));
        o.addProperty("pracScopeApproval", s(doctor, "pracScopeApproval"));
        o.addProperty("professional", s(doctor, "goodAt"));
        o.addProperty("docComment", s(doctor, "introduction"));
        o.addProperty("doctorSittingNotes", s(doctor, "sittingNotes"));
        o.addProperty("docDeptCode", s(doctor, "deptCode"));
        o.addProperty("docDeptName", s(doctor, "deptName"));
        o.addProperty("titleCode", s(doctor, "titleCode"));
        o.addProperty("titleName", s(doctor, "titleName"));
        o.addProperty("workInstCode", s(doctor, "institutionCode"));
        o.addProperty("workInstName", s(doctor, "institutionName"));
        JsonObject dto = new JsonObject();
        dto.addProperty("guid", s(doctor, "guid"));
        dto.addProperty("name", s(doctor, "name"));
        dto.addProperty("headPortrait", s(doctor, "headPhoto"));
        dto.add("physicianInvitePatientEnableStatus", doctor.get("invitePatientEnable"));
        dto.addProperty("ynAuthentication", s(doctor, "ynAuthentication"));
        o.add("userDoctorPhysicianDto", dto);
        return o;
    }

    private JsonObject pick(String list, JsonObject p) {
        String keyword = first(p, "keyword", "keyWord", "name", "searchName");
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (s(e.getAsJsonObject(), "name").contains(keyword)) out.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("list", out);
        o.addProperty("total", out.size());
        return o;
    }

    private Resp upload(Req r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!b.find()) return fail(1, "请选择图片");
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep);
            String data = part.substring(sep + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!fn.find()) continue;
            String original = new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            int dot = original.lastIndexOf('.');
            String name = "img" + (uploads.size() + 1) + (dot >= 0 ? original.substring(dot) : ".jpg");
            uploads.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
            uploadTypes.put(name, ct.find() ? ct.group(1).trim() : "application/octet-stream");
            JsonObject o = new JsonObject();
            o.addProperty("path", r.base + "uploads/" + name);
            o.addProperty("url", r.base + "uploads/" + name);
            o.addProperty("fileName", original);
            return ok(o);
        }
        return fail(1, "请选择图片");
    }

    // ---------------------------------------------------------------- inquiries

    /** The inquiry named by a parameter (the usual keys first, then any value): its guid, inquiry id or prescription guid. */
    private JsonObject inquiry(JsonObject p) {
        List<JsonElement> values = new ArrayList<>();
        for (String k : new String[]{"inquiryGuid", "guid", "param", "inquiryId", "prescriptionGuid"}) {
            if (p.has(k)) values.add(p.get(k));
        }
        for (Map.Entry<String, JsonElement> e : p.entrySet()) values.add(e.getValue());
        for (JsonElement e : values) {
            if (!e.isJsonPrimitive()) continue;
            String v = e.getAsString();
            for (JsonObject q : inquiries.values()) {
                if (v.equals(s(q, "guid")) || v.equals(s(q, "inquiryId")) || v.equals(s(q, "prescriptionGuid"))) {
                    tick(q);
                    return q;
                }
            }
        }
        return null;
    }

    private Resp noInquiry() {
        return fail(1, "问诊不存在");
    }

    private JsonObject patient(JsonObject q) {
        return patients.get(s(q, "patient"));
    }

    private static boolean closed(JsonObject q) {
        int status = i(q, "status", 0);
        int speed = i(q, "speedStatus", 0);
        return status == 3 || status == 5 || status == 7 || status == 8 || speed == 1 || speed == 5;
    }

    /** An inquiry whose time has run out ends by itself. */
    private void tick(JsonObject q) {
        long ends = l(q, "endsAt");
        if (!closed(q) && i(q, "speedStatus", 0) == 0 && ends > 0 && ends <= now()) end(q, 1);
    }

    private void end(JsonObject q, int speedStatus) {
        q.addProperty("speedStatus", speedStatus);
        q.addProperty("status", 3);
        q.addProperty("endsAt", now());
    }

    private long leftSeconds(JsonObject q) {
        return closed(q) ? 0 : Math.max(0, (l(q, "endsAt") - now()) / 1000);
    }

    private String reportLable(JsonObject q) {
        return q.has("tippedOff") ? "已举报" : s(q, "label");
    }

    private long lastTime(JsonObject q) {
        long t = l(q, "time");
        for (JsonObject m : messages) {
            if (s(m, "inquiry").equals(s(q, "guid"))) t = Math.max(t, l(m, "time"));
        }
        return t;
    }

    private String doctorIm(JsonObject q) {
        return s(doctor, i(q, "imPlatform", 0) == 1 ? "imUserId" : "easemobUserId");
    }

    private JsonObject listItem(JsonObject q) {
        tick(q);
        JsonObject pt = patient(q);
        JsonObject o = new JsonObject();
        String last = "";
        int unread = 0;
        for (JsonObject m : messages) {
            if (!s(m, "inquiry").equals(s(q, "guid"))) continue;
            last = s(m, "text");
            if ("patient".equals(s(m, "from")) && l(m, "time") > l(q, "readAt")) unread++;
        }
        o.addProperty("guid", s(q, "guid"));
        o.addProperty("inquiryGuid", s(q, "guid"));
        o.addProperty("userId", s(pt, "userId"));
        o.addProperty("userPhoto", s(pt, "photo"));
        o.addProperty("nickName", s(pt, "name"));
        o.add("sex", pt.get("sex"));
        o.addProperty("userEasemobId", s(pt, "imId"));
        o.add("imPlatform", q.get("imPlatform"));
        o.addProperty("completedLastMsg", last);
        o.addProperty("leftTime", String.valueOf(leftSeconds(q)));
        o.addProperty("unReadMessageNum", unread);
        o.addProperty("messageTime", lastTime(q));
        o.add("inquiryType", q.get("inquiryType"));
        o.addProperty("reportLable", reportLable(q));
        o.add("status", q.get("status"));
        o.add("speedStatus", q.get("speedStatus"));
        return o;
    }

    private JsonObject lastDiagnosis(JsonObject q) {
        JsonObject pt = patient(q);
        JsonObject info = q.has("info") ? q.getAsJsonObject("info") : new JsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("patientId", parseInt(s(pt, "userId")));
        o.addProperty("patientName", s(pt, "name"));
        o.addProperty("guid", s(q, "guid"));
        o.addProperty("inquiryGuid", s(q, "guid"));
        o.addProperty("userId", s(pt, "userId"));
        o.addProperty("userPhoto", s(pt, "photo"));
        o.addProperty("nickName", s(pt, "name"));
        o.addProperty("patientGender", i(pt, "sex", 1) == 2 ? "女" : "男");
        o.addProperty("patientAge", s(pt, "age"));
        o.addProperty("diagnosisEndTime", l(q, "endsAt") > 0 ? format(l(q, "endsAt")) : "");
        o.addProperty("refund", !closed(q) && q.has("refund") && q.get("refund").getAsBoolean());
        o.addProperty("isEffective", "1".equals(s(info, "isEffective")) ? 1 : 0);
        o.addProperty("reportLable", reportLable(q));
        o.add("inquiryType", q.get("inquiryType"));
        o.add("inquirySource", q.get("inquirySource"));
        o.add("status", q.get("status"));
        o.add("speedStatus", q.get("speedStatus"));
        o.addProperty("leftTime", leftSeconds(q));
        o.addProperty("auditStatus", i(q, "auditStatus", 0));
        o.addProperty("refundReason", s(q, "refundReason"));
        return o;
    }

    private JsonObject inquiryInfo(JsonObject q) {
        JsonObject pt = patient(q);
        JsonObject o = q.has("info") ? q.getAsJsonObject("info").deepCopy() : new JsonObject();
        JsonElement diagnosis = o.remove("lastDiagnosis");
        // The app parses lastDiagnosis from a JSON string.
        o.addProperty("lastDiagnosis", diagnosis == null ? "" : gson.toJson(diagnosis));
        o.addProperty("inquiryId", s(q, "inquiryId"));
        o.addProperty("prescriptionGuid", s(q, "prescriptionGuid"));
        o.add("inquiryType", q.get("inquiryType"));
        o.add("inquirySource", q.get("inquirySource"));
        o.add("inquiryStatus", q.get("status"));
        o.addProperty("status", s(q, "status"));
        o.add("speedStatus", q.get("speedStatus"));
        o.addProperty("refundReasons", s(q, "refundReason"));
        o.addProperty("patientGuid", s(pt, "guid"));
        o.addProperty("patientName", s(pt, "name"));
        o.add("patientSex", pt.get("sex"));
        o.addProperty("patientUnifiedAag", s(pt, "age"));
        o.addProperty("physicianEasemobId", doctorIm(q));
        o.addProperty("physicianName", s(doctor, "name"));
        if (!o.has("telephone")) o.addProperty("telephone", s(pt, "phone"));
        return o;
    }

    private void addMessage(String inquiryGuid, String from, String text, long time) {
        JsonObject m = new JsonObject();
        m.addProperty("id", messages.size() + 1);
        m.addProperty("inquiry", inquiryGuid);
        m.addProperty("from", from);
        m.addProperty("text", text);
        m.addProperty("time", time / 1000 * 1000);
        messages.add(m);
    }

    /** Newest first, older than lastTime (when given); the chat is named by its inquiry or the patient's IM id. */
    private Resp history(JsonObject p) {
        JsonObject q = inquiry(p);
        String patientGuid = q == null ? null : s(q, "patient");
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            for (JsonObject pt : patients.values()) {
                if (patientGuid == null && e.getValue().isJsonPrimitive() && e.getValue().getAsString().equals(s(pt, "imId"))) patientGuid = s(pt, "guid");
            }
        }
        if (patientGuid == null) return fail(1, "会话不存在");
        long before = 0;
        for (String k : new String[]{"lastTime", "endTime", "timestamp", "msgTimestamp"}) before = Math.max(before, l(p, k));
        int size = Math.max(1, firstInt(p, 20, "pageSize", "size", "count", "limit"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : messages) {
            JsonObject mq = inquiries.get(s(m, "inquiry"));
            boolean inChat = q != null ? mq == q : mq != null && patientGuid.equals(s(mq, "patient"));
            if (inChat && (before == 0 || l(m, "time") < before)) found.add(m);
        }
        found.sort((a, b) -> Long.compare(l(b, "time"), l(a, "time")));
        JsonArray list = new JsonArray();
        for (JsonObject m : found.subList(0, Math.min(size, found.size()))) {
            JsonObject mq = inquiries.get(s(m, "inquiry"));
            mq.addProperty("readAt", now());
            boolean fromDoctor = "doctor".equals(s(m, "from"));
            String doctorId = doctorIm(mq);
            String patientId = s(patient(mq), "imId");
            JsonArray bodies = new JsonArray();
            JsonObject body = new JsonObject();
            JsonObject content = new JsonObject();
            content.addProperty("Text", s(m, "text"));
            body.addProperty("MsgType", "TIMTextElem");
            body.add("MsgContent", content);
            bodies.add(body);
            JsonObject it = new JsonObject();
            it.addProperty("id", i(m, "id", 0));
            it.addProperty("msgId", "msg-" + s(m, "id"));
            it.addProperty("msgFrom", fromDoctor ? doctorId : patientId);
            it.addProperty("msgTo", fromDoctor ? patientId : doctorId);
            it.addProperty("msgTimestamp", format(l(m, "time")));
            it.addProperty("msgBodies", gson.toJson(bodies));
            it.addProperty("msgExt", "{}");
            it.addProperty("msgChatType", "chat");
            it.addProperty("msgDirection", fromDoctor ? "send" : "receive");
            list.add(it);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("isLastPage", found.size() <= size);
        o.addProperty("lastTime", before);
        return ok(o);
    }

    // ---------------------------------------------------------------- quick replies

    private JsonObject newGroup(String title) {
        JsonObject g = new JsonObject();
        g.addProperty("id", nextId++);
        g.addProperty("title", title);
        g.add("replies", new JsonArray());
        groups.add(g);
        return g;
    }

    private int addReply(JsonObject g, String content) {
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId++);
        r.addProperty("content", content);
        g.getAsJsonArray("replies").add(r);
        return i(r, "id", 0);
    }

    private JsonObject group(int id) {
        for (JsonObject g : groups) if (i(g, "id", 0) == id) return g;
        return null;
    }

    private JsonObject findGroup(String title) {
        for (JsonObject g : groups) if (s(g, "title").equals(title)) return g;
        return null;
    }

    private JsonObject reply(int id) {
        for (JsonObject g : groups) {
            for (JsonElement e : g.getAsJsonArray("replies")) if (i(e.getAsJsonObject(), "id", 0) == id) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject directory(JsonObject g) {
        JsonObject d = new JsonObject();
        d.addProperty("id", i(g, "id", 0));
        d.addProperty("title", s(g, "title"));
        d.addProperty("count", g.getAsJsonArray("replies").size());
        d.addProperty("contentTotalNum", i(seed, "quickReplyContentTotalNum", 20));
        d.add("quickReplyMsgVoList", g.getAsJsonArray("replies").deepCopy());
        return d;
    }

    /** add calls answer with an envelope inside the envelope, carrying the new id. */
    private JsonObject nested(int id) {
        JsonObject inner = new JsonObject();
        inner.addProperty("id", id);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "添加成功");
        o.add("result", inner);
        return o;
    }

    /** Ids as "1,2," or a JSON array, under any of the usual keys. */
    private static List<String> ids(JsonObject p) {
        List<String> out = new ArrayList<>();
        for (String k : new String[]{"ids", "id", "idList", "msgIds", "quickReplyIds"}) {
            JsonElement e = p.get(k);
            if (e == null) continue;
            for (JsonElement v : e.isJsonArray() ? e.getAsJsonArray() : wrap(e)) {
                for (String id : v.getAsString().split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
            }
        }
        return out;
    }

    private static JsonArray wrap(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    // ---------------------------------------------------------------- images and files

    private byte[] makeApk(JsonObject v) throws IOException {
        // Yields only a zip with a plain-text manifest and seeded filler; a real APK has a binary
        // manifest, compiled code and a signature, so Android's installer refuses this one.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest versionCode=\"" + i(v, "versionCode", 0) + "\" versionName=\"" + s(v, "appVersion") + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[(int) l(v, "apkSizeBytes")];
            new Random(i(v, "versionCode", 0)).nextBytes(filler);
            zip.write(filler);
        }
        return out.toByteArray();
    }

    /** A QR-style 25x25 picture of the doctor's invitation link (finder squares plus hash bits; not a decodable QR code). */
    private static byte[] qrPng(String text) throws Exception {
        int n = 25, m = 8, border = 4;
        BufferedImage img = new BufferedImage((n + 2 * border) * m, (n + 2 * border) * m, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        byte[] bits = new byte[0];
        for (int k = 0; bits.length * 8 < n * n; k++) {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((text + "#" + k).getBytes(StandardCharsets.UTF_8));
            byte[] joined = new byte[bits.length + h.length];
            System.arraycopy(bits, 0, joined, 0, bits.length);
            System.arraycopy(h, 0, joined, bits.length, h.length);
            bits = joined;
        }
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                boolean dark;
                if ((x < 8 || x >= n - 8) && (y < 8 || y >= n - 8) && !(x >= n - 8 && y >= n - 8)) {
                    // finder square: dark ring, light ring, dark centre, light separator
                    int d = Math.max(Math.abs(x - (x < 8 ? 3 : n - 4)), Math.abs(y - (y < 8 ? 3 : n - 4)));
                    dark = d <= 3 && d != 2;
                } else {
                    int bit = y * n + x;
                    dark = (bits[bit / 8] >> (bit % 8) & 1) == 1;
                }
                if (dark) g.fillRect((x + border) * m, (y + border) * m, m, m);
            }
        }
        return png(img);
    }

    /** Digits drawn as seven-segment figures (no fonts needed). */
    private static byte[] captchaPng(String code) throws Exception {
        int[] segs = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage img = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x1F3A93));
        for (int k = 0; k < code.length(); k++) {
            int s = segs[code.charAt(k) - '0'], x = 8 + k * 24, y = 6, w = 14, h = 13, t = 3;
            if ((s & 1) != 0) g.fillRect(x, y, w, t);
            if ((s & 2) != 0) g.fillRect(x + w - t, y, t, h);
            if ((s & 4) != 0) g.fillRect(x + w - t, y + h, t, h);
            if ((s & 8) != 0) g.fillRect(x, y + 2 * h - t, w, t);
            if ((s & 16) != 0) g.fillRect(x, y + h, t, h);
            if ((s & 32) != 0) g.fillRect(x, y, t, h);
            if ((s & 64) != 0) g.fillRect(x, y + h - 1, w, t);
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- small helpers

    private static long now() {
        return System.currentTimeMillis();
    }

    private long minutes(String seedKey) {
        return l(seed, seedKey) * 60000L;
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static String sha256(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int parseInt(String v) {
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int i(JsonObject o, String key, int def) {
        String v = s(o, key);
        return v.isEmpty() ? def : parseInt(v);
    }

    private static long l(JsonObject o, String key) {
        try {
            return s(o, key).isEmpty() ? 0 : (long) Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String first(JsonObject p, String... keys) {
        for (String k : keys) if (!s(p, k).isEmpty()) return s(p, k);
        return "";
    }

    private static int firstInt(JsonObject p, int def, String... keys) {
        String v = first(p, keys);
        return v.isEmpty() ? def : parseInt(v);
    }

    /** A text under one of the keys, else the only parameter that is neither a number nor an id of this server. */
    private String text(JsonObject p, String... keys) {
        String v = first(p, keys);
        if (!v.isEmpty()) return v;
        List<String> texts = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (!(e.getValue() instanceof JsonPrimitive) || !e.getValue().getAsJsonPrimitive().isString()) continue;
            String t = e.getValue().getAsString();
            boolean isId = t.matches("[-\\d.,\\s]*") || t.equals(s(doctor, "guid")) || t.equals(s(doctor, "id")) || t.equals(s(doctor, "accountId"));
            for (JsonObject q : inquiries.values()) isId |= t.equals(s(q, "guid")) || t.equals(s(q, "inquiryId")) || t.equals(s(q, "prescriptionGuid"));
            for (JsonObject pt : patients.values()) isId |= t.equals(s(pt, "guid")) || t.equals(s(pt, "imId")) || t.equals(s(pt, "userId"));
            if (!isId) texts.add(t);
        }
        return texts.size() == 1 ? texts.get(0) : "";
    }
}
