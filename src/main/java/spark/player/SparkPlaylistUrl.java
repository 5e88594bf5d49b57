/*
 * Turns a server address plus credentials into an m3u_plus get.php playlist URL and reports every
 * bad input as IllegalArgumentException.
 */
package spark.player;

import java.net.URI;
import java.net.URLEncoder;

public final class SparkPlaylistUrl {
    public static String build(String server, String username, String password) {
        try {
            if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) throw new IllegalArgumentException("Username and password are required.");
            URI base = new URI(server.trim());
            String scheme = base.getScheme();
            if ((!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) || base.getHost() == null || base.getUserInfo() != null) throw new IllegalArgumentException("Select a valid server.");
            // Example: path /dir/player_api.php/ loses its trailing slash, then the .php suffix,
            // and becomes /dir/get.php.
            String path = ((base.getPath() == null ? "" : base.getPath()).replaceAll("/+$", "").replaceAll("/(get|player_api)\\.php$", "")) + "/get.php";
            URI playlist = new URI(scheme, null, base.getHost(), base.getPort(), path, null, null);
            return playlist.toASCIIString() + "?username=" + URLEncoder.encode(username.trim(), "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&type=m3u_plus&output=ts";
        } catch (IllegalArgumentException error) {
            // Rethrown so the validation messages above keep their text; the next catch wraps URI
            // syntax and other failures in one generic message.
            throw error;
        } catch (Exception error) {
            throw new IllegalArgumentException("Select a valid server.", error);
        }
    }
}
