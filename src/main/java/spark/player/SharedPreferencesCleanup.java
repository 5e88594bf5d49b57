/*
 * Deletes saved playlist entries whose id matches from the JSON list in the PREF preferences and
 * resets the playlist position. Stored login details and startup selections that point at the
 * removed entry are cleared too.
 */
package spark.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

final class SharedPreferencesCleanup {
    static void remove(Context context, String id) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        JSONObject info = new JSONObject(prefs.getString("APP_INFO_MODEL", "{}"));
        JSONArray urls = info.optJSONArray("urls"), kept = new JSONArray();
        // Matching entries are dropped, and username takes the username query parameter of the
        // last match; a URL without that parameter gives null.
        String username = ""; if (urls != null) for (int i = 0; i < urls.length(); i++) {
            JSONObject item = urls.getJSONObject(i);
            if (!id.equals(item.optString("id"))) kept.put(item);
            else try { username = Uri.parse(item.optString("url")).getQueryParameter("username"); } catch (Exception ignored) {}
        }
        info.put("urls", kept);
        SharedPreferences.Editor edit = prefs.edit().putString("APP_INFO_MODEL", info.toString())
                .putInt("playlist_position", 0);
        // Credentials are cleared only when the stored user_name equals that username. A null
        // username never matches.
        if (prefs.getString("user_name", "").equals(username)) {
            edit.remove("user_name").remove("password").remove("server_url").remove("login_models");
        }
        // commit writes synchronously, so the playlist change is saved before the spark_startup
        // selections are checked.
        edit.commit();
        if (id.equals(context.getSharedPreferences("spark_startup", 0).getString("selection_id", "")))
            context.getSharedPreferences("spark_startup", 0).edit().remove("selection_id").commit();
        if (id.equals(context.getSharedPreferences("spark_startup", 0).getString("last_added_id", "")))
            context.getSharedPreferences("spark_startup", 0).edit().remove("last_added_id")
                    .remove("last_added_username").remove("last_added_server").commit();
    }
}
