package spark.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * Stand-in for the servers the spark/player startup gate talks to, which can't be had here: the
 * Firebase installations and remote-config REST endpoints, the panel's /api/app-config and the
 * activation endpoint. It is one HTTPS server on 127.0.0.1 (the spark code accepts only https
 * panels and activation URLs) with a self-signed certificate that the JDK's keytool makes in the
 * data folder; a client trusts it through sslContext(). The system properties
 * ixtato.host.firebaseinstallations.googleapis.com and ixtato.host.firebaseremoteconfig.googleapis.com
 * point the code at url(); the panel and activation addresses come from the data.
 *
 * Answers are computed from the data folder a run or test makes, read on every request:
 * remote-config.json is the remote-config template (a JSON object; its values are served as
 * strings, as Remote Config does; without it the fetch answers NO_TEMPLATE), app-config.json is
 * what /api/app-config serves (404 without it). Installations, refresh tokens and auth tokens are
 * issued and checked in memory. POST /api/activate is a licence server: it always refuses.
 */
public final class SparkServices implements Closeable {
    private static final char[] PASSWORD = "spark-stub".toCharArray();
    private static final Pattern CREATE = Pattern.compile("/v1/projects/[^/]*/installations");
    private static final Pattern TOKEN = Pattern.compile("/v1/projects/[^/]*/installations/([^/]+)/authTokens:generate");
    private static final Pattern FETCH = Pattern.compile("/v1/projects/[^/]*/namespaces/firebase:fetch");

    private final File data;
    private final SSLContext ssl;
    private final HttpsServer server;
    private final ExecutorService workers = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();
    /** Refresh token and auth token, each mapped to the installation id it was issued for. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>(), authTokens = new ConcurrentHashMap<>();

    public SparkServices(File data) throws Exception {
        this.data = data;
        ssl = tls(new File(data, "stub-tls.p12"));
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(workers);
        server.start();
    }

    public String url() { return "https://127.0.0.1:" + server.getAddress().getPort(); }

    public SSLContext sslContext() { return ssl; }

    @Override public void close() { server.stop(0); workers.shutdownNow(); }

    private static SSLContext tls(File store) throws Exception {
        if (!store.exists()) {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1", "-validity", "30", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream input = new FileInputStream(store)) { keys.load(input, PASSWORD); }
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("stub", keys.getCertificate("stub"));
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    private String token() {
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
    }

    private JSONObject file(String name) throws Exception {
        File source = new File(data, name);
        return source.isFile() ? new JSONObject(new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8)) : null;
    }

    private static JSONObject error(String message) throws Exception { return new JSONObject().put("error", message); }

    private void handle(HttpExchange exchange) throws IOException {
        int status; JSONObject reply;
        try {
            String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = null;
            try { if (!text.isEmpty()) body = new JSONObject(text); } catch (Exception ignored) {}
            Matcher generate = TOKEN.matcher(path);
            if ("POST".equals(method) && CREATE.matcher(path).matches()) {
                // Registers the installation under the id the client made and issues its tokens.
                if (body == null || body.optString("fid").isEmpty() || !"FIS_v2".equals(body.optString("authVersion"))) {
                    status = 400; reply = error("Invalid installation request");
                } else {
                    String fid = body.getString("fid"), refresh = token(), auth = token();
                    refreshTokens.put(refresh, fid); authTokens.put(auth, fid);
                    status = 200;
                    reply = new JSONObject().put("name", path.substring(1) + "/" + fid).put("fid", fid).put("refreshToken", refresh)
                            .put("authToken", new JSONObject().put("token", auth).put("expiresIn", "604800s"));
                }
            } else if ("POST".equals(method) && generate.matches()) {
                // A new auth token only for the refresh token issued to this installation.
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                String refresh = authorization != null && authorization.startsWith("FIS_v2 ") ? authorization.substring(7) : "";
                if (!generate.group(1).equals(refreshTokens.get(refresh))) { status = 401; reply = error("Unknown refresh token"); }
                else {
                    String auth = token(); authTokens.put(auth, generate.group(1));
                    status = 200; reply = new JSONObject().put("token", auth).put("expiresIn", "604800s");
                }
            } else if ("POST".equals(method) && FETCH.matcher(path).matches()) {
                // The auth token must belong to the installation the fetch names.
                String fid = authTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-Goog-Firebase-Installations-Auth")));
                if (fid == null || body == null || !fid.equals(body.optString("appInstanceId"))) { status = 401; reply = error("Invalid installation token"); }
                else {
                    JSONObject template = file("remote-config.json");
                    status = 200;
                    if (template == null) reply = new JSONObject().put("state", "NO_TEMPLATE");
                    else {
                        JSONObject entries = new JSONObject();
                        for (Iterator<String> keys = template.keys(); keys.hasNext(); ) {
                            String key = keys.next(); entries.put(key, String.valueOf(template.get(key)));
                        }
                        reply = new JSONObject().put("state", "UPDATE").put("entries", entries);
                    }
                }
            } else if ("GET".equals(method) && path.equals("/api/app-config")) {
                JSONObject config = file("app-config.json");
                status = config == null ? 404 : 200; reply = config == null ? error("Not found") : config;
            } else if ("POST".equals(method) && path.equals("/api/activate")) {
                // A licence server: a well-formed request is refused, a malformed one rejected.
                status = body == null || body.optString("code").isEmpty() || body.optString("mac").isEmpty() ? 400 : 403;
                reply = new JSONObject().put("success", false).put("error", status == 400 ? "Bad request" : "Invalid activation code");
            } else { status = 404; reply = error("Not found"); }
        } catch (Exception failure) {
            status = 500; reply = new JSONObject();
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) { output.write(bytes); }
    }
}
