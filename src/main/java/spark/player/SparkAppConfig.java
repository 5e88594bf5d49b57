/*
 * Keeps the service URLs (TMDB, subtitle and activation) downloaded as JSON from the current
 * panel's /api/app-config, tied to the panel they came from. refresh derives the panel from
 * RemoteSettings, reloads a saved copy from SharedPreferences when it belongs to that panel, and
 * then refreshes in a background thread if a usable copy exists, or downloads on the caller's
 * thread if not. download publishes and saves a result only if the panel is unchanged.
 * activationEndpoint, endpoint and allow read the shared volatile config, and allow swaps the
 * activity's screen for a retry prompt when none is usable.
 */
package spark.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class SparkAppConfig {
    /**
     * configuredPanel names the panel that config belongs to and is empty when no valid settings
     * are held; the two fields are written one after the other, not as a unit.
     */
    private static volatile JSONObject config = new JSONObject();
    private static volatile String configuredPanel = "";
    /**
     * Panels with a background download in flight; add returning false stops a second concurrent
     * download for the same panel.
     */
    private static final java.util.Set<String> refreshing =
            java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    /**
     * Strips /api/authenticate from RemoteSettings.api() and requires an https root with a host
     * and no user info; any other value throws IOException.
     */
    private static String panel() throws Exception {
        String api = (String) Class.forName("spark.player.RemoteSettings").getMethod("api").invoke(null);
        if (!api.endsWith("/api/authenticate")) throw new IOException("Panel unavailable");
        String value = api.substring(0, api.length() - "/api/authenticate".length());
        URI uri = new URI(value);
        if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null || uri.getUserInfo() != null)
            throw new IOException("Panel unavailable");
        return value;
    }

    /**
     * Reads RemoteSettings' static context field by reflection, with setAccessible so a non-public
     * field can be read.
     */
    private static android.content.Context context() throws Exception {
        java.lang.reflect.Field field = Class.forName("spark.player.RemoteSettings")
                .getDeclaredField("context");
        field.setAccessible(true);
        return (android.content.Context) field.get(null);
    }

    /**
     * Only the three listed keys must be https URLs without user info, query or fragment;
     * activation_api_url is checked later by validateEndpoint when it is read. A missing key
     * throws JSONException.
     */
    private static JSONObject validate(JSONObject values) throws Exception {
        for (String key : new String[]{"tmdb_api_base_url", "tmdb_image_base_url", "subtitle_api_base_url"}) {
            URI uri = new URI(values.getString(key));
            if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null
                    || uri.getUserInfo() != null || uri.getQuery() != null || uri.getFragment() != null)
                throw new IOException("Invalid service configuration");
        }
        return values;
    }

    /**
     * Never throws; failures are only logged. Example: on a first launch with no saved copy,
     * config stays empty and the download runs on the caller's thread; on a later launch for the
     * same panel, the saved copy is served at once and the download runs on the
     * Spark-Service-Refresh thread.
     */
    public static void refresh() {
        try {
            String panel = panel();
            android.content.SharedPreferences preferences = context()
                    .getSharedPreferences("spark_service_config", 0);
            // On a panel change, memory is cleared first so settings from another panel are not
            // served; the saved copy is used only if it was saved for this same panel and still
            // validates.
            if (!panel.equals(configuredPanel)) {
                config = new JSONObject();
                configuredPanel = "";
                if (panel.equals(preferences.getString("panel", ""))) {
                    try {
                        config = validate(new JSONObject(preferences.getString("value", "{}")));
                        configuredPanel = panel;
                    } catch (Exception ignored) {}
                }
            }
            if (panel.equals(configuredPanel)) {
                if (refreshing.add(panel)) {
                    // A failed background download keeps the current settings; the finally clause
                    // frees the panel so a later refresh can try again.
                    Thread worker = new Thread(() -> {
                        try {
                            download(panel, preferences);
                        } catch (Exception exception) {
                            android.util.Log.w("SparkServiceConfig", "Saved settings retained");
                        } finally {
                            refreshing.remove(panel);
                        }
                    }, "Spark-Service-Refresh");
                    worker.setDaemon(true);
                    worker.start();
                }
            } else {
                // Without usable settings the download runs on the caller's thread; if it fails,
                // the catch below logs it and configuredPanel stays empty, so allow refuses.
                download(panel, preferences);
            }
        } catch (Exception exception) {
            android.util.Log.w("SparkServiceConfig",
                    "Settings unavailable: " + exception.getClass().getSimpleName());
        }
    }

    /**
     * Same request rules as the activation config fetch: no redirects, no caches, 10 second
     * timeouts and a 16384-byte cap.
     */
    private static void download(String panel, android.content.SharedPreferences preferences)
            throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(panel + "/api/app-config").openConnection();
        try {
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) throw new IOException("Settings unavailable");
            java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            try (java.io.InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[2048];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    if (output.size() + read > 16384) throw new IOException("Settings too large");
                    output.write(buffer, 0, read);
                }
            }
            JSONObject downloaded = validate(new JSONObject(new String(output.toByteArray(), StandardCharsets.UTF_8)));
            // The panel is read again after the request, so a reply for a panel that changed
            // meanwhile is dropped.
            if (panel.equals(panel())) {
                config = downloaded;
                configuredPanel = panel;
                // apply writes to disk asynchronously; the in-memory copy above is already in use.
                preferences.edit().putString("panel", panel)
                        .putString("value", downloaded.toString()).apply();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Returns only when the in-memory config belongs to the current panel; otherwise it throws,
     * which makes SparkActivation.configuredEndpoint fetch the settings itself.
     */
    public static String activationEndpoint() throws Exception {
        if (!panel().equals(configuredPanel)) throw new IOException("Settings unavailable");
        return SparkActivation.validateEndpoint(config.getString("activation_api_url"));
    }

    public static String endpoint(String key, String suffix) {
        // Trailing slashes are removed before the suffix is appended, so a value ending in "/3//"
        // with suffix "/search" ends in "/3/search". Unlike activationEndpoint, this does not
        // check which panel the config came from.
        String value = config.optString(key, "").replaceAll("/+$", "");
        if (value.isEmpty()) throw new IllegalStateException("Service settings have not loaded.");
        return value + suffix;
    }

    /**
     * True only when the settings belong to the current panel and include tmdb_api_base_url;
     * otherwise returns refuse's false after showing the retry screen.
     */
    public static boolean allow(Activity activity) {
        try {
            if (panel().equals(configuredPanel) && !config.optString("tmdb_api_base_url").isEmpty()) return true;
        } catch (Exception ignored) {}
        return refuse(activity, "Unable to connect to the service. Check your connection and retry.");
    }

    /** Replaces the activity's content with [reason] and a Retry that restarts BootstrapActivity in a cleared task. */
    static boolean refuse(Activity activity, String reason) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 30, 40, 30);
        layout.setBackgroundColor(Color.BLACK);
        TextView message = new TextView(activity);
        message.setText(reason);
        message.setTextColor(Color.WHITE);
        message.setTextSize(18);
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        Button retry = new Button(activity);
        retry.setText("Retry");
        retry.setOnClickListener(clicked -> {
            Intent intent = new Intent();
            intent.setClassName(activity, "spark.player.BootstrapActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        });
        layout.addView(retry);
        activity.setContentView(layout);
        // Focus goes to Retry so a remote's D-pad can press it at once.
        retry.requestFocus();
        // Always false, so allow can return the result directly.
        return false;
    }
}
