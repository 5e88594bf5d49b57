/*
 * Logs startup milestones with the time elapsed since begin and picks how the remote settings
 * load. In the background case it freezes the saved settings and refreshes them on a daemon
 * thread.
 */
package spark.player;

import android.os.SystemClock;
import android.util.Log;

import java.net.URI;

public final class SparkStartupTrace {
    /**
     * Set at class load so mark works before begin; volatile because the refresh thread reads it.
     */
    private static volatile long began = SystemClock.elapsedRealtime();
    public static void begin() { began = SystemClock.elapsedRealtime(); mark("startup"); }
    public static void mark(String event) { Log.i("SparkStartup", event + " elapsed_ms=" + (SystemClock.elapsedRealtime() - began)); }
    public static void settings(boolean usedForeground) {
        try {
            Class<?> settings = Class.forName("spark.player.RemoteSettings");
            URI endpoint = new URI((String) settings.getMethod("api").invoke(null));
            // A foreground request or an endpoint without https and a host loads synchronously
            // with the caller's flag.
            if (!usedForeground && "https".equalsIgnoreCase(endpoint.getScheme()) && endpoint.getHost() != null) {
                settings.getMethod("freeze").invoke(null);
                Thread refresh = new Thread(() -> {
                    try { settings.getMethod("fetch", boolean.class).invoke(null, false); mark("settings_background_done"); } catch (Exception ignored) { Log.w("SparkStartup", "Background settings unavailable"); }
                }, "Spark-Settings-Refresh");
                // A daemon thread does not keep the process alive if the refresh is still running.
                refresh.setDaemon(true); refresh.start(); mark("settings_saved_snapshot");
            } else settings.getMethod("fetch", boolean.class).invoke(null, usedForeground);
        } catch (Exception ignored) { Log.w("SparkStartup", "Settings unavailable"); }
    }
}
