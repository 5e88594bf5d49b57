/*
 * Turns a user-entered numeric activation code into login details by posting it, with a 16-digit
 * device identifier, to an HTTPS activation endpoint and checking the JSON reply. exchange drives
 * the flow: it checks the device id, resolves the endpoint through configuredEndpoint, builds the
 * payload with normalizeCode, sends it, reads a capped body and hands it to parse, which maps
 * failure replies to messages for the user and returns an Account. configuredEndpoint first asks
 * SparkAppConfig for its cached endpoint and otherwise downloads the panel's app config itself;
 * both routes pass the URL through validateEndpoint.
 */
package spark.player;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public final class SparkActivation {
    /**
     * A distinct subtype so callers can tell an ended subscription apart from other rejected codes
     * while still catching IllegalArgumentException; parse throws it both for an "expired" error
     * reply and for a successful reply whose expiry has passed.
     */
    public static final class ExpiredException extends IllegalArgumentException {
        public ExpiredException() {
            super("Expired — this subscription has ended. Renew it or enter another code.");
        }
    }

    /**
     * Accepts only an https URI with a host, no user info, no fragment and a port that is unset
     * (-1) or 1 to 65535, and rejects any query parameter whose decoded, lower-cased name is an
     * account or device key; returns the trimmed URI as a string. The 2048 limit is checked before
     * trimming, so surrounding spaces count. Null throws IllegalArgumentException, while bad
     * syntax throws URISyntaxException from the constructor.
     */
    public static String validateEndpoint(String endpoint) throws Exception {
        if (endpoint == null || endpoint.length() > 2048) {
            throw new IllegalArgumentException("Invalid activation API URL.");
        }
        URI uri = new URI(endpoint.trim());
        if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null
                || uri.getUserInfo() != null || uri.getFragment() != null
                || uri.getPort() == 0 || uri.getPort() > 65535) {
            throw new IllegalArgumentException("Activation API must use a valid HTTPS URL.");
        }
        String rawQuery = uri.getRawQuery();
        if (rawQuery != null) {
            // Only each pair's name is checked: "?Code=1" decodes to "code" and is rejected, while
            // "?x=code" passes.
            for (String pair : rawQuery.split("&")) {
                // A malformed percent escape in a name makes URLDecoder throw
                // IllegalArgumentException, which also rejects the URL.
                String key = java.net.URLDecoder.decode(pair.split("=", 2)[0], "UTF-8")
                        .toLowerCase(Locale.US);
                if (Arrays.asList("code", "username", "password", "mac", "sn", "device_id")
                        .contains(key)) {
                    throw new IllegalArgumentException("The activation URL must not contain account or device details.");
                }
            }
        }
        return uri.toString();
    }

    /**
     * Any failure from SparkAppConfig (settings not loaded, panel changed, invalid URL) is
     * swallowed and falls through to a direct request, so a missing cache costs one network round
     * trip per call.
     */
    public static String configuredEndpoint() throws Exception {
        try {
            return SparkAppConfig.activationEndpoint();
        } catch (Exception ignored) { }

        // Fall back to the activation URL published in the panel's app config.
        String panelApi = (String) Class.forName("spark.player.RemoteSettings").getMethod("api").invoke(null);
        if (!panelApi.endsWith("/api/authenticate")) throw new java.io.IOException("Invalid panel configuration.");
        // A value ending in /api/authenticate loses that suffix, leaving the panel root to which
        // /api/app-config is appended below.
        String panel = panelApi.substring(0, panelApi.length() - "/api/authenticate".length());
        URI linkedPanel = new URI(panel);
        if (!"https".equalsIgnoreCase(linkedPanel.getScheme()) || linkedPanel.getHost() == null || linkedPanel.getUserInfo() != null)
            throw new java.io.IOException("Invalid panel address.");
        HttpURLConnection connection = (HttpURLConnection) new URL(panel + "/api/app-config").openConnection();
        try {
            // Redirects are not followed, so a 3xx reply is a non-200 code and fails the check
            // below.
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Accept", "application/json");
            if (connection.getResponseCode() != 200) throw new java.io.IOException("Unable to load activation settings.");
            java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            try (java.io.InputStream stream = connection.getInputStream()) {
                byte[] buffer = new byte[2048];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    // The check runs before each write, so a body of exactly 16384 bytes is
                    // accepted and one more byte throws.
                    if (output.size() + read > 16384) throw new java.io.IOException("Invalid activation settings response.");
                    output.write(buffer, 0, read);
                }
            }
            JSONObject values = new JSONObject(new String(output.toByteArray(), StandardCharsets.UTF_8));
            // A missing activation_api_url makes getString throw JSONException; the fetched URL
            // gets the same checks as any other endpoint and is not stored.
            return validateEndpoint(values.getString("activation_api_url"));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Drops whitespace and hyphens, converts each remaining decimal digit to ASCII and rejects
     * anything else; the result must have 4 to 64 digits. Example: " 12-34 56 " gives "123456".
     * Character.digit also accepts decimal digits of other scripts, which come out as ASCII. Null
     * input throws NullPointerException at trim.
     */
    public static String normalizeCode(String input) {
        StringBuilder code = new StringBuilder();
        for (char character : input.trim().toCharArray()) {
            if (Character.isWhitespace(character) || character == '-') continue;
            int digit = Character.digit(character, 10);
            if (digit < 0) throw new IllegalArgumentException("Enter numbers only.");
            code.append((char) ('0' + digit));
        }
        if (code.length() < 4 || code.length() > 64) throw new IllegalArgumentException("Enter a valid activation code.");
        return code.toString();
    }

    /**
     * Immutable login triple built only by parse, after it has checked all three values.
     */
    public static final class Account {
        public final String server;
        public final String username;
        public final String password;

        Account(String server, String username, String password) {
            this.server = server;
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Order matters: a reply without success=true is classified by substrings of its error text,
     * in the order locked/mismatch, disabled/suspend, expired, with anything else reported as an
     * invalid code. Example: the error "locked, expired" gives the other-device message, not
     * ExpiredException. Only successful replies reach the expiry, status and field checks. A body
     * that is not JSON throws JSONException.
     */
    public static Account parse(String responseBody) throws Exception {
        JSONObject response = new JSONObject(responseBody);
        if (!response.optBoolean("success", false)) {
            String error = response.optString("error", "").toLowerCase(Locale.US);
            if (error.contains("locked") || error.contains("mismatch")) {
                throw new IllegalArgumentException("This code is linked to another device. Contact your administrator.");
            }
            if (error.contains("disabled") || error.contains("suspend")) {
                throw new IllegalArgumentException("This subscription is disabled.");
            }
            if (error.contains("expired")) throw new ExpiredException();
            throw new IllegalArgumentException("Invalid activation code. Check the code and try again.");
        }
        // exp_date is compared as Unix seconds; 0 or absent skips the date test, and a value at or
        // before now counts as expired.
        long expiresAt = response.optLong("exp_date", 0);
        if (response.optBoolean("is_expired", false)
                || response.optString("status", "").equalsIgnoreCase("Expired")
                || (expiresAt > 0 && expiresAt <= System.currentTimeMillis() / 1000L)) {
            throw new ExpiredException();
        }
        // The status must read "Active" in any case, so a successful reply with no status is still
        // refused here.
        if (!response.optString("status", "").equalsIgnoreCase("Active")) {
            throw new IllegalArgumentException("This subscription is not active.");
        }
        String username = response.optString("username", "").trim();
        // Unlike username and server, the password is not trimmed, so leading or trailing spaces
        // reach Account unchanged.
        String password = response.optString("password", "");
        String server = response.optString("server_url", "").trim();
        // An empty server string parses to a URI with no host, so it is refused by the check below
        // rather than here.
        URI uri = new URI(server);
        // Unlike the activation endpoint, the server may be http or https, but it must have a host
        // and carry no user info, query or fragment.
        if (username.isEmpty() || password.isEmpty() || username.length() > 300
                || password.length() > 1000 || uri.getHost() == null
                || (!"https".equalsIgnoreCase(uri.getScheme()) && !"http".equalsIgnoreCase(uri.getScheme()))
                || uri.getUserInfo() != null || uri.getQuery() != null || uri.getFragment() != null) {
            throw new IllegalArgumentException("The activation server returned incomplete login details.");
        }
        return new Account(server, username, password);
    }

    /**
     * Requires exactly 16 digits not starting with zero. Blocking network I/O, so Android refuses
     * it on the main thread. The endpoint is resolved before the code is normalized, so a bad code
     * can still cost the endpoint lookup.
     */
    public static Account exchange(String code, String deviceId) throws Exception {
        if (!deviceId.matches("[1-9][0-9]{15}")) {
            throw new IllegalArgumentException("Invalid device identifier.");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(configuredEndpoint()).openConnection();
        try {
            connection.setConnectTimeout(12000);
            connection.setReadTimeout(18000);
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "IXTATO/1.35");
            // The same device id is sent as both mac and sn.
            byte[] payload = new JSONObject()
                    .put("code", normalizeCode(code))
                    .put("mac", deviceId)
                    .put("sn", deviceId)
                    .put("model", "Spark TV / " + Build.MANUFACTURER + " " + Build.MODEL)
                    .toString().getBytes(StandardCharsets.UTF_8);
            // Fixed-length mode sends a Content-Length header and must be set before
            // getOutputStream is called.
            connection.setFixedLengthStreamingMode(payload.length);
            try (OutputStream output = connection.getOutputStream()) { output.write(payload); }
            int status = connection.getResponseCode();
            // With redirects disabled, a 3xx reply surfaces here. A 429 is raised as
            // IllegalArgumentException like other user-facing refusals, and 5xx as IOException.
            // Other 4xx bodies come from the error stream and go to parse, which classifies them
            // by their error field.
            if (status >= 300 && status < 400) throw new IOException("Activation endpoint redirected unexpectedly.");
            if (status == 429) throw new IllegalArgumentException("Too many attempts. Please wait and try again.");
            if (status >= 500) throw new IOException("Activation service is temporarily unavailable.");
            InputStream input = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (input == null) throw new IOException("No activation response.");
            java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            try (InputStream stream = input) {
                while ((read = stream.read(buffer)) != -1) {
                    // 64 KiB cap, checked before each write as in configuredEndpoint.
                    if (output.size() + read > 65536) throw new IOException("Activation response is too large.");
                    output.write(buffer, 0, read);
                }
            }
            return parse(new String(output.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
