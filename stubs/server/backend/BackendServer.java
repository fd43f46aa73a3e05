/*
 * Stand-in for the app's own backend, which can't be had here: a small working replacement of
 * the paths the app calls, on one HTTPS server for every host name the app names (the build's
 * hosts file points them at this machine). Plain Java, no dependencies; its state lives in memory.
 *
 * Run: java -cp target/classes backend.BackendServer <keystore.p12> <settings.properties>
 * The settings file is read on every request: imageCode=true asks for an image code before an
 * SMS; version, minversion and verdesc describe the newest app. SMS and image codes are written
 * to standard output, as is each request (with its user and push token). It stops when its
 * standard input closes.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer implements HttpHandler {
    private static final long RESEND_MILLIS = 60 * 1000L;
    private static final long CODE_VALID_MILLIS = 10 * 60 * 1000L;
    private static final String APK_PATH = "/download/zhongkao.apk";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern NAME_CHARS = Pattern.compile("[A-Za-z0-9_\\u4e00-\\u9fa5]+");
    private static final Pattern CJK = Pattern.compile(".*[\\u4e00-\\u9fa5].*");

    static class User {
        int uid;
        String uname, passwd, email, mobile, apiKey, grade = "", subcity = "";
        final List<String> openAccounts = new ArrayList<String>();

        Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("uid", String.valueOf(uid));
            m.put("uname", uname);
            m.put("email", email);
            m.put("mobile", mobile);
            m.put("api_key", apiKey);
            m.put("grade", grade);
            m.put("subcity", subcity);
            m.put("ismob", mobile == null ? 0 : 1);
            m.put("isyouke", 0);
            return m;
        }
    }

    static class SmsCode {
        final String code;
        final long sentAt;

        SmsCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private final String mSettingsFile;
    private final SecureRandom mRandom = new SecureRandom();
    private final List<User> mUsers = new ArrayList<User>();
    private final Map<String, SmsCode> mSmsCodes = new HashMap<String, SmsCode>();
    private final Map<String, Map<String, String>> mTokens = new HashMap<String, Map<String, String>>();
    private String mImageCode;

    BackendServer(String settingsFile) {
        mSettingsFile = settingsFile;
    }

    public static void main(String[] args) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new BackendServer(args.length > 1 ? args[1] : "server.properties"));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("listening on https://127.0.0.1:443");
        // Ends with whoever started it.
        while (System.in.read() != -1) {
        }
        server.stop(0);
        System.exit(0);
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    private Properties settings() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(mSettingsFile)) {
            p.load(in);
        } catch (IOException e) {
            // No settings file: the defaults below.
        }
        return p;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                User caller = caller(exchange, params);
                log(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path
                        + " user=" + (caller == null ? "-" : caller.uid)
                        + (params.containsKey("token") ? " token=" + params.get("token") : ""));
                route(exchange, path, params, caller);
            }
        } catch (RuntimeException e) {
            log("error " + e);
            send(exchange, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> p, User caller) throws IOException {
        if (path.equals("/user/vip/ifchcode")) {
            json(ex, state(imageCodeRequired() ? 1 : 0));
        } else if (path.equals("/user/vip/chcode")) {
            mImageCode = digits(4);
            log("IMAGE CODE " + mImageCode);
            send(ex, 200, "image/png", codeImage(mImageCode));
        } else if (path.equals("/user/vip/sendcode")) {
            json(ex, state(sendCode(p.get("mobile"), p.get("type"), p.get("chcode"), caller)));
        } else if (path.equals("/user/vip/checkCode")) {
            json(ex, state(checkCode(p.get("mobile"), p.get("chkcode"), "1".equals(p.get("isbind")) ? caller : null)));
        } else if (path.equals("/user/login/modpwd")) {
            json(ex, modifyPassword(p.get("mobile"), p.get("chkcode"), p.get("newpwd")));
        } else if (path.equals("/user/register/mobileReg")) {
            json(ex, registerByMobile(p));
        } else if (path.equals("/user/register")) {
            json(ex, registerOpenAccount(p));
        } else if (path.equals("/user/login")) {
            json(ex, login(p.get("uname"), p.get("passwd")));
        } else if (path.equals("/user/login/isbind")) {
            json(ex, isBind(p.get("openid"), p.get("type")));
        } else if (path.equals("/user/info/get")) {
            json(ex, caller == null ? error(-1, 401, "未登录") : userResult(caller));
        } else if (path.equals("/user/info/mobEdit")) {
            json(ex, editInfo(caller, p.get("subcity"), p.get("grade")));
        } else if (path.equals("/user/version/android")) {
            json(ex, version());
        } else if (path.equals(APK_PATH)) {
            send(ex, 200, "application/vnd.android.package-archive", apk());
        } else if (path.startsWith("/zhongkao/token/")) {
            json(ex, token(path.substring("/zhongkao/token/".length()), p));
        } else if (path.startsWith("/atth/u/") && path.endsWith(".png")) {
            String name = path.substring("/atth/u/".length(), path.length() - 4);
            int size = Integer.parseInt(name.substring(name.indexOf('_') + 1));
            send(ex, 200, "image/png", png(solid(size, size, 0xFF43A047)));
        } else if (path.startsWith("/zhongkao/volunteer/")) {
            send(ex, 200, "text/html; charset=utf-8", volunteerPage(path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean imageCodeRequired() {
        return Boolean.parseBoolean(settings().getProperty("imageCode", "false"));
    }

    /** 100 sent; 101 mobile taken; 102 too soon; 103 no user has it (recovery); 105 image code. */
    private int sendCode(String mobile, String type, String chcode, User caller) {
        if (imageCodeRequired() && (chcode == null || !chcode.equals(mImageCode))) {
            return 105;
        }
        User owner = findUser(mobile);
        if ("5".equals(type) && owner != null) {
            return 101;
        }
        if (!"5".equals(type) && !"20".equals(type) && owner != null && owner != caller) {
            return 101;
        }
        if ("20".equals(type) && owner == null) {
            return 103;
        }
        SmsCode last = mSmsCodes.get(mobile);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < RESEND_MILLIS) {
            return 102;
        }
        String code = digits(6);
        mSmsCodes.put(mobile, new SmsCode(code, now));
        mImageCode = null;
        log("SMS to " + mobile + ": 您的验证码是" + code + "，10分钟内有效。");
        return 100;
    }

    /** 100 right (and, for a bind, the mobile is the user's now); 101 wrong or none; 102 expired. */
    private int checkCode(String mobile, String code, User bindTo) {
        SmsCode sent = mSmsCodes.get(mobile);
        if (sent == null || !sent.code.equals(code)) {
            return 101;
        }
        if (System.currentTimeMillis() - sent.sentAt > CODE_VALID_MILLIS) {
            return 102;
        }
        if (bindTo != null) {
            bindTo.mobile = mobile;
        }
        return 100;
    }

    private Map<String, Object> modifyPassword(String mobile, String code, String newPassword) {
        User user = findUser(mobile);
        if (user == null) {
            return error(-2, 0, "该手机号未注册");
        }
        if (checkCode(mobile, code, null) != 100) {
            return error(-1, 0, "验证码不正确或已过期");
        }
        if (newPassword == null || newPassword.length() < 6) {
            return error(-31, 0, "密码不能少于6位");
        }
        user.passwd = newPassword;
        mSmsCodes.remove(mobile);
        return state(1);
    }

    /** The name, e-mail and password rules of both register paths, as a state, or 0 when all pass. */
    private int accountRule(String name, String password, String email, boolean checkEmail) {
        if (name == null || !NAME_CHARS.matcher(name).matches()) {
            return -12;
        }
        if (CJK.matcher(name).matches()) {
            if (name.length() < 2 || name.length() > 7) {
                return -41;
            }
        } else if (name.length() < 4 || name.length() > 7) {
            return -11;
        }
        for (User u : mUsers) {
            if (u.uname.equals(name)) {
                return -13;
            }
        }
        if (checkEmail) {
            if (email == null || !EMAIL.matcher(email).matches()) {
                return -21;
            }
            for (User u : mUsers) {
                if (email.equalsIgnoreCase(u.email)) {
                    return -23;
                }
            }
        }
        if (password == null || password.length() < 6) {
            return -31;
        }
        return 0;
    }

    private Map<String, Object> registerByMobile(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (findUser(mobile) != null) {
            return error(-51, 0, "该手机号已注册");
        }
        if (checkCode(mobile, p.get("chkcode"), null) != 100) {
            return error(-52, 0, "验证码不正确或已过期");
        }
        int rule = accountRule(p.get("uname"), p.get("passwd"), null, false);
        if (rule != 0) {
            return error(rule, 0, "注册失败");
        }
        User user = newUser(p.get("uname"), p.get("passwd"), null);
        user.mobile = mobile;
        mSmsCodes.remove(mobile);
        return userResult(user);
    }

    private Map<String, Object> registerOpenAccount(Map<String, String> p) {
        int rule = accountRule(p.get("uname"), p.get("passwd"), p.get("email"), true);
        if (rule != 0) {
            return error(rule, 0, "注册失败");
        }
        if ("1".equals(p.get("isbind"))) {
            if (isEmpty(p.get("opentoken"))) {
                return error(-42, 0, "第三方帐户token不能为空");
            }
            if (isEmpty(p.get("openid"))) {
                return error(-43, 0, "第三方帐户id不能为空");
            }
            if (isEmpty(p.get("openuname"))) {
                return error(-44, 0, "第三方帐户昵称不能为空");
            }
        }
        User user = newUser(p.get("uname"), p.get("passwd"), p.get("email"));
        if (p.get("address") != null && p.get("grade") != null) {
            user.subcity = p.get("address");
            user.grade = p.get("grade");
        }
        if ("1".equals(p.get("isbind"))) {
            user.openAccounts.add(p.get("opentype") + ":" + p.get("openid"));
        }
        return userResult(user);
    }

    private Map<String, Object> login(String name, String password) {
        for (User u : mUsers) {
            if ((u.uname.equals(name) || (u.mobile != null && u.mobile.equals(name))) && u.passwd.equals(password)) {
                return userResult(u);
            }
        }
        return error(-1, 0, "用户名或密码错误");
    }

    private Map<String, Object> isBind(String openId, String type) {
        if (isEmpty(openId) || isEmpty(type)) {
            return error(-1, 0, "参数提交错误");
        }
        for (User u : mUsers) {
            if (u.openAccounts.contains(type + ":" + openId)) {
                return userResult(u);
            }
        }
        return state(0);
    }

    private Map<String, Object> editInfo(User caller, String subcity, String grade) {
        if (caller == null) {
            return error(-1, 401, "未登录");
        }
        caller.subcity = subcity;
        caller.grade = grade;
        return userResult(caller);
    }

    private Map<String, Object> version() {
        Properties s = settings();
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        res.put("url", "https://mp.service.example" + APK_PATH);
        res.put("version", Integer.parseInt(s.getProperty("version", "1")));
        res.put("minversion", Integer.parseInt(s.getProperty("minversion", "1")));
        res.put("verdesc", s.getProperty("verdesc", "修复已知问题"));
        Map<String, Object> result = state(1);
        result.put("res", res);
        return result;
    }

    /** async keeps the token's record; get answers its flags (true when unknown); offline marks it. */
    private Map<String, Object> token(String action, Map<String, String> p) {
        String token = p.get("token");
        if (isEmpty(token)) {
            return error(-1, 0, "token不能为空");
        }
        Map<String, String> record = mTokens.get(token);
        if (action.startsWith("async")) {
            if (record == null) {
                record = new HashMap<String, String>();
                mTokens.put(token, record);
            }
            record.putAll(p);
            record.put("online", "1");
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("state", "1");
            return result;
        } else if (action.startsWith("get")) {
            Map<String, Object> res = new LinkedHashMap<String, Object>();
            res.put("commflag", record == null || !"0".equals(record.get("commflag")));
            res.put("remindflag", record == null || !"0".equals(record.get("remindflag")));
            Map<String, Object> result = state(1);
            result.put("res", res);
            return result;
        } else if (action.startsWith("offline")) {
            if (record != null) {
                record.put("online", "0");
            }
            return state(1);
        }
        return error(-1, 404, "未知操作");
    }

    private static String volunteerPage(String path) {
        if (path.equals("/zhongkao/volunteer/")) {
            return "<html><head><title>志愿</title></head><body><h1>志愿填报</h1>"
                    + "<a href=\"https://mp.exam-app.example/zhongkao/volunteer/schools\">学校列表</a></body></html>";
        }
        return "<html><head><title>学校列表</title></head><body><h1>学校列表</h1></body></html>";
    }

    private User newUser(String name, String password, String email) {
        User user = new User();
        user.uid = mUsers.size() + 1;
        user.uname = name;
        user.passwd = password;
        user.email = email;
        user.apiKey = UUID.randomUUID().toString().replace("-", "");
        mUsers.add(user);
        return user;
    }

    private User findUser(String mobile) {
        for (User u : mUsers) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The user of "Authorization: OAuth <api_key>", or of an api_key parameter. */
    private User caller(HttpExchange ex, Map<String, String> params) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String key = auth != null && auth.startsWith("OAuth ") ? auth.substring(6).trim() : params.get("api_key");
        for (User u : mUsers) {
            if (u.apiKey.equals(key)) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, Object> state(long state) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("state", state);
        return m;
    }

    private static Map<String, Object> error(long state, int errcode, String errmsg) {
        Map<String, Object> m = state(state);
        m.put("errcode", errcode);
        m.put("errmsg", errmsg);
        return m;
    }

    private static Map<String, Object> userResult(User user) {
        Map<String, Object> m = state(1);
        m.put("res", user.toJson());
        return m;
    }

    private String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(mRandom.nextInt(10));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- image codes, avatars and the APK

    /** 3x5 glyphs of the digits 0-9, one row of three bits a line. */
    private static final int[][] GLYPHS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /** The code's digits, dark on light, each glyph pixel 6x6. */
    private static byte[] codeImage(String code) throws IOException {
        int scale = 6;
        BufferedImage img = solid((code.length() * 4 + 1) * scale, 7 * scale, 0xFFF5F5F5);
        for (int i = 0; i < code.length(); i++) {
            int[] glyph = GLYPHS[code.charAt(i) - '0'];
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((glyph[row] & (4 >> col)) != 0) {
                        int x0 = (1 + i * 4 + col) * scale;
                        int y0 = (1 + row) * scale;
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                img.setRGB(x0 + dx, y0 + dy, 0xFF212121);
                            }
                        }
                    }
                }
            }
        }
        return png(img);
    }

    private static BufferedImage solid(int width, int height, int argb) {
        BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, argb);
            }
        }
        return img;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The newest app's package: a placeholder file of the version's number. */
    private byte[] apk() {
        return ("zhongkao apk version " + settings().getProperty("version", "1") + "\n").getBytes(StandardCharsets.UTF_8);
    }

    // ---- HTTP plumbing

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, Map<String, Object> value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String toJson(Object value) {
        if (value == null) {
            return "null";
        } else if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        } else if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(toJson(e.getKey().toString())).append(':').append(toJson(e.getValue()));
            }
            return sb.append('}').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
