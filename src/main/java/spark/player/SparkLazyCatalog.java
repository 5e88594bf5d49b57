/*
 * Fetches per-category live, movie and series lists from the server's player_api.php endpoint and
 * merges them by reflection into the host app's model collections, with SparkCatalogCache holding
 * each profile's last rows, HTTP validators and saved per-row user state. start runs prepare on
 * the single worker thread, then sync fans each category out to a two-thread priority pool, where
 * load makes a conditional request and apply diffs the rows inside one transaction. requestKinds
 * and refresh drive sync for chosen kinds and report through a SectionListener, while request
 * loads a single category the UI selects. The shared loading and syncing sets allow one load per
 * category key and one sync per profile and kind set at a time.
 */
package spark.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads category catalogues in the background and writes them into the
 * app's own Realm collections.
 */
public final class SparkLazyCatalog {

    /**
     * One thread, so prepare calls made by successive start calls run one after another.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * sync blocks on its latch until all its downloads finish, so it runs on this pool and not on
     * the two download threads it waits for.
     */
    private static final ExecutorService sections = Executors.newCachedThreadPool();
    /**
     * Increasing sequence number stamped on each Job, used to break priority ties in creation
     * order.
     */
    private static final AtomicLong jobOrder = new AtomicLong();
    /**
     * Two fixed threads fed from a priority queue. Only tasks that wait in the queue are ordered,
     * and every task must be a Job because the queue compares its elements.
     */
    private static final ThreadPoolExecutor downloads = new ThreadPoolExecutor(
            2, 2, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    /**
     * Keys of the form profile, newline, kind, newline, category id for categories being loaded
     * now. A failed add means another task already owns that category.
     */
    private static final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Session strings of the form profile|[kinds] for syncs that are running, so an identical sync
     * started a second time is turned away.
     */
    private static final Set<String> syncing = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Elapsed-realtime stamp of each key's last good load; prepare clears it when the profile
     * changes.
     */
    private static final Map<String, Long> loaded = new ConcurrentHashMap<>();
    /**
     * Posts listener callbacks, toasts and finish onto the UI thread, because they run from worker
     * threads.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * MODELS, ACTIONS and CATEGORIES are indexed by the same kind number: 0 live, 1 movies, 2
     * series.
     */
    private static final String[] MODELS = {"EPGChannel", "MovieModel", "SeriesModel"};
    private static final String[] ACTIONS = {"get_live_streams", "get_vod_streams", "get_series"};
    private static final String[] CATEGORIES = {"live_category", "vod_category", "series_category"};
    /**
     * Per-row user fields carried over when a row is rebuilt. Each name is read through getter and
     * written through set plus the name.
     */
    private static final String[] STATE = {"Is_favorite", "Is_locked", "Is_recent", "Recent_pos", "Recent_mil", "Pro", "Time", "Is_watched"};
    /**
     * Written by init and read from request on any thread, hence volatile.
     */
    private static volatile Context context;

    /**
     * Queue entry for the download pool. A lower priority number runs first, and equal priorities
     * run in creation order.
     */
    private static final class Job implements Runnable, Comparable<Job> {
        final long order = jobOrder.incrementAndGet();
        final int priority;
        final Runnable action;

        Job(int priority, Runnable action) {
            this.priority = priority;
            this.action = action;
        }

        /**
         * Priority 0 jobs run before 10, and 10 before Integer.MAX_VALUE. Two jobs of priority 0
         * stamped 5 and 8 compare by order, so job 5 runs first.
         */
        @Override
        public int compareTo(Job other) {
            int result = Integer.compare(priority, other.priority);
            return result == 0 ? Long.compare(order, other.order) : result;
        }

        @Override
        public void run() {
            action.run();
        }
    }

    /**
     * Wraps the action in a Job so the priority queue can order it.
     */
    private static void download(int priority, Runnable action) {
        downloads.execute(new Job(priority, action));
    }

    /**
     * A category of one kind, identified by a numeric id string read from the PREF category lists.
     */
    private final static class Category {
        final int kind;
        final String id;

        Category(int kind, String id) {
            this.kind = kind;
            this.id = id;
        }

        /**
         * prepare and prune split these keys at the first ':' into the kind and the id.
         */
        String key() {
            return SparkCatalogCache.key(kind, id);
        }
    }

    /**
     * Outcome of one category load. ok stays false until apply's transaction completes, unchanged
     * marks a 304 answer, and bytes is the size of the downloaded body.
     */
    private final static class Result {
        boolean ok;
        boolean unchanged;
        int added;
        int updated;
        int removed;
        int bytes;

        Result(boolean ok) {
            this.ok = ok;
        }
    }

    /**
     * progress is posted once per finished category; finished is posted at most once per sync, or
     * straight away when the call returns early.
     */
    public interface SectionListener {
        void progress(int done, int total);
        void finished(boolean ready);
    }

    /**
     * Keeps the application context so this static holder never retains an Activity.
     */
    public static void init(Context value) {
        context = value.getApplicationContext();
    }

    /**
     * False for M3U accounts. Only request checks it, so no single-category loads are made for
     * them.
     */
    public static boolean enabled(Context value) {
        return !value.getSharedPreferences("PREF", Context.MODE_PRIVATE).getBoolean("is_m3u", false);
    }

    /**
     * The server URL and user name joined by a newline identify the account. Long-running steps
     * compare the captured value with the current one and drop their work once the user has
     * switched accounts.
     */
    private static String profile(Context value) {
        SharedPreferences sp = value.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        return sp.getString("server_url", "") + "\n" +
                sp.getString("user_name", "");
    }

    /**
     * Reads the public field r of the given object; callers pass the value of an activity field.
     */
    private static Object config(Object activity) throws Exception {
        Field resources = activity.getClass().getField("r");
        return resources.get(activity);
    }

    /**
     * Loads io.realm.y and io.realm.J and calls the static D with the config. Callers pass the
     * returned object to close when they are done.
     */
    private static Object open(Object config, ClassLoader loader) throws Exception {
        Class<?> realm = loader.loadClass("io.realm.y");
        Class<?> config_class = loader.loadClass("io.realm.J");
        return realm.getMethod("D", config_class).invoke(null, config);
    }

    /**
     * Tolerates null and swallows any failure, so finally blocks can call it with whatever handle
     * they hold.
     */
    private static void close(Object value) {
        if (value == null) return;
        try {
            value.getClass().getMethod("close").invoke(value);
        } catch (Exception ignored) {
        }
    }

    /**
     * Body of a write; it receives the argument the transaction callback is given.
     */
    private interface Write {
        void apply(Object realm) throws Exception;
    }

    /**
     * Builds a proxy for io.realm.x whose method j runs the action on its first argument, then
     * passes the proxy to method B of the realm object. An exception from the action comes back
     * out of the reflective invoke wrapped in InvocationTargetException.
     */
    private static void transaction(Object realm, ClassLoader loader,
            final Write action) throws Exception {
        Class<?> transaction = loader.loadClass("io.realm.x");
        Object block = Proxy.newProxyInstance(loader, new Class[] {transaction},
                (proxy, method, arguments) -> {
                    if (method.getName().equals("j")) {
                        action.apply(arguments[0]);
                        return null;
                    }
                    // toString and hashCode are answered so the proxy can be logged or hashed; any
                    // other method returns null.
                    if (method.getName().equals("toString"))
                        return "Spark library transaction";
                    if (method.getName().equals("hashCode"))
                        return System.identityHashCode(proxy);
                    return null;
                });
        realm.getClass().getMethod("B", transaction)
                .invoke(realm, block);
    }

    /**
     * With a null category the query covers every row of the model; otherwise it is narrowed with
     * e on category_id.
     */
    private static Object query(Object realm, Class<?> model,
            String category) throws Exception {
        Object query = realm.getClass().getMethod("G", Class.class)
                .invoke(realm, model);
        if (category != null) {
            query.getClass().getMethod("e", String.class, String.class)
                    .invoke(query, "category_id", category);
        }
        return query;
    }

    private static Collection<?> rows(Object query) throws Exception {
        return (Collection<?>) query.getClass().getMethod("f").invoke(query);
    }

    /**
     * A kind outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
     */
    private static Class<?> model(ClassLoader loader, int kind) throws Exception {
        return loader.loadClass("boxbrapks.youtivi.models." + MODELS[kind]);
    }

    /**
     * Series rows are identified by getSeries_id and the others by getStream_id; String.valueOf
     * turns a null id into "null".
     */
    private static String id(Object row, Class<?> model, int kind) throws Exception {
        return String.valueOf(model.getMethod(kind == 2 ? "getSeries_id" : "getStream_id").invoke(row));
    }

    /**
     * For "Is_favorite" it tries getIs_favorite, then isIs_favorite, then is_favorite, and the
     * last lookup throws NoSuchMethodException if none of them exists.
     */
    private static java.lang.reflect.Method getter(Class<?> model,
            String field) throws Exception {
        try {
            return model.getMethod("get" + field);
        } catch (NoSuchMethodException ignored) {
        }
        try {
            return model.getMethod("is" + field);
        } catch (NoSuchMethodException ignored) {
        }
        return model.getMethod(
                field.substring(0, 1).toLowerCase(Locale.US) + field.substring(1));
    }

    /**
     * Any field whose getter is missing or fails is left out of the result, not reported.
     */
    private static JSONObject state(Object row, Class<?> model) {
        JSONObject result = new JSONObject();
        for (String field : STATE) {
            try {
                result.put(field, getter(model, field).invoke(row));
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * A number read from JSON may be an Integer or a Long whatever the field's type, so getInt and
     * getLong convert it to the getter's return type before the setter is looked up with that
     * exact type. Absent keys and fields without a setter are skipped.
     */
    private static void state(Object row, Class<?> model,
            JSONObject value) {
        for (String field : STATE) {
            try {
                if (!value.has(field))
                    continue;
                Class<?> type = getter(model, field).getReturnType();
                Object setting;
                if (type == boolean.class)
                    setting = value.getBoolean(field);
                else if (type == long.class)
                    setting = value.getLong(field);
                else if (type == int.class)
                    setting = value.getInt(field);
                else
                    setting = value.get(field);
                model.getMethod("set" + field, type).invoke(row, setting);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * True when any value is Boolean.TRUE or a number other than zero. A row with only false or 0
     * values, or only strings, is not worth saving.
     */
    private static boolean meaningful(JSONObject value) {
        Iterator<String> keys = value.keys();
        while (keys.hasNext()) {
            Object item = value.opt(keys.next());
            if (Boolean.TRUE.equals(item))
                return true;
            if (item instanceof Number && ((Number) item).longValue() != 0L)
                return true;
        }
        return false;
    }

    /**
     * Walks every row of all three models and keeps those with meaningful state, keyed as the
     * category key plus ":" plus the media id; for kind 1, category 12 and stream 345 that is
     * key(1, "12") + ":345". The map goes to the cache passed in, which prepare gives for the old
     * profile.
     */
    private static void saveState(Object realm, ClassLoader loader,
            SparkCatalogCache cache) throws Exception {
        JSONObject result = new JSONObject();
        for (int kind = 0; kind < 3; kind++) {
            Class<?> model = model(loader, kind);
            for (Object row : rows(query(realm, model, null))) {
                JSONObject value = state(row, model);
                if (!meaningful(value))
                    continue;
                String category = String.valueOf(model.getMethod("getCategory_id").invoke(row));
                result.put(SparkCatalogCache.key(kind, category) + ":" + id(row, model, kind), value);
            }
        }
        cache.saveState(result);
    }

    /**
     * Deletes every row of the three models through d inside one transaction.
     */
    private static void clear(Object realm, ClassLoader loader) throws Exception {
        transaction(realm, loader, value -> {
            for (int kind = 0; kind < 3; kind++) {
                Collection<?> rows = rows(query(value, model(loader, kind), null));
                rows.getClass().getMethod("d").invoke(rows);
            }
        });
    }

    /**
     * Reads the three category lists from PREF in kind order and keeps list order within each. An
     * entry's id comes from category_id, or else from id. Only all-digit ids are kept, and a
     * repeated id is kept once per kind. A missing preference counts as an empty list, and
     * malformed JSON throws.
     */
    private static List<Category> categories(Context value) throws Exception {
        List<Category> result = new ArrayList<>();
        SharedPreferences sp = value.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        for (int kind = 0; kind < 3; kind++) {
            JSONArray rows = new JSONArray(sp.getString(CATEGORIES[kind], "[]"));
            Set<String> ids = new HashSet<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject item = rows.getJSONObject(i);
                String id = item.optString("category_id", item.optString("id", ""));
                if (id.matches("[0-9]+") && ids.add(id))
                    result.add(new Category(kind, id));
            }
        }
        return result;
    }

    static String account(Context value) {
        return profile(value);
    }

    /**
     * An empty kinds list gives true; any failure while reading the cache gives false.
     */
    public static boolean ready(Context value, int... kinds) {
        try {
            SparkCatalogCache cache = SparkCatalogCache.get(value, profile(value));
            for (int kind : kinds) {
                if (!cache.kindComplete(kind))
                    return false;
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Does nothing except record the profile on the first run. On a switch of account it saves the
     * old profile's user state into the old cache, wipes the stored collections and replays each
     * category cached for the new profile. Because the collections are empty, apply adds every row
     * and gives it the new profile's saved user state.
     */
    private static SparkCatalogCache prepare(Context value, Object config,
            String profile) throws Exception {
        ClassLoader loader = value.getClassLoader();
        SparkCatalogCache cache = SparkCatalogCache.get(value, profile);
        Object realm = open(config, loader);
        try {
            SharedPreferences activeProfile = value.getSharedPreferences(
                    "spark_lazy_catalog", Context.MODE_PRIVATE);
            String oldProfile = activeProfile.getString("profile", "");
            if (!oldProfile.isEmpty() && !oldProfile.equals(profile)) {
                saveState(realm, loader, SparkCatalogCache.get(value, oldProfile));
                clear(realm, loader);
                loaded.clear();
                // Keys without a ':' are skipped. A category that fails to replay is only logged,
                // and its next load fills it in.
                for (String key : cache.keys()) {
                    String[] parts = key.split(":", 2);
                    if (parts.length != 2)
                        continue;
                    try {
                        int kind = Integer.parseInt(parts[0]);
                        apply(value, realm, cache, profile, kind, parts[1], cache.rows(kind, parts[1]));
                    } catch (Exception ignored) {
                        Log.w("SparkCatalog", "A saved category needs refreshing");
                    }
                }
            }
            // The profile is recorded only if it is still current, so a switch during prepare does
            // not store an account that is no longer in use. commit is synchronous, so the next
            // prepare reads the new value.
            if (profile.equals(profile(value))) {
                activeProfile.edit().putString("profile", profile).commit();
            }
        } finally {
            close(realm);
        }
        return cache;
    }

    /**
     * If the config chain through the field R cannot be read, startup finishes at once as not
     * cached.
     */
    public static void start(Activity activity) {
        init(activity);
        Context appValue = context;
        String profile = profile(appValue);
        final Object config;
        try {
            config = config(activity.getClass().getField("R").get(activity));
        } catch (Exception ignored) {
            finish(activity, false);
            return;
        }
        worker.execute(() -> {
            try {
                SparkStartupTrace.mark("cache_prepare");
                SparkCatalogCache cache = prepare(appValue, config, profile);
                SparkStartupTrace.mark("cache_ready");
                // When the profile changed during prepare, this returns without calling finish.
                if (!profile.equals(profile(appValue))) return;
                // The UI continues on stored data first; kinds already complete are then re-synced
                // in the background at priority 10.
                main.post(() -> finish(activity, true));
                Set<Integer> current = new LinkedHashSet<>();
                for (int kind = 0; kind < 3; kind++)
                    if (cache.kindComplete(kind)) current.add(kind);
                if (!current.isEmpty())
                    sections.execute(() -> sync(appValue, config, profile, current, true, null));
            } catch (Exception ignored) {
                main.post(() -> finish(activity, false));
            }
        });
    }

    /**
     * Syncs the valid kinds in 0 to 2 that are not yet complete, with foreground priority 0. When
     * every requested kind is ready, finished(true) is posted and nothing is loaded.
     */
    public static void requestKinds(Activity activity, int[] kinds,
            SectionListener listener) {
        Context appValue = activity.getApplicationContext();
        String profile = profile(appValue);
        Set<Integer> needed = new LinkedHashSet<>();
        for (int kind : kinds) {
            if (kind >= 0 && kind < 3 && !ready(appValue, kind)) needed.add(kind);
        }
        if (ready(appValue, kinds)) {
            main.post(() -> listener.finished(true));
            return;
        }
        final Object config;
        try {
            config = config(activity.getClass().getField("R").get(activity));
        } catch (Exception ignored) {
            main.post(() -> listener.finished(false));
            return;
        }
        sections.execute(() -> sync(appValue, config, profile, needed, false, listener));
    }

    /**
     * Re-syncs only kinds already complete; when none is, finished(true) is posted with nothing
     * done.
     */
    public static void refresh(Activity activity, SectionListener listener) {
        Context appValue = activity.getApplicationContext();
        String profile = profile(appValue);
        Set<Integer> current = new LinkedHashSet<>();
        for (int kind = 0; kind < 3; kind++) {
            if (ready(appValue, kind)) current.add(kind);
        }
        if (current.isEmpty()) {
            main.post(() -> listener.finished(true));
            return;
        }
        final Object config;
        try {
            config = config(activity.getClass().getField("R").get(activity));
        } catch (Exception ignored) {
            main.post(() -> listener.finished(false));
            return;
        }
        sections.execute(() -> sync(appValue, config, profile, current, false, listener));
    }

    private static void sync(Context appValue, Object config, String profile,
            Set<Integer> kinds, boolean background,
            final SectionListener listener) {
        // LinkedHashSet.toString gives, for example, "[0, 2]". A second sync with the same profile
        // and kinds is refused with finished(false), while an overlapping set such as [0] still
        // runs and relies on loading for each category.
        String session = profile + "|" + kinds.toString();
        if (!syncing.add(session)) {
            if (listener != null)
                main.post(() -> listener.finished(false));
            return;
        }
        // A one-element array so the finally block can report it. It becomes true only once every
        // category loaded and prune ran.
        boolean[] changed = new boolean[1];
        ClassLoader loader = appValue.getClassLoader();
        final long started = SystemClock.elapsedRealtime();
        Object realm = null;
        try {
            SparkCatalogCache cache = SparkCatalogCache.get(appValue, profile);
            List<Category> requested = new ArrayList<>();
            for (Category category : categories(appValue)) {
                if (kinds.contains(category.kind)) requested.add(category);
            }
            // One count per category. With no categories the latch is already open, and no
            // category fails.
            CountDownLatch latch = new CountDownLatch(requested.size());
            java.util.concurrent.atomic.AtomicInteger done = new java.util.concurrent.atomic.AtomicInteger();
            java.util.concurrent.atomic.AtomicInteger failures = new java.util.concurrent.atomic.AtomicInteger();
            java.util.concurrent.atomic.AtomicInteger added = new java.util.concurrent.atomic.AtomicInteger();
            java.util.concurrent.atomic.AtomicInteger modified = new java.util.concurrent.atomic.AtomicInteger();
            java.util.concurrent.atomic.AtomicInteger removed = new java.util.concurrent.atomic.AtomicInteger();
            java.util.concurrent.atomic.AtomicInteger skipped = new java.util.concurrent.atomic.AtomicInteger();
            java.util.concurrent.atomic.AtomicLong bytes = new java.util.concurrent.atomic.AtomicLong();
            for (final Category category : requested) {
                // Same key format as request uses, so a single selection and a sync see each
                // other's loads.
                final String key = profile + "\n" + category.kind + "\n" + category.id;
                boolean owned = loading.add(key);
                // A task that has to wait queues behind every other task, so the load it waits
                // for is not held back behind it.
                download(owned ? (background ? 10 : 0) : Integer.MAX_VALUE, () -> {
                    try {
                        if (!owned) {
                            // Another request is loading this category; wait for it for a while.
                            long deadline = SystemClock.elapsedRealtime() + 45000L;
                            // Polls every 20 ms until the owner releases the key or 45 s pass. An
                            // interrupt restores the flag and stops the wait, and the task then
                            // loads the category itself either way.
                            while (loading.contains(key) && SystemClock.elapsedRealtime() < deadline) {
                                try {
                                    Thread.sleep(20);
                                } catch (InterruptedException interrupted) {
                                    Thread.currentThread().interrupt();
                                    break;
                                }
                            }
                        }
                        // After waiting, the owner's stored validators usually turn this into a
                        // cheap 304.
                        Result result = load(appValue, config, profile, category.id, category.kind, key);
                        if (!result.ok) {
                            failures.incrementAndGet();
                        }
                        if (result.unchanged)
                            skipped.incrementAndGet();
                        bytes.addAndGet(result.bytes);
                        added.addAndGet(result.added);
                        modified.addAndGet(result.updated);
                        removed.addAndGet(result.removed);
                    } finally {
                        if (owned) loading.remove(key);
                        int complete = done.incrementAndGet();
                        if (listener != null)
                            main.post(() -> listener.progress(complete, requested.size()));
                        latch.countDown();
                    }
                });
            }
            // Blocks this sections thread until every category task has counted down.
            latch.await();
            // After a profile switch the results are dropped, and the finally block skips the
            // listener.
            if (!profile.equals(profile(appValue))) return;
            // Any failed category leaves the kinds unmarked and the stored rows unpruned; the
            // saved data stays and a toast asks for a retry.
            boolean complete = failures.get() == 0;
            if (complete) {
                realm = open(config, loader);
                // Runs only after a complete pass, so a category is never removed because its load
                // failed.
                int remote = prune(realm, loader, cache, requested, kinds);
                removed.addAndGet(remote);
                for (int kind : kinds)
                    cache.markKind(kind);
                changed[0] = true;
                // setPackage limits the broadcast to this app's own receivers.
                appValue.sendBroadcast(new Intent("spark.player.CATALOG_UPDATED")
                        .setPackage(appValue.getPackageName()));
            }
            // The foreground mode is recorded as "first_section"; only the latest summary is kept
            // in preferences.
            JSONObject stats = new JSONObject()
                    .put("mode", background ? "background" : "first_section")
                    .put("kinds", new JSONArray(kinds))
                    .put("categories", requested.size())
                    .put("unchanged", skipped.get())
                    .put("downloaded_bytes", bytes.get())
                    .put("added", added.get())
                    .put("updated", modified.get())
                    .put("removed", removed.get())
                    .put("errors", failures.get())
                    .put("duration_ms", SystemClock.elapsedRealtime() - started);
            appValue.getSharedPreferences("spark_catalog_sync_stats",
                    Context.MODE_PRIVATE).edit()
                    .putString("last", stats.toString()).commit();
            Log.i("SparkCatalog", stats.toString());
            if (!complete) {
                main.post(() -> Toast.makeText(appValue,
                        "Saved library kept. Select the section again to retry.",
                        Toast.LENGTH_LONG).show());
            }
        } catch (Exception error) {
            Log.w("SparkCatalog", "Library sync unavailable: " + error.getClass().getSimpleName());
        } finally {
            close(realm);
            syncing.remove(session);
            if (listener != null && profile.equals(profile(appValue)))
                main.post(() -> listener.finished(changed[0]));
        }
    }

    /**
     * Skips activities that are finishing or destroyed, and skips when the boolean field W is
     * already true; otherwise calls A with the cached flag.
     */
    private static void finish(Activity activity, boolean cached) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        try {
            if (activity.getClass().getField("W").getBoolean(activity))
                return;
            activity.getClass().getMethod("A", boolean.class)
                    .invoke(activity, cached);
        } catch (Exception error) {
            Log.w("SparkCatalog", "Unable to complete catalogue startup");
        }
    }

    /**
     * live, movies and series map to kinds 0, 1 and 2.
     */
    public static void live(Object activity, Object category) {
        request(activity, category, 0);
    }
    public static void movies(Object activity, Object category) {
        request(activity, category, 1);
    }
    public static void series(Object activity, Object category) {
        request(activity, category, 2);
    }

    /**
     * True only for the listed class and method pairs, for any method of J4.A or P4.b, and for any
     * class under the catchup package.
     */
    private static boolean selectedCaller(String name, String method) {
        if (name.equals("L4.p"))
            return method.equals("E0") || method.equals("V");
        if (name.equals("N4.B"))
            return method.equals("X");
        if (name.equals("boxbrapks.youtivi.pages.series.l"))
            return method.equals("V");
        return name.equals("J4.A") || name.equals("P4.b") ||
                name.startsWith("boxbrapks.youtivi.pages.catchup.");
    }

    // Checks the frame that called the app's query helper.
    private static boolean selectedQuery() {
        // Frames run from innermost outward. The first frame after a helper frame is the helper's
        // caller; with no helper frame on the stack the answer is false.
        boolean helper = false;
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            String name = frame.getClassName();
            if (name.equals("boxbrapks.youtivi.base.helper.w")) {
                helper = true;
            } else if (helper) {
                return selectedCaller(name, frame.getMethodName());
            }
        }
        return false;
    }

    /**
     * Loads a category selected in the UI only when it has never been cached. Refreshes of cached
     * categories are left to sync.
     */
    private static void request(Object activity, Object category, int kind) {
        Context appValue = context;
        if (appValue == null || category == null || !selectedQuery() || !enabled(appValue))
            return;
        try {
            String id = (String) category.getClass().getMethod("getId").invoke(category);
            // "all_id" becomes the first category of this kind from PREF. With no such category it
            // stays "all_id" and fails the digit check.
            if ("all_id".equals(id)) {
                for (Category item : categories(appValue)) {
                    if (item.kind == kind) {
                        id = item.id;
                        break;
                    }
                }
            }
            final String selected = id;
            if (!selected.matches("[0-9]+"))
                return;
            String profile = profile(appValue);
            if (SparkCatalogCache.get(appValue, profile).has(kind, selected))
                return;
            String key = profile + "\n" + kind + "\n" + selected;
            // A failed add means a sync task or an earlier request already owns this category.
            if (!loading.add(key))
                return;
            final Object config;
            try {
                config = config(activity.getClass().getField("b").get(activity));
            } catch (Exception error) {
                // The key is released here because fetch, which normally releases it, will never
                // run.
                loading.remove(key);
                throw error;
            }
            download(0, () -> fetch(appValue, config, profile, selected, kind, key));
        } catch (Exception error) {
            Log.w("SparkCatalog", "Unable to request category: "
                    + error.getClass().getSimpleName());
        }
    }

    /**
     * Releasing the key in finally also ends the polling of any sync task waiting on it.
     */
    private static void fetch(Context appValue, Object config, String profile,
            String category, int kind, String key) {
        try {
            Result result = load(appValue, config, profile, category, kind, key);
            if (!result.ok && profile.equals(profile(appValue))) {
                main.post(() -> Toast.makeText(appValue,
                        "Unable to update this category. Saved data is kept.",
                        Toast.LENGTH_LONG).show());
            }
        } finally {
            loading.remove(key);
        }
    }

    /**
     * Makes at most two attempts. The second runs only after a 304 whose stored rows could not be
     * checked or restored, and it is sent without conditional headers. Any other exception goes to
     * the outer catch with no retry, and the realm handle is closed on every path.
     */
    private static Result load(Context appValue, Object config, String profile,
            String category, int kind, String key) {
        Object realm = null;
        try {
            if (!profile.equals(profile(appValue)))
                return new Result(false);
            SparkCatalogCache cache = SparkCatalogCache.get(appValue, profile);
            JSONObject previous = cache.validator(kind, category);
            boolean cached = cache.has(kind, category);
            ClassLoader loader = appValue.getClassLoader();
            for (int attempt = 0; attempt < 2; attempt++) {
                HttpURLConnection connection = null;
                try {
                    SharedPreferences sp = appValue.getSharedPreferences("PREF", Context.MODE_PRIVATE);
                    // Trailing slashes are stripped, so a server_url ending in "//" loses both
                    // before the path is appended.
                    String base = sp.getString("server_url", "").replaceAll("/+$", "");
                    URI source = new URI(base);
                    if (source.getHost() == null || (!"http".equalsIgnoreCase(source.getScheme()) &&
                            !"https".equalsIgnoreCase(source.getScheme())))
                        throw new IOException("Invalid source");
                    // Each parameter is URL-encoded, so a category id or credential cannot break
                    // the query string.
                    String url = base + "/player_api.php?action=" + ACTIONS[kind] +
                            "&category_id=" + URLEncoder.encode(category, "UTF-8") +
                            "&username=" + URLEncoder.encode(sp.getString("user_name", ""), "UTF-8") +
                            "&password=" + URLEncoder.encode(sp.getString("password", ""), "UTF-8");
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(12000);
                    connection.setReadTimeout(30000);
                    // Redirects are not followed, so a 3xx response fails at the status check
                    // below.
                    connection.setInstanceFollowRedirects(false);
                    // With caches off, a 304 can only come from the validators sent here.
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("User-Agent", "IXTATO/1.35");
                    // The ETag is preferred; Last-Modified is sent only when no ETag was stored,
                    // and neither is sent for an uncached category.
                    if (cached) {
                        String tag = previous.optString("etag");
                        String modified = previous.optString("modified");
                        if (!tag.isEmpty())
                            connection.setRequestProperty("If-None-Match", tag);
                        else if (!modified.isEmpty())
                            connection.setRequestProperty("If-Modified-Since", modified);
                    }
                    int response = connection.getResponseCode();
                    // The response came back after a profile switch, so nothing is written.
                    if (!profile.equals(profile(appValue))) return new Result(false);
                    // If the validated count is 120 but the collection holds 0 rows after a clear,
                    // the 120 cached rows are applied again; if the counts match, nothing is
                    // written.
                    if (response == 304) {
                        try {
                            int validated = cache.validatedCount(kind, category);
                            realm = open(config, loader);
                            Result unchanged;
                            // Restore the saved rows when the stored collection no longer matches them.
                            if (rows(query(realm, model(loader, kind), category)).size() != validated)
                                unchanged = apply(appValue, realm, cache, profile, kind, category,
                                        cache.rows(kind, category));
                            else
                                unchanged = new Result(true);
                            unchanged.unchanged = true;
                            loaded.put(key, SystemClock.elapsedRealtime());
                            return unchanged;
                        } catch (Exception stale) {
                            close(realm);
                            realm = null;
                            cached = false;
                            continue;
                        }
                    }
                    if (response != 200) throw new IOException("Source unavailable");
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    try (InputStream input = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = input.read(buffer)) != -1) {
                            // The limit is checked before each write, so the buffer never grows
                            // past 33,554,432 bytes.
                            if (output.size() + read > 32 * 1024 * 1024)
                                throw new IOException("Category too large");
                            output.write(buffer, 0, read);
                        }
                    }
                    JSONArray rows = normalise(new JSONArray(new String(output.toByteArray(), StandardCharsets.UTF_8)), kind, category);
                    if (!profile.equals(profile(appValue))) return new Result(false);
                    realm = open(config, loader);
                    // The cache and its validators change only after apply succeeds, so a failed
                    // write leaves the old ones to be tried again.
                    Result result = apply(appValue, realm, cache, profile, kind, category, rows);
                    if (result.ok) {
                        result.bytes = output.size();
                        cache.store(kind, category, rows,
                                connection.getHeaderField("ETag"),
                                connection.getHeaderField("Last-Modified"));
                        loaded.put(key, SystemClock.elapsedRealtime());
                        Log.i("SparkCatalog", "Updated " + MODELS[kind] +
                                " added=" + result.added + " changed=" + result.updated +
                                " removed=" + result.removed);
                    }
                    return result;
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
            // Reached when the second attempt also ends in the 304 branch's failure.
            return new Result(false);
        } catch (Exception error) {
            Log.w("SparkCatalog", "Category sync failed: " + error.getClass().getSimpleName());
            return new Result(false);
        } finally {
            close(realm);
        }
    }

    /**
     * Every row needs a non-empty id, and the string "null" is rejected, which throws for the
     * whole category. category_id is overwritten with the requested id. A repeated id keeps its
     * first position and its last row: ids 7, 9, 7 give [second 7, 9].
     */
    private static JSONArray normalise(JSONArray source, int kind, String category)
            throws Exception {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        String name = kind == 2 ? "series_id" : "stream_id";
        for (int i = 0; i < source.length(); i++) {
            JSONObject row = source.getJSONObject(i);
            String id = row.optString(name, "");
            if (id.isEmpty() || id.equals("null"))
                throw new IOException("Invalid media identifier");
            row.put("category_id", category);
            rows.put(id, row);
        }
        JSONArray result = new JSONArray();
        for (JSONObject row : rows.values()) result.put(row);
        return result;
    }

    /**
     * Keys are sorted and every item ends in a comma, so the same content in any key order
     * compares equal: {"b":1,"a":2} gives {"a":2,"b":1,}. Numbers use String.valueOf, so 1 and 1.0
     * differ.
     */
    private static String canonical(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject item = (JSONObject) value;
            List<String> names = new ArrayList<>();
            Iterator<String> keys = item.keys();
            while (keys.hasNext()) names.add(keys.next());
            Collections.sort(names);
            StringBuilder result = new StringBuilder("{");
            for (String name : names) {
                result.append(JSONObject.quote(name)).append(':')
                        .append(canonical(item.get(name))).append(',');
            }
            return result.append('}').toString();
        }
        if (value instanceof JSONArray) {
            StringBuilder result = new StringBuilder("[");
            JSONArray item = (JSONArray) value;
            for (int i = 0; i < item.length(); i++)
                result.append(canonical(item.get(i))).append(',');
            return result.append(']').toString();
        }
        return value == null || value == JSONObject.NULL ? "null"
                : value instanceof String ? JSONObject.quote((String) value)
                : String.valueOf(value);
    }

    /**
     * Diffs incoming rows against the stored ones and the cached copy in one transaction.
     * Unchanged rows are left alone, changed and new rows are rebuilt from JSON, and rows that
     * vanished or were changed are deleted. The counts go into the returned Result.
     */
    private static Result apply(Context appValue, Object realm,
            SparkCatalogCache cache, String profile, int kind, String category,
            JSONArray rows) throws Exception {
        ClassLoader loader = appValue.getClassLoader();
        Class<?> model = model(loader, kind);
        String primaryName = kind == 2 ? "series_id" : "stream_id";
        final Map<String, String> previousRows = new HashMap<>();
        // If the cache cannot be read the map stays empty, so every stored row is treated as
        // changed.
        try {
            JSONArray previous = cache.rows(kind, category);
            for (int i = 0; i < previous.length(); i++) {
                JSONObject item = previous.getJSONObject(i);
                previousRows.put(item.getString(primaryName), canonical(item));
            }
        } catch (Exception ignored) {
        }
        final Map<String, JSONObject> incoming = new LinkedHashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // A row without the primary id field throws here, before any write starts.
            incoming.put(row.getString(primaryName), row);
        }
        Result result = new Result(false);
        // Method b of com.google.gson.j builds a model object from each row's JSON text.
        Object gson = loader.loadClass("com.google.gson.j").getConstructor().newInstance();
        java.lang.reflect.Method build = gson.getClass().getMethod("b",
                Class.class, String.class);
        transaction(realm, loader, value -> {
            // After a profile switch nothing is written and result.ok stays false.
            if (!profile.equals(profile(appValue))) return;
            Map<String, Object> existing = new HashMap<>();
            for (Object row : rows(query(value, model, category)))
                existing.put(id(row, model, kind), row);
            List<Object> changed = new ArrayList<>();
            Set<String> replace = new HashSet<>();
            for (String id : existing.keySet()) {
                if (!incoming.containsKey(id)) {
                    replace.add(id);
                    result.removed++;
                }
            }
            for (Map.Entry<String, JSONObject> entry : incoming.entrySet()) {
                Object old = existing.get(entry.getKey());
                String compareKey = entry.getKey();
                JSONObject compareRow = entry.getValue();
                // A row already stored whose JSON matches the cached copy is skipped.
                if (old != null && canonical(compareRow).equals(previousRows.get(compareKey))) continue;
                Object row = build.invoke(gson, model, entry.getValue().toString());
                Object oldValue = old;
                // A changed row keeps the stored row's user state; a new row takes the state the
                // cache saved for this category and id on an account switch.
                state(row, model, oldValue == null ?
                        cache.state(kind, category, compareKey) : state(oldValue, model));
                changed.add(row);
                // Updated ids are also deleted below, and the rebuilt row is inserted in their
                // place.
                if (oldValue != null) {
                    replace.add(compareKey);
                    result.updated++;
                } else {
                    result.added++;
                }
            }
            // Each deletion is narrowed by both category and primary id, so rows of other
            // categories are untouched.
            for (String id : replace) {
                Object remove = query(value, model, category);
                remove.getClass().getMethod("e", String.class, String.class)
                        .invoke(remove, primaryName, id);
                Collection<?> found = rows(remove);
                found.getClass().getMethod("d").invoke(found);
            }
            // The rows are inserted through A with an empty array of io.realm.l.
            if (!changed.isEmpty()) {
                Object flags = Array.newInstance(loader.loadClass("io.realm.l"), 0);
                value.getClass().getMethod("A", Iterable.class, flags.getClass())
                        .invoke(value, changed, flags);
            }
            // Set last, so any exception earlier in the body leaves ok false.
            result.ok = true;
        });
        return result;
    }

    /**
     * For each requested kind, deletes stored rows whose category no longer appears in the PREF
     * lists, then drops cached entries of those kinds that are not wanted. It returns the number
     * of rows deleted.
     */
    private static int prune(Object realm, ClassLoader loader,
            SparkCatalogCache cache, List<Category> current, Set<Integer> kinds)
            throws Exception {
        Set<String> wanted = new HashSet<>();
        for (Category category : current) wanted.add(category.key());
        java.util.concurrent.atomic.AtomicInteger removed = new java.util.concurrent.atomic.AtomicInteger();
        transaction(realm, loader, value -> {
            for (int kind = 0; kind < 3; kind++) {
                if (!kinds.contains(kind)) continue;
                Class<?> model = model(loader, kind);
                Set<String> categories = new HashSet<>();
                // Category ids are collected first and deleted afterwards, so the walk does not
                // delete from the results it is reading.
                for (Object row : rows(query(value, model, null))) {
                    String category = String.valueOf(model.getMethod("getCategory_id").invoke(row));
                    if (!wanted.contains(SparkCatalogCache.key(kind, category)))
                        categories.add(category);
                }
                for (String category : categories) {
                    Collection<?> rows = rows(query(value, model, category));
                    removed.addAndGet(rows.size());
                    rows.getClass().getMethod("d").invoke(rows);
                }
            }
        });
        // Only entries of the synced kinds are removed; other kinds keep their cache until they
        // are synced.
        for (String key : cache.keys()) {
            String[] parts = key.split(":", 2);
            if (kinds.contains(Integer.parseInt(parts[0])) && !wanted.contains(key))
                cache.remove(Integer.parseInt(parts[0]), parts[1]);
        }
        return removed.get();
    }
}
