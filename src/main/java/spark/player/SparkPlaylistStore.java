/*
 * Saves and deletes playlist entries of type xtream on a remote panel over HTTPS. save builds a
 * get.php address through SparkPlaylistUrl and passes it, with the trimmed username as the name,
 * to the shared request method. delete sends the same payload shape with an empty name and URL to
 * a delete endpoint, then clears local data for that id. request reads its base address from
 * RemoteSettings.api(), posts one JSON body, and returns the panel's playlist id. It throws
 * IllegalStateException with a user-facing message when the panel rejects the change or does not
 * confirm it.
 */
package spark.player;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class SparkPlaylistStore {
    /**
     * Delegates with an empty id, which the id check in request treats as a new entry whose
     * returned id is accepted unchanged.
     */
    public static String save(Context context, String name, String server, String username, String password) throws Exception { return save(context, "", name, server, username, password); }
    public static String save(Context context, String playlistId, String name, String server, String username, String password) throws Exception {
        // The panel's playlist_name is the trimmed username; SparkPlaylistUrl.build then rejects a
        // blank username before any network call.
        String displayName = username.trim();
        String playlistUrl = SparkPlaylistUrl.build(server, username, password);
        return request(context, playlistId, displayName, playlistUrl, false);
    }
    /**
     * Local cleanup runs only after request returns, so a refused or failed removal leaves the
     * saved accounts and preferences for that id in place.
     */
    public static void delete(Context context, String playlistId) throws Exception {
        if (playlistId == null || playlistId.isEmpty()) throw new IllegalStateException("Select a playlist first.");
        request(context, playlistId, "", "", true);
        SparkCodeAccounts.forget(context, playlistId);
        SharedPreferencesCleanup.remove(context, playlistId);
    }
    /**
     * Needs a stored mac_address first. Two reflective calls give the value sent in the x-token-3
     * header and the string placed in the body's data field; the payload holds MAC, id, name, URL
     * and type. Deletes swap /api/authenticate for /api/rovix2/authenticate and append
     * /playlists/delete. Only https is accepted and redirects are not followed, so a 3xx reply
     * fails. A 401 or 403 maps to a session error; anything other than 200, or 404 on delete,
     * fails before the body is read. Replies over 65536 bytes abort with IOException, and the
     * error stream is read for 4xx codes.
     */
    private static String request(Context context, String playlistId, String displayName, String playlistUrl, boolean delete) throws Exception { String mac = context.getSharedPreferences("PREF", Context.MODE_PRIVATE).getString("mac_address", ""); if (mac.isEmpty()) throw new IllegalStateException("Device session is not ready. Close and reopen the app."); ClassLoader loader = context.getClassLoader(); String key = (String) loader.loadClass("F4.c").getMethod("j", Context.class).invoke(null, context); Class<?> crypto = loader.loadClass("C2.b"); String token = (String) crypto.getMethod("l", String.class).invoke(null, key); JSONObject payload = new JSONObject().put("mac_address", mac).put("playlist_id", playlistId).put("playlist_name", displayName).put("playlist_url", playlistUrl).put("playlist_type", "xtream"); String encrypted = (String) crypto.getMethod("r", JSONObject.class).invoke(null, payload); String base = (String) loader.loadClass("spark.player.RemoteSettings").getMethod("api").invoke(null); if (delete) base = base.replace("/api/authenticate", "/api/rovix2/authenticate"); URL url = new URL(base + (delete ? "/playlists/delete" : "/playlists")); if (!"https".equalsIgnoreCase(url.getProtocol())) throw new IllegalStateException("A secure panel address is required."); HttpURLConnection connection = (HttpURLConnection) url.openConnection(); try { connection.setRequestMethod("POST"); connection.setInstanceFollowRedirects(false); connection.setConnectTimeout(10000); connection.setReadTimeout(20000); connection.setUseCaches(false); connection.setDoOutput(true); connection.setRequestProperty("Content-Type", "application/json; charset=utf-8"); connection.setRequestProperty("Accept", "application/json"); connection.setRequestProperty("x-token-3", token); byte[] body = new JSONObject().put("data", encrypted).toString().getBytes(StandardCharsets.UTF_8); connection.setFixedLengthStreamingMode(body.length); try (OutputStream output = connection.getOutputStream()) { output.write(body); } int status = connection.getResponseCode(); if (status == 401 || status == 403) throw new IllegalStateException("The panel rejected this device session. Close and reopen the app, then retry."); if (status != 200 && !(delete && status == 404)) throw new IllegalStateException("The panel could not process this playlist (HTTP " + status + "). Please retry."); ByteArrayOutputStream buffer = new ByteArrayOutputStream(); try (InputStream input = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) { byte[] chunk = new byte[2048]; int read; while ((read = input.read(chunk)) != -1) { if (buffer.size() + read > 65536) throw new IOException("Invalid panel response"); buffer.write(chunk, 0, read); } } JSONObject response = new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        if (delete && status == 404) {
            // A not-found reply may carry its JSON as scrambled Base64: the last two characters give the cut position and length of padding to drop.
            try {
                String encoded = response.getString("data");
                String dictionary = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
                // indexOf returns -1 for a character outside the dictionary, which makes substring
                // throw; the catch then keeps response as the JSON parsed from the raw reply, so
                // the status check below still runs on it.
                int prefix = dictionary.indexOf(encoded.charAt(encoded.length() - 2));
                int offset = dictionary.indexOf(encoded.charAt(encoded.length() - 1));
                String body2 = encoded.substring(0, encoded.length() - 2);
                // Example: with prefix 3 and offset 2, the characters at positions 3 and 4 of the
                // trimmed body are removed before Base64 decoding.
                String decoded = new String(Base64.decode(body2.substring(0, prefix) + body2.substring(prefix + offset), Base64.DEFAULT), StandardCharsets.UTF_8);
                response = new JSONObject(decoded);
            } catch (Exception ignored) { }
            // Only this exact status and message pair counts as a confirmed removal; the caller's
            // id is returned unchanged.
            if ("error".equals(response.optString("status")) && "Playlist not found".equals(response.optString("message"))) return playlistId;
            throw new IllegalStateException("The panel did not confirm removal. Reload playlists and retry.");
        }
        // The save path needs status success and a non-empty id in the reply.
        if (!"success".equals(response.optString("status")) || response.optString("id").isEmpty()) throw new IllegalStateException("The panel did not confirm saving the playlist. Please retry.");
        // An update must get its own id back; a create with an empty id accepts whatever id the
        // panel assigns.
        if (!playlistId.isEmpty() && !playlistId.equals(response.getString("id"))) throw new IllegalStateException("The panel returned an unexpected playlist identifier. Please reload your playlists.");
        // The finally block disconnects after success and after every thrown error.
        return response.getString("id"); } finally { connection.disconnect(); } }
}
