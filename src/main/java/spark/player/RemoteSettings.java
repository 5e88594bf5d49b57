/*
 * Fetches app settings from Firebase Installations and Remote Config over plain HTTPS and exposes
 * them through static getters. init must run first: it loads the last activated settings from
 * preferences, derives the panel URL and hashes the app signature sent with each request. fetch
 * gets a token from installationToken, posts through post, validates the entries, stores them and
 * activates them unless freeze was called.
 */
package spark.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;

import org.json.JSONObject;

public final class RemoteSettings {
    /**
     * These are set once by init. fetch returns early until init has run, but post and
     * installationToken use them without checks.
     */
    private static Context context;
    private static SharedPreferences prefs;
    /**
     * panel and active are volatile and replaced as whole objects, so readers on other threads see
     * either the old snapshot or the new one.
     */
    private static volatile String panel = "";
    private static volatile JSONObject active = new JSONObject();
    private static String appId;
    private static String apiKey;
    private static String project;
    private static String number;
    private static String cert;
    /**
     * frozen is read and written only under activationLock, both in freeze and where fetch swaps
     * active and panel. A fetch that finishes after freeze therefore cannot replace them.
     */
    private static boolean frozen;
    private static final Object activationLock = new Object();
    private static final String DEFAULT_PANEL = "";

    public static void freeze() { synchronized (activationLock) { frozen = true; } }

    public static synchronized void init(Context value) {
        if (context != null) return;
        context = value.getApplicationContext();
        prefs = context.getSharedPreferences("spark_remote_config", Context.MODE_PRIVATE);
        appId = resource("google_app_id");
        apiKey = resource("google_api_key");
        project = resource("project_id");
        number = resource("gcm_defaultSenderId");
        // A missing or corrupt cached value leaves active as an empty object, so every getter
        // returns its default.
        try { active = new JSONObject(prefs.getString("active", "{}")); } catch (Exception ignored) {}
        String cachedPanel = normalizePanel(active.optString("panel_base_url", ""));
        panel = cachedPanel == null ? DEFAULT_PANEL : cachedPanel;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // The first signing certificate is hashed with SHA-1 and written as uppercase hex, 20
            // bytes giving 40 characters. Any failure leaves cert empty.
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            StringBuilder text = new StringBuilder();
            for (byte b : hash) text.append(String.format(Locale.US, "%02X", b & 0xFF));
            cert = text.toString();
        } catch (Exception ignored) { cert = ""; }
    }

    private static String resource(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String api() { return panel + "/api/authenticate"; }

    /**
     * Accepts only an https URL with a host and no user info, query, fragment or path beyond a
     * single slash, and rebuilds it as https plus the raw authority. A trailing slash is dropped,
     * while a path such as /api, an http scheme or a null value gives null.
     */
    public static String normalizePanel(String value) {
        try {
            URI uri = new URI(value.trim());
            if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null || uri.getUserInfo() != null
                    || uri.getQuery() != null || uri.getFragment() != null
                    || (uri.getPort() < -1 || uri.getPort() > 65535)) return null;
            String path = uri.getPath(); if (path != null && !path.isEmpty() && !"/".equals(path)) return null;
            return "https://" + uri.getRawAuthority();
        } catch (Exception ignored) { return null; }
    }
    /**
     * Missing keys default to true here and to 0 for the minimum version, so an empty
     * configuration lets the app start.
     */
    public static boolean enabled() { return active.optBoolean("app_enabled", true); }
    public static String message() {
        return active.optString("maintenance_message", "Spark Player is temporarily unavailable. Please try again later.");
    }
    public static int minimumVersion() { return Math.max(0, active.optInt("min_version_code", 0)); }
    public static String updateUrl() { return safeUrl(active.optString("update_url", "")); }

    /**
     * Unlike normalizePanel, keeps the whole URL, path and query included, and checks only the
     * scheme, host and user info. Anything else becomes an empty string, which BootstrapActivity
     * treats as no update link.
     */
    private static String safeUrl(String value) {
        try {
            URI uri = new URI(value);
            return "https".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null && uri.getUserInfo() == null ? value : "";
        } catch (Exception ignored) { return ""; }
    }

    public static int version() {
        try { return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode; }
        catch (Exception ignored) { return 40; }
    }

    private static String versionName() {
        try { return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName; }
        catch (Exception ignored) { return "1.25"; }
    }

    /**
     * Redirects are not followed, so a 3xx status counts as failure. Only 200 and 201 succeed;
     * every other status throws after recording backoff or token state.
     */
    private static JSONObject post(String url, JSONObject body, String fid, String auth) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setConnectTimeout(3500); c.setReadTimeout(3500);
        c.setRequestMethod("POST"); c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Accept", "application/json");
        c.setRequestProperty("X-Goog-Api-Key", apiKey);
        c.setRequestProperty("X-Android-Package", context.getPackageName());
        c.setRequestProperty("X-Android-Cert", cert);
        if (fid != null) c.setRequestProperty("X-Goog-Firebase-Installations-Auth", fid);
        if (auth != null) c.setRequestProperty("Authorization", auth);
        try {
            byte[] payload = body.toString().getBytes("UTF-8");
            c.setFixedLengthStreamingMode(payload.length);
            try (OutputStream out = c.getOutputStream()) { out.write(payload); }
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_CREATED) {
                // A 429 or any 5xx sets retry_after 15 minutes ahead, and fetch does nothing until
                // that time passes.
                if (code == 429 || code >= 500) prefs.edit().putLong("retry_after",
                        System.currentTimeMillis() + 15 * 60 * 1000L).apply();
                // Zeroing token_until makes installationToken request a new token on the next
                // call.
                // A rejected token generation also drops fid and refresh so the next call registers
                // again.
                if (code == 401 || code == 404) {
                    SharedPreferences.Editor editor = prefs.edit().remove("auth_token").putLong("token_until", 0);
                    // auth is non-null only for the token generation call, so a 401 or 404 from
                    // the fetch call clears just the cached token.
                    if (auth != null) editor.remove("fid").remove("refresh");
                    editor.apply();
                }
                throw new IOException("Firebase HTTP " + code);
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                // Throws once the body would pass 1,048,576 bytes; the size is checked before each
                // chunk is written.
                byte[] buffer = new byte[4096]; for (int read; (read = in.read(buffer)) != -1; ) { if (response.size() + read > 1_048_576) throw new IOException("Response too large"); response.write(buffer, 0, read); }
            }
            return new JSONObject(new String(response.toByteArray(), "UTF-8"));
        } finally { c.disconnect(); }
    }

    /**
     * Returns the cached token while it has more than an hour left. Otherwise it registers a new
     * installation when fid or refresh is missing, or generates a token with the stored refresh
     * token.
     */
    private static String installationToken() throws Exception {
        long now = System.currentTimeMillis();
        String token = prefs.getString("auth_token", "");
        if (!token.isEmpty() && prefs.getLong("token_until", 0) > now + 60 * 60 * 1000L) return token;
        String fid = prefs.getString("fid", "");
        String refresh = prefs.getString("refresh", "");
        String url, auth; JSONObject request;
        if (fid.isEmpty() || refresh.isEmpty()) {
            // Installation IDs carry the 0111 prefix in their first four bits
            byte[] raw = new byte[17]; new SecureRandom().nextBytes(raw); raw[0] = (byte) ((raw[0] & 0x0F) | 0x70);
            // 17 random bytes encode to 23 unpadded URL-safe Base64 characters, and the first 22
            // are kept.
            fid = Base64.encodeToString(raw, Base64.URL_SAFE | Base64.NO_PADDING | Base64
                    .NO_WRAP).substring(0, 22);
            url = System.getProperty("ixtato.host.firebaseinstallations.googleapis.com", "https://firebaseinstallations.googleapis.com") + "/v1/projects/" + project + "/installations";
            request = new JSONObject().put("fid", fid).put("appId", appId)
                    .put("authVersion", "FIS_v2").put("sdkVersion", "a:19.1.0");
            auth = null;
        } else {
            url = System.getProperty("ixtato.host.firebaseinstallations.googleapis.com", "https://firebaseinstallations.googleapis.com") + "/v1/projects/" + project +
                    "/installations/" + fid + "/authTokens:generate";
            request = new JSONObject().put("installation", new JSONObject().put("sdkVersion", "a:19.1.0"));
            auth = "FIS_v2 " + refresh;
        }
        JSONObject response = post(url, request, null, auth);
        JSONObject authToken;
        // A registration response carries the new fid and refresh token, which are stored before
        // the nested authToken is read. A generation response is the token object itself.
        if (auth == null) {
            fid = response.getString("fid");
            refresh = response.getString("refreshToken");
            prefs.edit().putString("fid", fid).putString("refresh", refresh).apply();
            authToken = response.getJSONObject("authToken");
        } else authToken = response;
        token = authToken.getString("token");
        // expiresIn is a count of seconds with an s suffix, so 604800s becomes 604,800,000 ms
        // added to now.
        long expiresIn = Long.parseLong(authToken.getString("expiresIn").replace("s", "")) * 1000L;
        prefs.edit().putString("auth_token", token).putLong("token_until", now + expiresIn).apply();
        return token;
    }

    /**
     * Does nothing before init, during the backoff window, or within five minutes of the last
     * recorded fetch unless force is set.
     */
    public static synchronized void fetch(boolean force) {
        long now = System.currentTimeMillis();
        if (context == null || now < prefs.getLong("retry_after", 0)) return;
        if (!force && now - prefs.getLong("last_fetch", 0) < 5 * 60 * 1000L) return;
        try {
            String token = installationToken();
            JSONObject request = new JSONObject().put("appId", appId)
                    .put("appInstanceId", prefs.getString("fid", "")).put("appInstanceIdToken", token)
                    .put("packageName", context.getPackageName())
                    .put("platformVersion", String.valueOf(Build.VERSION.SDK_INT))
                    .put("sdkVersion", "22.1.0").put("appVersion", versionName())
                    .put("appBuild", String.valueOf(version()))
                    .put("languageCode", Locale.getDefault().toLanguageTag());
            JSONObject response = post(System.getProperty("ixtato.host.firebaseremoteconfig.googleapis.com", "https://firebaseremoteconfig.googleapis.com") + "/v1/projects/" +
                    number + "/namespaces/firebase:fetch", request, token, null);
            String state = response.optString("state", "");
            JSONObject entries = response.optJSONObject("entries");
            // A response without entries is accepted only for three states. NO_CHANGE just records
            // last_fetch, while NO_TEMPLATE and EMPTY_CONFIG continue with empty entries.
            if (entries == null) {
                if ("NO_CHANGE".equals(state)) { prefs.edit().putLong("last_fetch", now).apply(); return; }
                if (!"NO_TEMPLATE".equals(state) && !"EMPTY_CONFIG".equals(state)) {
                    throw new IOException("Invalid Remote Config response");
                }
                entries = new JSONObject();
            }
            // Empty entries have no panel_base_url, so normalizePanel returns null and the throw
            // keeps the cached settings. Every activation therefore needs a valid panel.
            String nextPanel = normalizePanel(entries.optString("panel_base_url", ""));
            if (nextPanel == null) throw new IOException("Invalid panel_base_url; cached configuration retained");
            // Values arrive as strings. app_enabled must be true or false in any case, and
            // min_version_code must be a non-negative integer; a non-numeric value makes parseInt
            // throw.
            if (entries.has("app_enabled") && !"true".equalsIgnoreCase(entries.getString("app_enabled"))
                    && !"false".equalsIgnoreCase(entries.getString("app_enabled"))) {
                throw new IOException("Invalid app_enabled");
            }
            if (entries.has("min_version_code")) {
                int requiredVersion = Integer.parseInt(entries.getString("min_version_code"));
                if (requiredVersion < 0) throw new IOException("Invalid min_version_code");
            }
            // Entries are persisted even when frozen, so the next init loads them; only the
            // in-memory swap below is skipped.
            prefs.edit().putString("active", entries.toString()).putLong("last_fetch", now)
                    .putString("fetch_state", state).apply();
            synchronized (activationLock) {
                if (!frozen) { active = entries; panel = nextPanel; }
            }
            Log.i("RovixRemoteConfig", "Configuration activated");
        } catch (Exception e) {
            Log.w("RovixRemoteConfig", "Fetch unavailable; cached settings retained: " + e.getClass().getSimpleName());
        }
    }
}
