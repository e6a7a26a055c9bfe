// Stand-in for the app's backend server (not to be had): one JDK HTTP server on 127.0.0.1 (see the class comment).
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The app's server, stood in by one JDK HTTP server on 127.0.0.1. It starts from the seed data
 * (every stubs/server/seed/*.json object, merged; another folder by -Dstub.seed.dir), keeps what
 * is posted in memory and answers from it, in the envelope {"code":200,"msg":..,"data":..} (other
 * codes with the reason; 501 when the "token" header names no signed-in member). Paths are matched
 * without case, trailing "/" or ".html". Uploaded bytes are served back at the URL the upload
 * answers with; PUT /bucket/key (S3, signed "AWS id:signature"), a form POST to /bucket (OSS
 * policy) and POST /vod/upload (X-Upload-Auth from createUploadVideo) store bytes as well.
 * SMS codes and picture codes are "sent" to the log; {@link #sentCode} reads them.
 * By hand: {@code mvn -q -o test-compile && java -cp target/test-classes stubserver.StubServer 8765}.
 */
public final class StubServer {

    private static HttpServer server;
    private static ExecutorService pool;
    private static boolean verbose;
    private static Map<String, Object> db;
    /** Tokens, SMS and picture codes, VOD upload credentials, the last id given out per id key. */
    private static final Map<String, Object> issued = new HashMap<>();
    /** Uploaded bytes by the path that serves them; [0] is the content type. */
    private static final Map<String, Object[]> objects = new HashMap<>();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A refusal answered in the envelope with its code. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply other than an envelope. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A request: query and body fields in one map, uploaded files, the signed-in member. */
    static final class Req {
        String method;
        String path;
        String rawPath;
        String base;
        Headers headers;
        byte[] body;
        final Map<String, Object> params = new HashMap<>();
        final Map<String, Object[]> files = new LinkedHashMap<>();
        Map<String, Object> member;

        String param(String key) {
            return str(params.get(key));
        }

        long longParam(String key, long def) {
            String v = param(key);
            return v.isEmpty() ? def : (long) Double.parseDouble(v);
        }

        Map<String, Object> me() {
            if (member == null) {
                throw new Fail(501, "请先登录");
            }
            return member;
        }
    }

    public static void main(String[] args) throws IOException {
        verbose = true;
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server on http://127.0.0.1:" + port + " (seed " + seedDir().toAbsolutePath() + ")");
    }

    /**
     * Loads the seed and listens on 127.0.0.1:port (0 = any free port); returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        db = new LinkedHashMap<>();
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(seedDir(), "*.json")) {
            for (Path seed : new TreeSet<>(toList(seeds))) {
                db.putAll(map(Json.parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))));
            }
        }
        issued.clear();
        objects.clear();
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::exchange);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The last SMS code sent to a mobile, or the text of the picture code of a round_verify.
     */
    public static synchronized String sentCode(String mobileOrRoundVerify) {
        Object code = issued.get("sms:" + mobileOrRoundVerify);
        return str(code != null ? code : issued.get("verify:" + mobileOrRoundVerify));
    }

    /**
     * The data the server answers from (seed plus what was posted), to look at or change.
     */
    public static synchronized Map<String, Object> data() {
        return db;
    }

    private static Path seedDir() {
        return Paths.get(System.getProperty("stub.seed.dir", "stubs/server/seed"));
    }

    private static List<Path> toList(Iterable<Path> paths) {
        List<Path> list = new ArrayList<>();
        paths.forEach(list::add);
        return list;
    }

    // ------------------------------------------------------------------ dispatch

    private static void exchange(HttpExchange ex) throws IOException {
        Raw raw;
        String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + server.getAddress().getPort());
        try {
            Req r = read(ex, base);
            synchronized (StubServer.class) {
                Object memberId = issued.get("token:" + r.headers.getFirst("token"));
                if (memberId != null) {
                    r.member = find(list("members"), m -> str(m.get("member_id")).equals(str(memberId)));
                }
                Route route = ROUTES.get(key(r.path));
                Object out;
                try {
                    out = route != null ? route.handle(r) : objectStore(r);
                } catch (Fail f) {
                    out = envelope(f.code, f.getMessage(), null);
                }
                raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json; charset=utf-8",
                        Json.write(out).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            raw = new Raw(500, "application/json; charset=utf-8",
                    Json.write(envelope(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + raw.status);
        }
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private static Req read(HttpExchange ex, String base) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.rawPath = ex.getRequestURI().getRawPath();
        r.base = base;
        r.headers = ex.getRequestHeaders();
        try (InputStream in = ex.getRequestBody()) {
            r.body = readAll(in);
        }
        form(r.params, ex.getRequestURI().getRawQuery());
        String type = str(r.headers.getFirst("Content-Type"));
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            multipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (text.startsWith("{")) {
            try {
                r.params.putAll(map(Json.parse(text)));
            } catch (IllegalArgumentException ignored) {
                // not JSON after all: no fields
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(r.params, text);
        }
        return r;
    }

    private static void form(Map<String, Object> into, String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts become fields; file parts go to files as {content type, bytes, file name}. */
    private static void multipart(Req r, String boundary) {
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName == null) {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                String ct = headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
                r.files.put(name, new Object[]{ct.equals(headers) ? "application/octet-stream" : ct.trim(), bytes, fileName});
            }
        }
    }

    private static String attr(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String key(String path) {
        String k = path.toLowerCase(Locale.ROOT);
        while (k.endsWith("/")) {
            k = k.substring(0, k.length() - 1);
        }
        return k.endsWith(".html") ? k.substring(0, k.length() - 5) : k;
    }

    static void route(Route route, String... paths) {
        for (String path : paths) {
            ROUTES.put(key(path), route);
        }
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return envelope(200, "success", data);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(String name) {
        Object o = db.get(name);
        if (!(o instanceof List)) {
            o = new ArrayList<>();
            db.put(name, o);
        }
        return (List<Map<String, Object>>) o;
    }

    static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o == null ? "" : o.toString();
    }

    static Map<String, Object> find(List<Map<String, Object>> list, Predicate<Map<String, Object>> test) {
        for (Map<String, Object> m : list) {
            if (test.test(m)) {
                return m;
            }
        }
        return null;
    }

    static List<Map<String, Object>> filter(List<Map<String, Object>> list, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list) {
            if (test.test(m)) {
                out.add(m);
            }
        }
        return out;
    }

    /** One more than any id of that key given out since the start or standing in the list: no id is given twice. */
    static long nextId(List<Map<String, Object>> list, String idKey) {
        long max = (long) issued.getOrDefault("id:" + idKey, 0L);
        for (Map<String, Object> m : list) {
            max = Math.max(max, (long) Double.parseDouble("0" + str(m.get(idKey))));
        }
        issued.put("id:" + idKey, max + 1);
        return max + 1;
    }

    /** Newest first, size per page, pages from 1. */
    static Map<String, Object> page(List<Map<String, Object>> all, long page, long size, String totalKey) {
        List<Map<String, Object>> items = new ArrayList<>(all);
        java.util.Collections.reverse(items);
        size = Math.max(1, size);
        int from = (int) Math.min(items.size(), Math.max(0, (page - 1) * size));
        return obj(totalKey, (items.size() + size - 1) / size, "total", items.size(),
                "list", new ArrayList<>(items.subList(from, (int) Math.min(items.size(), from + size))));
    }

    static boolean inIds(Object id, String ids) {
        for (String one : ids.split(",")) {
            if (one.trim().equals(str(id))) {
                return true;
            }
        }
        return false;
    }

    static String require(Req r, String key, String msg) {
        String v = r.param(key);
        if (v.isEmpty()) {
            throw new Fail(400, msg);
        }
        return v;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(seconds * 1000));
    }

    static String random(int n, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return b.toString();
    }

    static String hmacSha1(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, Object> config() {
        return map(db.get("config"));
    }

    /** The value of a key of the config list (getConfigs). */
    static Object setting(String key) {
        Map<String, Object> entry = find(list("configs"), m -> key.equals(m.get("key")));
        return entry == null ? null : entry.get("value");
    }

    // ------------------------------------------------------------------ members

    /** The member as others may see it: all but the password. */
    static Map<String, Object> open(Map<String, Object> member) {
        Map<String, Object> m = new LinkedHashMap<>(member);
        m.remove("password");
        return m;
    }

    static Map<String, Object> byMobile(String mobile) {
        return mobile.isEmpty() ? null : find(list("members"), m -> mobile.equals(str(m.get("mobile"))));
    }

    static Map<String, Object> newMember(String mobile, String nickname) {
        List<Map<String, Object>> members = list("members");
        long id = nextId(members, "member_id");
        Map<String, Object> m = obj("member_id", id, "member_code", String.format("M%04d", id),
                "member_name", mobile.isEmpty() ? nickname : mobile, "member_nickname", nickname,
                "mobile", mobile, "password", "", "head_pic", "", "signature", "", "sex", 0L, "birthday", "",
                "point", 0L, "member_sn", String.format("%08d", id), "login_type", "", "channel_sources", "",
                "site_code", str(config().get("site_code")), "is_first_login", true,
                "sex_edit_time", null, "birthday_edit_time", null, "mobile_edit_time", null,
                "wb_edit_time", null, "wx_edit_time", null, "qq_edit_time", null, "other_info", new LinkedHashMap<>(),
                "is_certification", 0L, "member_real_name", "", "idcard_number", "", "pic_idcard_z", "", "pic_idcard_f", "");
        members.add(m);
        return m;
    }

    /** Signs the member in: a new token, and the member with it. */
    static Map<String, Object> signIn(Map<String, Object> member, String loginType) {
        String token = random(32, "0123456789abcdef");
        issued.put("token:" + token, str(member.get("member_id")));
        Map<String, Object> data = open(member);
        data.put("token", token);
        member.put("is_first_login", false);
        member.put("login_type", loginType);
        return envelope(200, "登录成功", data);
    }

    static void checkSms(String mobile, String code) {
        if (code.isEmpty() || !code.equals(str(issued.get("sms:" + mobile)))) {
            throw new Fail(400, "验证码错误");
        }
        issued.remove("sms:" + mobile);
    }

    static void checkPicture(Req r) {
        String round = r.param("round_verify");
        Object text = issued.remove("verify:" + round);
        if (round.isEmpty() || text == null || !str(text).equalsIgnoreCase(r.param("verify"))) {
            throw new Fail(400, "图形验证码错误");
        }
    }

    static Object sendSms(Req r) {
        String mobile = r.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(400, "手机号格式错误");
        }
        String code = random(6, "0123456789");
        issued.put("sms:" + mobile, code);
        System.out.println("[sms] " + mobile + " " + code);
        return envelope(200, "发送成功", null);
    }

    static String thirdKey(Object type) {
        switch (str(type)) {
            case "1": return "qq";
            case "2": return "wx";
            case "3": return "wb";
            default: throw new Fail(400, "不支持的登录方式");
        }
    }

    static String thirdId(Req r, String key) {
        String id = key.equals("wx") ? r.param("openid") : r.param(key + "openid");
        return id.isEmpty() ? r.param("uid") : id;
    }

    static Map<String, Object> otherInfo(Map<String, Object> member) {
        return map(member.computeIfAbsent("other_info", k -> new LinkedHashMap<>()));
    }

    static Map<String, Object> byThird(String key, String id) {
        return find(list("members"), m -> id.equals(str(map(otherInfo(m).get(key)).get("openid"))));
    }

    // ------------------------------------------------------------------ uploads

    static String store(String path, String type, byte[] bytes) {
        objects.put(path, new Object[]{type, bytes});
        return path;
    }

    static Object upload(Req r) {
        if (r.files.isEmpty()) {
            throw new Fail(400, "没有上传文件");
        }
        Object[] file = r.files.values().iterator().next();
        String name = str(file[2]).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = store("/uploads/" + random(12, "0123456789abcdef") + "-" + name, (String) file[0], (byte[]) file[1]);
        return envelope(200, "上传成功", obj("url", r.base + path, "path", path));
    }

    /** The upload config with a fresh object name and, for OSS, a signed policy. */
    static Object uploadConfig(Req r) throws Exception {
        Map<String, Object> c = new LinkedHashMap<>(map(config().get("upload")));
        String secret = str(c.remove("oss_secret"));
        String fileName = r.param("file_name").isEmpty() ? "file" : r.param("file_name");
        c.put("full_name", "upload/" + day(now()) + "/" + random(8, "0123456789abcdef") + "-" + fileName);
        String policy = Base64.getEncoder().encodeToString(Json.write(obj("expiration", now() + 3600,
                "conditions", List.of(obj("bucket", str(c.get("bucket")))))).getBytes(StandardCharsets.UTF_8));
        c.put("policy", policy);
        c.put("signature", hmacSha1(secret, policy));
        return ok(c);
    }

    /** GET serves stored bytes; PUT /bucket/key (S3) and a form POST to /bucket (OSS) store them. */
    static Object objectStore(Req r) throws Exception {
        Map<String, Object> c = map(config().get("upload"));
        if (r.method.equals("GET") && objects.containsKey(r.path)) {
            Object[] o = objects.get(r.path);
            return new Raw(200, (String) o[0], (byte[]) o[1]);
        }
        if (r.method.equals("PUT") && r.path.indexOf('/', 1) > 0) {
            String auth = str(r.headers.getFirst("Authorization"));
            StringBuilder amz = new StringBuilder();
            for (Map.Entry<String, String> h : new TreeMap<>(lower(r.headers)).entrySet()) {
                if (h.getKey().startsWith("x-amz-")) {
                    amz.append(h.getKey()).append(':').append(h.getValue()).append('\n');
                }
            }
            String toSign = "PUT\n" + str(r.headers.getFirst("Content-MD5")) + "\n" + str(r.headers.getFirst("Content-Type"))
                    + "\n" + str(r.headers.getFirst("Date")) + "\n" + amz + r.rawPath;
            // Only the header form of S3 signature version 2 is checked here. S3 itself also
            // accepts query-string presigned URLs and Signature Version 4 requests, which this
            // stub refuses with 403. S3 also reports errors as an XML document, not this
            // plain-text code.
            if (!auth.equals("AWS " + c.get("ecloud_accessKeyId") + ":" + hmacSha1(str(c.get("ecloud_secretAccessKey")), toSign))) {
                return new Raw(403, "text/plain", "SignatureDoesNotMatch".getBytes(StandardCharsets.UTF_8));
            }
            store(r.path, str(r.headers.getFirst("Content-Type")), r.body);
            // S3 answers a successful PUT with an ETag header. This stub sends status 200 with no
            // ETag and an empty body.
            return new Raw(200, "text/plain", new byte[0]);
        }
        if (r.method.equals("POST") && r.files.containsKey("file") && !r.param("key").isEmpty()) {
            // OSS also rejects a form whose policy has expired or whose fields break the policy
            // conditions. This stub compares only OSSAccessKeyId and the HMAC-SHA1 of the policy
            // text. It always answers 204, ignoring any success_action_status field, which OSS
            // honours.
            if (!r.param("OSSAccessKeyId").equals(str(c.get("accessid")))
                    || !r.param("signature").equals(hmacSha1(str(c.get("oss_secret")), r.param("policy")))) {
                return new Raw(403, "text/plain", "AccessDenied".getBytes(StandardCharsets.UTF_8));
            }
            Object[] file = r.files.get("file");
            store(r.path.replaceAll("/+$", "") + "/" + r.param("key"), (String) file[0], (byte[]) file[1]);
            return new Raw(204, "text/plain", new byte[0]);
        }
        return new Raw(404, "application/json; charset=utf-8",
                Json.write(envelope(404, "no such path: " + r.path, null)).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> lower(Headers headers) {
        Map<String, String> m = new HashMap<>();
        headers.forEach((k, v) -> m.put(k.toLowerCase(Locale.ROOT), String.join(",", v)));
        return m;
    }

    static byte[] picture(String text) throws IOException {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(text, 14, 29);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ messages

    static boolean noticeRead(Map<String, Object> me, Map<String, Object> notice) {
        return list("notice_reads").stream().anyMatch(x -> str(x.get("member_id")).equals(str(me.get("member_id")))
                && str(x.get("notice_id")).equals(str(notice.get("id"))));
    }

    static void readNotice(Map<String, Object> me, Map<String, Object> notice) {
        if (!noticeRead(me, notice)) {
            list("notice_reads").add(obj("member_id", me.get("member_id"), "notice_id", notice.get("id")));
        }
    }

    static List<Map<String, Object>> notices(Map<String, Object> me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : list("notices")) {
            Map<String, Object> copy = new LinkedHashMap<>(n);
            copy.put("status", noticeRead(me, n) ? 1L : 0L);
            out.add(copy);
        }
        return out;
    }

    static List<Map<String, Object>> mine(String collection, Map<String, Object> me) {
        return filter(list(collection), m -> str(m.get("member_id")).equals(str(me.get("member_id"))));
    }

    /** Marks the member's reminds read: those in ids ("1,2"), or all when ids is empty. */
    static Object readReminds(Req r) {
        String ids = r.param("ids").isEmpty() ? r.param("id") : r.param("ids");
        for (Map<String, Object> m : mine("reminds", r.me())) {
            if (ids.isEmpty() || inIds(m.get("id"), ids)) {
                m.put("status", 1L);
            }
        }
        return ok(null);
    }

    static Object follow(Req r, boolean on) {
        Map<String, Object> me = r.me();
        String target = require(r, "member_id", "请选择要关注的用户");
        if (target.equals(str(me.get("member_id"))) || find(list("members"), m -> target.equals(str(m.get("member_id")))) == null) {
            throw new Fail(400, "用户不存在");
        }
        List<Map<String, Object>> focus = list("focus");
        Map<String, Object> pair = find(focus, f -> str(f.get("member_id")).equals(str(me.get("member_id"))) && str(f.get("focus_id")).equals(target));
        if (on && pair == null) {
            focus.add(obj("member_id", me.get("member_id"), "focus_id", Long.valueOf(target)));
        } else if (!on && pair != null) {
            focus.remove(pair);
        }
        return envelope(200, on ? "关注成功" : "已取消关注", null);
    }

    static long focusCount(Object memberId, String side) {
        return list("focus").stream().filter(f -> str(f.get(side)).equals(str(memberId))).count();
    }

    static Object bindMobile(Req r) {
        Map<String, Object> me = r.me();
        String mobile = require(r, "mobile", "请输入手机号");
        checkSms(mobile, r.param("code"));
        Map<String, Object> other = byMobile(mobile);
        if (other != null && other != me) {
            throw new Fail(400, "该手机号已被绑定");
        }
        me.put("mobile", mobile);
        me.put("mobile_edit_time", now());
        return envelope(200, "绑定成功", open(me));
    }

    static Object thirdLogin(Req r) {
        String key = thirdKey(r.params.get("type"));
        String id = thirdId(r, key);
        if (id.isEmpty()) {
            throw new Fail(400, "缺少第三方账号");
        }
        Map<String, Object> member = byThird(key, id);
        if (member == null) {
            member = newMember("", r.param("member_nickname"));
            member.put("head_pic", r.param("head_pic"));
            member.put("sex", r.longParam("sex", 0));
            otherInfo(member).put(key, obj("openid", id, "nick_name", r.param("member_nickname")));
            member.put(key + "_edit_time", now());
        }
        return signIn(member, key);
    }

    // ------------------------------------------------------------------ routes

    static {
        // start-up
        route(r -> ok(config().get("start_config")), "/member/Login/getStartConfig", "/member/Login/getStartConfigNew");
        route(r -> ok(obj("domain", r.base, "reload_time", config().get("reload_time"), "site_code", config().get("site_code"),
                "forbidden_do", setting("forbidden_do"), "forbidden_tips", setting("forbidden_tips"),
                "forbidden_image", setting("forbidden_image"))), "/api/Appconf/getConfig");
        route(r -> ok(obj("data", list("configs"))), "/api/Configs/getConfigs");
        route(r -> ok(config().get("share_poster")), "/tenma01fx_share/playBill/details");
        route(r -> {
            Map<String, Object> latest = map(config().get("latest_version"));
            String[] sent = r.param("version").split("\\D+");
            String[] have = str(latest.get("version")).split("\\D+");
            for (int i = 0; i < Math.max(sent.length, have.length); i++) {
                long a = i < sent.length && !sent[i].isEmpty() ? Long.parseLong(sent[i]) : 0;
                long b = i < have.length && !have[i].isEmpty() ? Long.parseLong(have[i]) : 0;
                if (a != b) {
                    return a < b ? envelope(200, "发现新版本", latest) : envelope(200, "已经是最新版本", null);
                }
            }
            return envelope(200, "已经是最新版本", null);
        }, "/api/system/checkUpdateClient");
        route(r -> {
            String type = require(r, "type", "缺少类型");
            Map<String, Object> counts = map(db.computeIfAbsent("downloads", k -> new LinkedHashMap<>()));
            counts.put(type, Long.parseLong("0" + str(counts.get(type))) + 1);
            return ok(obj("type", type, "num", counts.get(type)));
        }, "/api/Downloads/plus");

        // login and codes
        route(r -> {
            String mobile = require(r, "mobile", "请输入手机号");
            if (!r.param("round_verify").isEmpty()) {
                checkPicture(r);
            }
            String code = r.param("code");
            String password = r.param("password");
            if (code.isEmpty() && password.isEmpty()) {
                throw new Fail(400, "请输入验证码或密码");
            }
            Map<String, Object> member = byMobile(mobile);
            if (!code.isEmpty()) {
                checkSms(mobile, code);
            }
            if (!password.isEmpty() && (member == null || !password.equals(str(member.get("password"))))) {
                throw new Fail(400, member == null ? "用户不存在" : "密码错误");
            }
            if (member == null) {
                member = newMember(mobile, "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            }
            return signIn(member, code.isEmpty() ? "password" : "mobile");
        }, "/member/login/login");
        route(StubServer::sendSms, "/member/member/sendMsg");
        route(r -> {
            checkPicture(r);
            return sendSms(r);
        }, "/member/member/sendMsgV2");
        route(r -> {
            String round = require(r, "round_verify", "缺少round_verify");
            String text = random(4, "23456789ABCDEFGHJKLMNPQRSTUVWXYZ");
            issued.put("verify:" + round, text);
            System.out.println("[verify] " + round + " " + text);
            return new Raw(200, "image/png", picture(text));
        }, "/member/member/getVerify", "/member/login/getVerify");
        route(StubServer::thirdLogin, "/Member/login/anotherLoginV2", "/Member/login/anotherLogin");
        route(r -> {
            Map<String, Object> member = r.member != null ? r.member : byMobile(r.param("mobile"));
            if (member == null) {
                throw new Fail(400, "用户不存在");
            }
            member.put("password", require(r, "password", "请输入密码"));
            return envelope(200, "密码修改成功", null);
        }, "/member/member/updatePass");

        // the member
        route(r -> {
            Map<String, Object> data = open(r.me());
            data.put("point_config", config().get("point_config"));
            return ok(data);
        }, "/member/Member/getMemberInfo");
        route(r -> {
            Map<String, Object> other = find(list("members"), m -> str(m.get("member_id")).equals(r.param("member_id")));
            if (other == null) {
                throw new Fail(400, "用户不存在");
            }
            Map<String, Object> data = obj("member_id", other.get("member_id"), "member_nickname", other.get("member_nickname"),
                    "head_pic", other.get("head_pic"), "sex", other.get("sex"), "signature", other.get("signature"),
                    "birthday", other.get("birthday"), "address", other.get("address"),
                    "focus_count", focusCount(other.get("member_id"), "member_id"), "follow_count", focusCount(other.get("member_id"), "focus_id"),
                    "is_focus", r.member != null && find(list("focus"), f -> str(f.get("member_id")).equals(str(r.member.get("member_id")))
                            && str(f.get("focus_id")).equals(str(other.get("member_id")))) != null ? 1L : 0L);
            return ok(data);
        }, "/member/Member/getOtherMemberInfo");
        route(r -> follow(r, true), "/member/Focus/focusOn");
        route(r -> follow(r, false), "/member/Focus/focusOff");
        route(StubServer::bindMobile, "/member/member/bindMobile", "/Member/member/changeMobile");
        route(r -> {
            Map<String, Object> me = r.me();
            String key = thirdKey(r.params.get("type"));
            String id = thirdId(r, key);
            Map<String, Object> other = byThird(key, id);
            if (id.isEmpty() || (other != null && other != me)) {
                throw new Fail(400, id.isEmpty() ? "缺少第三方账号" : "该账号已被其他用户绑定");
            }
            String nick = r.param("nick_name").isEmpty() ? r.param("member_nickname") : r.param("nick_name");
            otherInfo(me).put(key, obj("openid", id, "nick_name", nick));
            me.put(key + "_edit_time", now());
            return envelope(200, "绑定成功", null);
        }, "/Member/login/bindOtherLoginInfo");
        route(r -> {
            Map<String, Object> me = r.me();
            String key = thirdKey(r.params.get("type"));
            otherInfo(me).remove(key);
            me.put(key + "_edit_time", null);
            return envelope(200, "已解除绑定", null);
        }, "/Member/Login/cancelBindInfo");
        route(r -> {
            Map<String, Object> me = r.me();
            String today = day(now());
            if (today.equals(me.get("sign_date"))) {
                throw new Fail(400, "今天已经签到过了");
            }
            long days = day(now() - 86400).equals(me.get("sign_date")) ? Long.parseLong("0" + str(me.get("sign_num"))) + 1 : 1;
            me.put("sign_date", today);
            me.put("sign_num", days);
            me.put("point", Long.parseLong("0" + str(me.get("point"))) + Long.parseLong("0" + str(map(config().get("point_config")).get("sign"))));
            return envelope(200, "签到成功", obj("today_is_sign", true, "sign_num", days, "point", me.get("point")));
        }, "/member/Member/memberPointSign");
        route(r -> {
            Map<String, Object> me = r.me();
            return ok(obj("today_is_sign", day(now()).equals(me.get("sign_date")), "sign_num", me.containsKey("sign_num") ? me.get("sign_num") : 0L));
        }, "/member/Member/getMemberPointSign");
        route(r -> ok(config().get("member_check")), "/api/system/getMemberCheck");
        route(r -> {
            Map<String, Object> me = r.me();
            me.put("member_real_name", require(r, "member_real_name", "请输入真实姓名"));
            me.put("idcard_number", require(r, "idcard_number", "请输入身份证号"));
            me.put("pic_idcard_z", r.param("pic_idcard_z"));
            me.put("pic_idcard_f", r.param("pic_idcard_f"));
            me.put("is_certification", 1L);
            return envelope(200, "提交成功，等待审核", null);
        }, "/member/member/putCertificationdata");
        route(r -> {
            Map<String, Object> me = r.me();
            return ok(obj("is_certification", me.get("is_certification"), "member_real_name", me.get("member_real_name"),
                    "idcard_number", me.get("idcard_number"), "pic_idcard_z", me.get("pic_idcard_z"), "pic_idcard_f", me.get("pic_idcard_f")));
        }, "/member/Member/getMemberCheck");
        route(r -> {
            r.me().put("is_certification", r.longParam("status", 0));
            return ok(null);
        }, "/member/Member/updateMemberCheckStatus");

        // addresses
        route(r -> ok(obj("list", mine("addresses", r.me()))), "/member/member/getShippingaddresslist");
        route(r -> {
            Map<String, Object> me = r.me();
            List<Map<String, Object>> addresses = list("addresses");
            Map<String, Object> address;
            if (r.param("id").isEmpty()) {
                address = obj("id", nextId(addresses, "id"), "member_id", me.get("member_id"));
            } else {
                address = find(mine("addresses", me), a -> str(a.get("id")).equals(r.param("id")));
                if (address == null) {
                    throw new Fail(400, "地址不存在");
                }
            }
            address.put("real_name", require(r, "real_name", "请输入收货人"));
            address.put("mobile", require(r, "mobile", "请输入手机号"));
            address.put("province", r.param("province"));
            address.put("city", r.param("city"));
            address.put("district", r.param("district"));
            address.put("details", require(r, "details", "请输入详细地址"));
            address.put("is_default", r.longParam("is_default", 0));
            if (r.longParam("is_default", 0) == 1) {
                mine("addresses", me).forEach(a -> a.put("is_default", 0L));
                address.put("is_default", 1L);
            }
            if (!addresses.contains(address)) {
                addresses.add(address);
            }
            return envelope(200, "保存成功", address);
        }, "/member/member/addEditaddress");
        route(r -> {
            Map<String, Object> address = find(mine("addresses", r.me()), a -> str(a.get("id")).equals(r.param("id")));
            if (address == null) {
                throw new Fail(400, "地址不存在");
            }
            list("addresses").remove(address);
            return envelope(200, "删除成功", null);
        }, "/member/member/addressStatus");

        // favourites and footprints
        route(r -> {
            Map<String, Object> me = r.me();
            return ok(obj("starNum", mine("stars", me).size(), "footprintNum", mine("footprints", me).size(),
                    "focus_count", focusCount(me.get("member_id"), "member_id"), "follow_count", focusCount(me.get("member_id"), "focus_id")));
        }, "/member/memberstar/countStarAndFootprint");
        route(r -> {
            List<Map<String, Object>> stars = filter(mine("stars", r.me()), s -> r.param("type").isEmpty() || r.param("type").equals(str(s.get("type"))));
            return ok(page(stars, r.longParam("index", 1), r.longParam("page_size", 20), "totla_page"));
        }, "/Member/Memberstar/getStarList");
        route(r -> {
            List<Map<String, Object>> mine = mine("footprints", r.me());
            Map<String, Object> data = page(mine, r.longParam("index", 1), r.longParam("page_size", 20), "totla_page");
            TreeSet<String> days = new TreeSet<>(java.util.Collections.reverseOrder());
            mine.forEach(f -> days.add(day(Long.parseLong("0" + str(f.get("create_time"))))));
            data.put("time_list", new ArrayList<>(days));
            return ok(data);
        }, "/Member/Memberfootprint/getFootprintList");
        route(r -> {
            String ids = require(r, "star_id", "请选择要删除的收藏");
            list("stars").removeAll(filter(mine("stars", r.me()), s -> inIds(s.get("star_id"), ids)));
            return envelope(200, "删除成功", null);
        }, "/member/Memberstar/deleteStar");
        route(r -> {
            list("stars").removeAll(filter(mine("stars", r.me()), s -> r.param("type").isEmpty() || r.param("type").equals(str(s.get("type")))));
            return envelope(200, "删除成功", null);
        }, "/member/Memberstar/clearStar");
        route(r -> {
            String ids = require(r, "footprint_id", "请选择要删除的足迹");
            list("footprints").removeAll(filter(mine("footprints", r.me()), f -> inIds(f.get("footprint_id"), ids)));
            return envelope(200, "删除成功", null);
        }, "/member/Memberfootprint/deleteFootprint");
        route(r -> {
            list("footprints").removeAll(mine("footprints", r.me()));
            return envelope(200, "删除成功", null);
        }, "/member/Memberfootprint/clearFootprint");

        // messages
        route(r -> ok(page(notices(r.me()), r.longParam("page", 1), r.longParam("page_size", 10), "total_page")),
                "/member/Membermessagepush/GetNoticeList", "/member/membermessagepush/messageList");
        route(r -> ok(page(mine("reminds", r.me()), r.longParam("page", 1), r.longParam("page_size", 10), "total_page")),
                "/member/Membermessagepush/getRemindList");
        route(r -> {
            Map<String, Object> notice = find(list("notices"), n -> str(n.get("id")).equals(r.param("message_id")));
            if (notice == null) {
                throw new Fail(400, "消息不存在");
            }
            readNotice(r.me(), notice);
            return ok(null);
        }, "/member/Membermessagepush/MarkReadingStatus");
        route(r -> {
            list("notices").forEach(n -> readNotice(r.me(), n));
            return ok(null);
        }, "/member/Membermessagepush/readNoticeList");
        route(StubServer::readReminds, "/member/Membermessagepush/remindReading", "/member/Msgcenter/readMsgsList");
        route(r -> {
            Map<String, Object> me = r.me();
            Map<String, Long> byType = new TreeMap<>();
            mine("reminds", me).stream().filter(m -> !str(m.get("status")).equals("1"))
                    .forEach(m -> byType.merge(str(m.get("type")), 1L, Long::sum));
            List<Object> counts = new ArrayList<>();
            byType.forEach((type, num) -> counts.add(obj("type", Long.parseLong(type), "num", num)));
            counts.add(obj("type", 99L, "num", notices(me).stream().filter(n -> str(n.get("status")).equals("0")).count()));
            return ok(obj("count_arr", counts));
        }, "/member/Msgcenter/getAllCount");
        route(r -> {
            Map<String, Object> me = r.me();
            long unread = mine("reminds", me).stream().filter(m -> !str(m.get("status")).equals("1")).count()
                    + notices(me).stream().filter(n -> str(n.get("status")).equals("0")).count();
            return ok(obj("count", unread));
        }, "/member/Membermessagepush/MessageCount");
        route(r -> ok(obj("style", r.me().getOrDefault("message_style", config().get("message_style")))), "/member/Msgcenter/getStyle");
        route(r -> {
            require(r, "style", "缺少样式");
            r.me().put("message_style", r.params.get("style"));
            return ok(null);
        }, "/member/Msgcenter/setStyle");
        route(r -> {
            r.me().put("remind_settings", new LinkedHashMap<>(r.params));
            return ok(null);
        }, "/system/Membermessagepush/setRemindMessage");

        // invites
        route(r -> ok(obj("data", config().get("invite_configs"))), "/api/Invite/getConfigs");
        route(r -> {
            Map<String, Object> me = r.me();
            String code = require(r, "invite_code", "请输入邀请码");
            Map<String, Object> inviter = find(list("members"), m -> code.equalsIgnoreCase(str(m.get("member_code"))));
            if (inviter == null || inviter == me) {
                throw new Fail(400, "邀请码无效");
            }
            if (find(list("invites"), i -> str(i.get("member_id")).equals(str(me.get("member_id")))) != null) {
                throw new Fail(400, "已经填写过邀请码");
            }
            list("invites").add(obj("member_id", me.get("member_id"), "inviter_id", inviter.get("member_id"), "create_time", now()));
            return envelope(200, "邀请成功", null);
        }, "/api/Invite/addInvite");
        route(r -> {
            Map<String, Object> me = r.me();
            return ok(obj("invite_code", me.get("member_code"),
                    "invite_num", filter(list("invites"), i -> str(i.get("inviter_id")).equals(str(me.get("member_id")))).size()));
        }, "/api/Invite/getMyinviteInfo");
        route(r -> {
            Map<String, Object> unit = find(list("units"), u -> str(u.get("unit_id")).equals(r.param("unit_id")));
            if (unit == null) {
                throw new Fail(400, "单位不存在");
            }
            return ok(obj("invite_code", unit.get("invite_code")));
        }, "/api/Invite/getUnitInviteCode");

        // pages, articles, lists of the seed
        route(r -> ok(config().get("member_page")), "/api/Memberpage/getMemberpageOne");
        route(r -> ok(config().get("personal_config")), "/member/Personal/getConfigList");
        route(r -> ok(map(db.get("articles")).get("relief")), "/Member/Article/getReliefArticle");
        route(r -> ok(map(db.get("articles")).get("privacy")), "/Member/Article/getPrivacyArticle");
        route(r -> ok(map(db.get("articles")).get("about_us")), "/Member/Article/getAboutUsArticle");
        route(r -> ok(list("adv")), "/member/adv/getAdvList");
        route(r -> ok(obj("list", list("popups"))), "/Api/Popup/getPopupList");
        route(r -> ok(config().get("background")), "/api/system/getBackGroupPic");
        route(r -> new Raw(200, "application/json; charset=utf-8", Json.write(db.get("region")).getBytes(StandardCharsets.UTF_8)),
                "/public/jsonData/region.json");
        route(r -> {
            String content = require(r, "content", "请输入反馈内容");
            List<Map<String, Object>> opinions = list("opinions");
            long id = nextId(opinions, "id");
            Map<String, Object> opinion = new LinkedHashMap<>(r.params);
            opinion.put("id", id);
            opinion.put("content", content);
            opinion.put("member_id", r.member == null ? null : r.member.get("member_id"));
            opinion.put("create_time", now());
            opinions.add(opinion);
            return envelope(200, "提交成功", obj("id", id));
        }, "/Member/Memberopinion/addOpinionInfo");
        route(r -> {
            Map<String, Object> location = new LinkedHashMap<>(r.params);
            location.put("member_id", r.me().get("member_id"));
            location.put("create_time", now());
            list("locations").add(location);
            return ok(null);
        }, "/system/Member/addLocationInfo");

        // uploads
        route(StubServer::upload, "/api/Upload/fileUpload", "/api/Upload/imgUpload");
        route(StubServer::uploadConfig, "/api/Upload/getUploadConfig", "/api/Upload/uploadConfigV2");
        route(r -> {
            String videoId = random(32, "0123456789abcdef");
            String auth = random(40, "0123456789abcdefghijklmnopqrstuvwxyz");
            issued.put("vod:" + auth, videoId);
            list("videos").add(obj("VideoId", videoId, "title", r.param("title"), "file_name", r.param("file_name"),
                    "template_groupId", r.param("template_groupId"), "url", ""));
            return ok(obj("UploadAddress", r.base + "/vod/upload", "UploadAuth", auth, "VideoId", videoId));
        }, "/system/Vodvideo/createUploadVideo");
        route(r -> {
            Object videoId = issued.remove("vod:" + str(r.headers.getFirst("X-Upload-Auth")));
            if (videoId == null) {
                return new Raw(403, "application/json; charset=utf-8",
                        Json.write(obj("Code", "Forbidden", "Message", "unknown upload auth")).getBytes(StandardCharsets.UTF_8));
            }
            String name = URLDecoder.decode(str(r.headers.getFirst("X-File-Name")), "UTF-8");
            String type = URLConnection.guessContentTypeFromName(name);
            String path = store("/vod/" + videoId, type == null ? "application/octet-stream" : type, r.body);
            find(list("videos"), v -> videoId.equals(v.get("VideoId"))).put("url", r.base + path);
            return obj("VideoId", videoId);
        }, "/vod/upload");

        // each part's own routes (stubserver/<Part>Routes.java, a static register()), one line each
        DiscoverRoutes.register();
        WebRoutes.register();
        NewsRoutes.register();
        CommentRoutes.register();
        DiscloseRoutes.register();
        UserCenterRoutes.register();
        LiveRoutes.register();
    }

    private StubServer() {
    }
}
