package spark.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Playlists that were added with an activation code. Each one keeps its code and login in the
 * "spark_code_accounts" preferences under its playlist id. The code of the account whose login is
 * in use (PREF server_url and user_name) is checked again on every start, and a refused check
 * keeps the startup gate closed.
 */
public final class SparkCodeAccounts {
    private static Context context;
    /**
     * The message of the last refused check, or "" when the current account passed or uses no
     * code.
     */
    private static volatile String refused = "";

    private static SharedPreferences accounts(Context value) {
        return value.getSharedPreferences("spark_code_accounts", Context.MODE_PRIVATE);
    }

    private static JSONObject account(Context value, String id) {
        try { return new JSONObject(accounts(value).getString(id, "{}")); } catch (Exception ignored) { return new JSONObject(); }
    }

    private static String server(String value) { return value == null ? "" : value.trim().replaceAll("/+$", ""); }

    /**
     * The id of the code playlist whose login is in PREF, or "" when that login is no code
     * account.
     */
    private static String currentId(Context value) {
        SharedPreferences login = value.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        String user = login.getString("user_name", ""), url = server(login.getString("server_url", ""));
        if (user.isEmpty() || url.isEmpty()) return "";
        for (String id : accounts(value).getAll().keySet()) {
            JSONObject saved = account(value, id);
            if (user.equals(saved.optString("username")) && url.equals(server(saved.optString("server")))) return id;
        }
        return "";
    }

    /**
     * Writes the saved login of a code playlist into PREF, the way a saved playlist is logged in.
     */
    private static void login(Context value, JSONObject saved) {
        value.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit()
                .putString("user_name", saved.optString("username")).putString("password", saved.optString("password"))
                .putString("server_url", saved.optString("server")).remove("login_models").putBoolean("is_m3u", false).commit();
    }

    private static void restart(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "spark.player.BootstrapActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** Keeps the application context for refreshCurrent and clears the previous start's verdict. */
    public static synchronized void begin(Context value) {
        context = value.getApplicationContext();
        refused = "";
    }

    /**
     * Runs on the startup worker thread. The current code is exchanged again; an accepted reply
     * replaces the saved login and PREF, any failure keeps the gate closed with its message.
     */
    public static void refreshCurrent() {
        Context value = context;
        if (value == null) return;
        String id = currentId(value);
        if (id.isEmpty()) return;
        JSONObject saved = account(value, id);
        try {
            SparkActivation.Account account = SparkActivation.exchange(saved.optString("code"), SparkDeviceId.get(value));
            remember(value, id, account.username, saved.optString("code"), account);
            login(value, account(value, id));
        } catch (Exception error) {
            refused = error instanceof IllegalArgumentException || error instanceof IllegalStateException
                    ? error.getMessage()
                    : "Unable to check your activation code. Check your connection and retry.";
        }
    }

    /**
     * Returns true unless the current code was refused. Otherwise it replaces the activity's
     * content with the reason and a Retry that restarts BootstrapActivity in a cleared task.
     */
    public static boolean allow(Activity activity) {
        String reason = refused;
        return reason.isEmpty() || SparkAppConfig.refuse(activity, reason);
    }

    public static boolean isCodePlaylist(Context value, String id) { return accounts(value).contains(id); }

    public static String codeForPlaylist(Context value, String id) { return account(value, id).optString("code", ""); }

    public static void remember(Context value, String id, String username, String code, SparkActivation.Account account) {
        try {
            accounts(value).edit().putString(id, new JSONObject().put("username", username).put("code", code)
                    .put("server", account.server).put("password", account.password).toString()).commit();
        } catch (Exception error) { throw new IllegalStateException("Unable to save the activation code.", error); }
    }

    public static void forget(Context value, String id) { accounts(value).edit().remove(id).commit(); }

    /** A playlist connected the normal way is recorded as the selection; the host logs it in. */
    public static void choose(Activity activity, String id) {
        activity.getSharedPreferences("spark_startup", Context.MODE_PRIVATE).edit().putString("selection_id", id).commit();
    }

    /**
     * Logs a code playlist in from its saved login, points the host's playlist position at it and
     * restarts at BootstrapActivity, whose gate checks the code.
     */
    public static void select(Activity activity, String id) {
        choose(activity, id);
        SharedPreferences prefs = activity.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        try {
            JSONArray urls = new JSONObject(prefs.getString("APP_INFO_MODEL", "{}")).optJSONArray("urls");
            for (int i = 0; urls != null && i < urls.length(); i++)
                if (id.equals(urls.getJSONObject(i).optString("id"))) { prefs.edit().putInt("playlist_position", i).commit(); break; }
        } catch (Exception ignored) {}
        login(activity, account(activity, id));
        restart(activity);
    }

    /**
     * On the main screen the login in use must be the current code account's latest one, so a
     * password the host kept from before a refresh is replaced.
     */
    public static void ensureCurrentLogin(Activity activity) {
        String id = currentId(activity);
        if (id.isEmpty()) return;
        JSONObject saved = account(activity, id);
        if (!saved.optString("password").equals(activity.getSharedPreferences("PREF", Context.MODE_PRIVATE).getString("password", "")))
            login(activity, saved);
    }
}
