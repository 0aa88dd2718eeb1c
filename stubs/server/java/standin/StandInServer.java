/*
 * STAND-IN: a small replacement for the ordering backend the app talks to, which can't be had.
 * It runs on the JDK's HTTP server over https on loopback, with a certificate made at start by
 * the JDK's keytool, and answers from an in-memory store seeded from standin/seed.json (Store,
 * Routes). The app reaches it when the system property ordersystem.server holds its base URL
 * (ServerConfig): each production host "https://NAME.shop-backend.example" becomes BASE/NAME.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {

    /** The app's setting that points every ServerConfig base at this server. */
    public static final String SETTING = "ordersystem.server";

    /** The server of this run: the app's ServerConfig reads the setting once, so one serves all tests. */
    private static StandInServer running;
    private static int reservedPort;

    private final HttpsServer http;
    private final File trustStore;
    private final String password;
    public final Store store;
    public final String base;

    private StandInServer(int port) throws Exception {
        File dir = Files.createTempDirectory("standin").toFile();
        password = Long.toHexString(new SecureRandom().nextLong());
        File keyStore = new File(dir, "server.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=localhost",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        // The trust store holds the certificate alone, for the app's side of the run.
        Certificate certificate = keys.getCertificate("standin");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", certificate);
        trustStore = new File(dir, "trust.p12");
        try (OutputStream o = new FileOutputStream(trustStore)) {
            trust.store(o, password.toCharArray());
        }

        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        base = "https://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(base);
        Routes routes = new Routes(store);
        http.createContext("/", exchange -> serve(routes, exchange));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Points the app at a free loopback port through {@link #SETTING}, before anything reads
     * ServerConfig (call it before the app's Application starts); {@link #startForRun} serves there.
     */
    public static synchronized void reserveForRun() throws IOException {
        if (reservedPort == 0) {
            try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                reservedPort = socket.getLocalPort();
            }
            System.setProperty(SETTING, "https://127.0.0.1:" + reservedPort);
        }
    }

    /**
     * Starts the stand-in on the reserved port and makes this JVM trust its certificate (the
     * default SSL context, HttpsURLConnection's default factory and the platform trust store that
     * OkHttp and com.kz's Https read). Call it where the test's security providers are in place,
     * since the server's TLS comes from them.
     */
    public static synchronized StandInServer startForRun() throws Exception {
        if (running == null) {
            reserveForRun();
            running = new StandInServer(reservedPort);
            running.trustInThisJvm();
        }
        return running;
    }

    public void trustInThisJvm() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trustStore)) {
            trust.load(in, password.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    public void stop() {
        http.stop(0);
    }

    /** java standin.StandInServer [port]: serves until the process ends. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("[stand-in] serving " + server.base);
        System.out.println("[stand-in] start the app's JVM with -D" + SETTING + "=" + server.base
                + " -Djavax.net.ssl.trustStore=" + server.trustStore
                + " -Djavax.net.ssl.trustStorePassword=" + server.password
                + " -Djavax.net.ssl.trustStoreType=PKCS12");
    }

    private static void serve(Routes routes, HttpExchange exchange) throws IOException {
        Request request;
        Reply reply;
        try {
            request = Request.read(exchange);
            reply = routes.handle(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, Routes.fail(-1, String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] body = reply.body;
        exchange.sendResponseHeaders(reply.code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream o = exchange.getResponseBody()) {
                o.write(body);
            }
        }
        exchange.close();
    }

    /** One request: its path, the query and form (or multipart) fields, the session cookie. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String hmer;
        byte[] body;

        private Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        static Request read(HttpExchange exchange) throws IOException {
            Request r = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath());
            r.form(exchange.getRequestURI().getRawQuery());
            r.body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                r.multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type.startsWith("application/x-www-form-urlencoded") || type.equals("null")) {
                r.form(new String(r.body, StandardCharsets.UTF_8));
            }
            for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
                for (String part : header.split("[;,]")) {
                    int at = part.indexOf("hmer=");
                    if (at >= 0) {
                        r.hmer = part.substring(at + 5).trim();
                    }
                }
            }
            return r;
        }

        private void form(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.putIfAbsent(decode(key), decode(value));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                return s;
            }
        }

        private void multipart(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (name == null) {
                    continue;
                }
                if (fileName != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String head, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int i(String key, int fallback) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** What goes back: an HTTP code, a content type and the bytes. */
    static final class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int code, Object value) {
            return new Reply(code, "application/json;charset=UTF-8", JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }

        static Reply status(int code) {
            return new Reply(code, "text/plain", new byte[0]);
        }

        static Reply zip(Map<String, String> entries) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                for (Map.Entry<String, String> e : entries.entrySet()) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(e.getKey()));
                    zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes("application/zip", bytes.toByteArray());
        }
    }
}
