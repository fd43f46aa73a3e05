package com.zentania.zhongkao.testing;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the backend stand-in (stubs/server) as its own process, once per test JVM, and reads what
 * it writes: SMS and image codes. Its settings file is written here.
 */
public final class BackendStandIn {
    private static final File DIR = new File(System.getProperty("server.dir", "target/server"));
    private static final File LOG = new File(DIR, "server.log");
    private static final File SETTINGS = new File(DIR, "server.properties");
    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000));
    private static Process sProcess;

    private BackendStandIn() {
    }

    public static synchronized void start() throws Exception {
        if (sProcess != null && sProcess.isAlive() || listening()) {
            return;
        }
        DIR.mkdirs();
        File target = DIR.getParentFile();
        sProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-cp", System.getProperty("server.classes", "target/classes"), "backend.BackendServer",
                new File(target, "server.p12").getPath(), SETTINGS.getPath())
                .redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(sProcess::destroy));
        long end = System.currentTimeMillis() + 20000;
        while (!listening()) {
            if (System.currentTimeMillis() > end || !sProcess.isAlive()) {
                throw new IllegalStateException("backend stand-in did not start: " + log());
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Replaces the server's settings (read on each request). */
    public static void settings(Properties properties) throws IOException {
        DIR.mkdirs();
        try (FileWriter out = new FileWriter(SETTINGS)) {
            properties.store(out, null);
        }
    }

    public static void setting(String key, String value) throws IOException {
        Properties p = new Properties();
        p.setProperty(key, value);
        settings(p);
    }

    /** A mobile number no test has used in this run of the server. */
    public static String newMobile() {
        return String.format("139%08d", MOBILES.incrementAndGet());
    }

    /** A user name (ASCII, 4 to 7 characters) no test has used in this run of the server. */
    public static String newName() {
        return String.format("t%05d", MOBILES.incrementAndGet() % 100000);
    }

    public static String log() throws IOException {
        return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** The last code the server sent to this mobile by SMS, or null. */
    public static String lastSmsCode(String mobile) throws IOException {
        return last(Pattern.compile("SMS to " + mobile + ": \\D*(\\d{6})"));
    }

    public static String lastImageCode() throws IOException {
        return last(Pattern.compile("IMAGE CODE (\\d{4})"));
    }

    private static String last(Pattern pattern) throws IOException {
        Matcher m = pattern.matcher(log());
        String found = null;
        while (m.find()) {
            found = m.group(1);
        }
        return found;
    }

    /** Lines of the server's request log that contain the text. */
    public static long requests(String text) throws IOException {
        List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
        return lines.stream().filter(l -> l.contains(text)).count();
    }

    /** A request made straight to the server, outside the app; returns the body. */
    public static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://mp.service.example" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers a phone user straight with the server, as job 5 does, for tests that need one. */
    public static String registerPhoneUser(String name, String password) throws IOException {
        String mobile = newMobile();
        post("/user/vip/sendcode", "mobile=" + mobile + "&type=5");
        post("/user/register/mobileReg", "uname=" + name + "&passwd=" + password + "&mobile=" + mobile
                + "&chkcode=" + lastSmsCode(mobile));
        return mobile;
    }
}
