/*
 * Downloads a portal list from the configured panel and returns the body as text. When the body is
 * a JSON object, the data field is returned instead. A non-200 status, any exception or an
 * oversized body gives null.
 */
package spark.player;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class PortalBootstrap {
    public static String fetch(String[] secrets) {
        String url = RemoteSettings.api().concat("/load/boxdns");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                StringBuilder response = new StringBuilder();
                // Lines are joined without their line breaks. Reading continues only while the
                // text is at most 262,144 characters, so a 300,000-character body ends the loop
                // and falls through to null.
                do {
                    String line = reader.readLine();
                    if (line == null) {
                        String body = response.toString().trim();
                        // A body that starts with { must hold a string data field; otherwise
                        // getString throws and the catch returns null.
                        if (body.startsWith("{")) body = new JSONObject(body).getString("data");
                        Log.i("XTVPortals", "Portal bootstrap loaded");
                        return body;
                    }
                    response.append(line);
                } while (response.length() <= 262_144);
                // Oversized responses are discarded
                return null;
            } finally {
                connection.disconnect();
            }
        } catch (Exception failure) {
            Log.w("XTVPortals", "Portal bootstrap failed", failure);
            return null;
        }
    }
}
