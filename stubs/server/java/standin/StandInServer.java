// Stand-in for the servers the app talks to (school server, game server, upload storage), which can't be had:
// one small server on 127.0.0.1, over HTTP (port 80) and HTTPS (port 443, a self-signed certificate for the
// app's fixed host names, made with the JDK's keytool at start). It answers each path with the text a test or
// a run gives it (404 for any other path) and keeps each request it received. No logic of its own per path.
package standin;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.Shadows;

public class StandInServer implements HttpHandler {
    /** The host names the app's code names; the hosts file of the test JVM maps each to 127.0.0.1. */
    public static final String[] HOSTS = {"album.vendor.example", "albums.example", "api.app.example",
            "api.example", "api.school-app.example", "api.school.example", "api.schoolapp.example",
            "api.vendor.example", "images.example", "img.example", "open.ys7.com", "pay.albumpay.example",
            "pt.example", "pt.schoolapp.example", "share.example", "xzg.school-app.example", "localhost"};
    private static final char[] PASSWORD = "standin".toCharArray();
    private static File keyStore;

    /** A request as received: host header, path, body. */
    public static class Request {
        public final String host, path, body;

        Request(String host, String path, String body) {
            this.host = host;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return host + path + " " + body;
        }
    }

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private HttpsServer https;
    private SSLSocketFactory previousFactory;
    private java.nio.channels.FileLock portsLock;
    /** Exchanges being answered, by any server of this JVM. */
    private static final java.util.concurrent.atomic.AtomicInteger open = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Binds 127.0.0.1:80 and :443 (runs on this machine take turns through a lock file; it waits up to a
     * minute more while something else holds the ports) and makes the
     * JVM's HTTPS connections trust the certificate. Call it in @Before, not @BeforeClass: the TLS objects
     * must be made after Robolectric has installed its security provider.
     */
    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore())) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        server.portsLock = java.nio.channels.FileChannel.open(
                java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"), "standin-server.lock"),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE).lock();
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try {
                server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                break;
            } catch (BindException e) {
                if (server.http != null) server.http.stop(0);
                server.http = null;
                if (System.currentTimeMillis() > end) {
                    server.portsLock.channel().close();
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        server.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.http.createContext("/", server);
        server.https.createContext("/", server);
        server.http.start();
        server.https.start();
        server.previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return server;
    }

    /** A keystore with one self-signed certificate for HOSTS and 127.0.0.1, made once per JVM. */
    private static synchronized File keyStore() throws Exception {
        if (keyStore == null) {
            File file = File.createTempFile("standin", ".p12");
            file.delete();
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
            for (String host : HOSTS) san.append(",dns:").append(host);
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=api.example", "-ext", san.toString()).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool: " + out);
            file.deleteOnExit();
            keyStore = file;
        }
        return keyStore;
    }

    /** Answers path (e.g. /Api/User/Login) with body, on every host and both ports. */
    public StandInServer answer(String path, String body) {
        answers.put(path, body);
        return this;
    }

    /** Answers from a JSON file of {"path": answer, ...}; an answer that is JSON is sent as its text. */
    public StandInServer answers(File file) throws Exception {
        org.json.JSONObject json = new org.json.JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
            String path = it.next();
            answer(path, String.valueOf(json.get(path)));
        }
        return this;
    }

    /** Every request received so far, in order. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The body of the last request to path, or null. */
    public String body(String path) {
        String body = null;
        for (Request r : requests) if (r.path.equals(path)) body = r.body;
        return body;
    }

    /** Idles the main looper until done holds (at most 15 s), while the app's requests run on their threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // then let the answers that are on their way reach the screens: until no exchange is open and
        // a tenth of a second has passed without one
        long quiet = System.currentTimeMillis() + 100;
        while (System.currentTimeMillis() < Math.min(quiet, end)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (open.get() > 0) quiet = System.currentTimeMillis() + 100;
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        http.stop(0);
        https.stop(0);
        try {
            portsLock.channel().close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        open.incrementAndGet();
        try {
            respond(exchange);
        } finally {
            open.decrementAndGet();
        }
    }

    private void respond(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(exchange.getRequestHeaders().getFirst("Host"), path, body));
        String answer = answers.get(path);
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
