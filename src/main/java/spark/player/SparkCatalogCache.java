/*
 * Keeps an on-disk JSON cache of catalog category snapshots, one directory per hashed key, with a
 * manifest of validators, saved user state and first-seen times for new items. get hands out one
 * shared instance per directory, and its constructor loads the three side files, falling back to
 * empty defaults when one is missing, unreadable or over its size limit. store writes a snapshot
 * and its manifest entry, and once a kind is marked ready it also records ids that were absent
 * from the previous snapshot as newly seen. latest merges every stored snapshot into one list
 * ranked by first-seen time, source time and numeric id. All writes go through AtomicFile.
 */
package spark.player;

import android.content.Context;
import android.util.AtomicFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class SparkCatalogCache {
  /**
   * Keyed by absolute directory path, so each directory gets one instance in this process and its
   * synchronized methods share one lock.
   */
  private static final Map<String, SparkCatalogCache> caches = new ConcurrentHashMap<>();
  final File directory;
  private JSONObject manifest;
  private JSONObject userState;
  private JSONObject newSeen;

  /**
   * Checks the map first without locking, then checks again under the lock so two threads cannot
   * build two instances for one directory; the key is hashed into a fixed-length directory name.
   */
  static SparkCatalogCache get(Context context, String key) throws Exception {
    File dir = new File(new File(context.getFilesDir(), "spark_catalog_v2"), digest(key));
    String id = dir.getAbsolutePath();
    SparkCatalogCache cache = caches.get(id);
    if (cache != null) return cache;
    synchronized (caches) {
      cache = caches.get(id);
      if (cache == null) {
        cache = new SparkCatalogCache(dir);
        caches.put(id, cache);
      }
      return cache;
    }
  }

  private SparkCatalogCache(File directory) throws Exception {
    this.directory = directory;
    if (!directory.isDirectory() && !directory.mkdirs()) {
      throw new IOException("Unable to create library cache");
    }
    // A manifest larger than 512 KiB makes read throw, so it is treated like a missing file and
    // reset to empty entries with complete false.
    try { manifest = new JSONObject(read(new File(directory, "manifest.json"), 512 * 1024)); }
    catch (Exception ignored) { manifest = new JSONObject().put("entries", new JSONObject()).put("complete", false); }
    try { userState = new JSONObject(read(new File(directory, "user-state.json"), 4 * 1024 * 1024)); }
    catch (Exception ignored) { userState = new JSONObject(); }
    try { newSeen = new JSONObject(read(new File(directory, "new-seen.json"), 1024 * 1024)); }
    catch (Exception ignored) { newSeen = new JSONObject(); }
  }

  static String digest(String value) throws Exception {
    // Produces 64 lowercase hex characters; b & 255 stops sign extension, so byte -1 formats as
    // "ff".
    byte[] bytes = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
    StringBuilder out = new StringBuilder();
    for (byte b : bytes) out.append(String.format(Locale.US, "%02x", b & 255));
    return out.toString();
  }

  /**
   * For example kind 1 and category "42" give "1:42"; the same form keys manifest entries and
   * prefixes user-state keys.
   */
  static String key(int kind, String category) { return kind + ":" + category; }

  private File snapshot(int kind, String category) throws IOException {
    // Only kinds 0 to 2 and all-digit categories pass, so the file name cannot hold separators or
    // dots; kind 2 with "15" maps to "2-15.json".
    if (kind < 0 || kind > 2 || !category.matches("[0-9]+")) throw new IOException("Invalid cache category");
    return new File(directory, kind + "-" + category + ".json");
  }

  synchronized boolean kindComplete(int kind) {
    JSONObject kinds = manifest.optJSONObject("ready_kinds");
    String key = String.valueOf(kind);
    // A per-kind flag wins; without one, the older global complete flag answers for every kind.
    return kinds != null && kinds.has(key) ? kinds.optBoolean(key) : manifest.optBoolean("complete", false);
  }

  synchronized void markKind(int kind) throws Exception {
    JSONObject ready = manifest.optJSONObject("ready_kinds");
    if (ready == null) { ready = new JSONObject(); manifest.put("ready_kinds", ready); }
    ready.put(String.valueOf(kind), true);
    // The global flag turns true once all three kinds report ready.
    manifest.put("complete", kindComplete(0) && kindComplete(1) && kindComplete(2));
    saveManifest();
  }

  synchronized boolean complete() { return manifest.optBoolean("complete", false); }

  synchronized void complete(boolean complete) throws Exception {
    manifest.put("complete", complete);
    saveManifest();
  }

  synchronized boolean has(int kind, String category) {
    // Needs both the manifest entry and the file; any failure, such as an invalid category,
    // answers false.
    try { return manifest.optJSONObject("entries").has(key(kind, category)) && snapshot(kind, category).isFile(); }
    catch (Exception ignored) { return false; }
  }

  synchronized JSONObject validator(int kind, String category) throws Exception {
    JSONObject value = manifest.optJSONObject("entries").optJSONObject(key(kind, category));
    // Returns a copy through toString, so callers can change it without touching the manifest.
    return value == null ? new JSONObject() : new JSONObject(value.toString());
  }

  synchronized int validatedCount(int kind, String category) throws Exception {
    JSONObject validator = validator(kind, category);
    String raw = read(snapshot(kind, category), 32 * 1024 * 1024);
    // An empty stored hash skips the check; otherwise the file must hash to the value written by
    // store.
    if (!validator.optString("hash").isEmpty() && !digest(raw).equals(validator.getString("hash"))) throw new IOException("Invalid saved snapshot");
    return validator.has("count") ? validator.getInt("count") : new JSONArray(raw).length();
  }

  /**
   * Not synchronized, so it reads whatever file AtomicFile last committed, up to 32 MiB.
   */
  JSONArray rows(int kind, String category) throws Exception {
    return new JSONArray(read(snapshot(kind, category), 32 * 1024 * 1024));
  }

  synchronized void store(int kind, String category, JSONArray value, String etag, String lastModified) throws Exception {
    // New items are only tracked after the kind's first full load, so that load does not mark
    // every row as new.
    if (kindComplete(kind)) {
      Set<String> existing = new HashSet<>();
      boolean loaded = false;
      try {
        if (has(kind, category)) {
          JSONArray old = rows(kind, category);
          for (int i = 0; i < old.length(); i++) existing.add(old.getJSONObject(i).optString(kind == 2 ? "series_id" : "stream_id"));
        }
        // Stays false if the old snapshot could not be read, which skips tracking rather than
        // flagging every row as new.
        loaded = true;
      } catch (Exception ignored) {}
      if (loaded) {
        long seen = System.currentTimeMillis();
        for (int i = 0; i < value.length(); i++) {
          String id = value.getJSONObject(i).optString(kind == 2 ? "series_id" : "stream_id");
          String key = kind + ":" + id;
          // An existing key keeps its first timestamp, so a row seen again is not renewed.
          if (!existing.contains(id) && !newSeen.has(key)) newSeen.put(key, seen);
        }
        // Keep only the 1000 most recently seen entries.
        List<String> keep = new ArrayList<>();
        Iterator<String> iterator = newSeen.keys();
        while (iterator.hasNext()) keep.add(iterator.next());
        Collections.sort(keep, (a, b) -> Long.compare(newSeen.optLong(b), newSeen.optLong(a)));
        // Keys are sorted newest first, so with 1005 keys the five oldest are dropped; ties fall
        // in arbitrary order.
        for (int i = 1000; i < keep.size(); i++) newSeen.remove(keep.get(i));
        write(new File(directory, "new-seen.json"), newSeen.toString());
      }
    }
    // The snapshot is written before the manifest; if the manifest save then fails, the old hash
    // no longer matches and validatedCount throws.
    write(snapshot(kind, category), value.toString());
    // The hash covers the same string that was written, so digest of the reread file matches.
    JSONObject entry = new JSONObject().put("etag", etag == null ? "" : etag).put("modified", lastModified == null ? "" : lastModified).put("count", value.length()).put("hash", digest(value.toString()));
    manifest.getJSONObject("entries").put(key(kind, category), entry);
    saveManifest();
  }

  synchronized Set<String> keys() {
    Set<String> result = new HashSet<>();
    JSONObject entries = manifest.optJSONObject("entries");
    if (entries == null) return result;
    for (Iterator<String> i = entries.keys(); i.hasNext(); ) result.add(i.next());
    return result;
  }

  synchronized void remove(int kind, String category) throws Exception {
    // The entry goes first, so has answers false even when the file deletion then fails.
    manifest.getJSONObject("entries").remove(key(kind, category));
    saveManifest();
    File file = snapshot(kind, category);
    if (file.exists() && !file.delete()) throw new IOException("Unable to remove stale snapshot");
  }

  synchronized JSONObject state(int kind, String id, String type) {
    JSONObject value = userState.optJSONObject(key(kind, id) + ":" + type);
    // Keys look like kind:id:type; the live stored object is returned, not a copy.
    return value == null ? new JSONObject() : value;
  }

  synchronized void saveState(JSONObject value) throws Exception {
    // Replaces the whole state, so the caller must pass the complete object.
    userState = value;
    write(new File(directory, "user-state.json"), value.toString());
  }

  JSONArray latest(int limit) throws Exception { return latest(-1, limit); }
  JSONArray latestKind(int kind, int limit) throws Exception { return latest(kind, limit); }

  private JSONArray latest(int onlyKind, int limit) throws Exception {
    JSONObject seenValues;
    // Copies under the lock and ranks without it; keys also returns a fresh set.
    synchronized (this) { seenValues = new JSONObject(newSeen.toString()); }
    Set<String> keys = keys();
    List<JSONObject> rows = new ArrayList<>();
    // Ascending order makes the queue head the oldest row, so polling on overflow keeps only the
    // newest rows.
    Comparator<JSONObject> newest = (a, b) -> {
      int path = Long.compare(a.optLong("seen"), b.optLong("seen"));
      if (path == 0) path = Long.compare(a.optLong("source_time"), b.optLong("source_time"));
      if (path == 0) path = Long.compare(a.optLong("rank_id"), b.optLong("rank_id"));
      return path;
    };
    for (int kind = 0; kind <= 2; kind++) if (onlyKind < 0 || kind == onlyKind) {
      PriorityQueue<JSONObject> section = new PriorityQueue<>(newest);
      Set<String> seen = new HashSet<>();
      for (String key : keys) {
        String[] parts = key.split(":", 2);
        if (Integer.parseInt(parts[0]) != kind) continue;
        JSONArray values;
        try { values = rows(kind, parts[1]); } catch (Exception ignored) { continue; }
        for (int position = 0; position < values.length(); position++) {
          JSONObject row = values.getJSONObject(position);
          String id = row.optString(kind == 2 ? "series_id" : "stream_id");
          // An id found in several categories of one kind is kept only for the first category
          // read.
          if (id.isEmpty() || !seen.add(id)) continue;
          long rank = 0;
          // Non-numeric ids rank as 0.
          try { rank = Long.parseLong(id); } catch (Exception ignored) {}
          long timestamp = row.optLong(kind == 2 ? "last_modified" : "added", 0);
          // Ignore source times more than a day in the future.
          if (timestamp > System.currentTimeMillis() / 1000L + 86400) timestamp = 0;
          section.add(new JSONObject().put("kind", kind).put("id", id).put("category", parts[1]).put("name", row.optString("name", "Untitled")).put("image", row.optString(kind == 2 ? "cover" : "stream_icon", "")).put("seen", seenValues.optLong(kind + ":" + id, 0)).put("source_time", timestamp).put("rank_id", rank));
          // With all kinds, each keeps limit / 3 rows, so limit 30 keeps 10 per kind; limit 2
          // still keeps 1.
          if (section.size() > Math.max(1, onlyKind < 0 ? limit / 3 : limit)) section.poll();
        }
      }
      List<JSONObject> ranked = new ArrayList<>(section);
      // Newest first, so section_rank 0 marks each kind's newest row.
      Collections.sort(ranked, newest.reversed());
      for (int position = 0; position < ranked.size(); position++) rows.add(ranked.get(position).put("section_rank", position));
    }
    // Interleaves the kinds by first-seen time, then source time, then position within the kind,
    // then kind number.
    Collections.sort(rows, (a, b) -> {
      int path = Long.compare(b.optLong("seen"), a.optLong("seen"));
      if (path == 0) path = Long.compare(b.optLong("source_time"), a.optLong("source_time"));
      if (path == 0) path = Integer.compare(a.optInt("section_rank"), b.optInt("section_rank"));
      if (path == 0) path = Integer.compare(a.optInt("kind"), b.optInt("kind"));
      return path;
    });
    JSONArray out = new JSONArray();
    for (int i = 0; i < Math.min(limit, rows.size()); i++) out.put(rows.get(i));
    return out;
  }

  private void saveManifest() throws Exception {
    write(new File(directory, "manifest.json"), manifest.toString());
  }

  static String read(File file, int max) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = new FileInputStream(file)) {
      byte[] buffer = new byte[8192];
      for (int count; (count = in.read(buffer)) != -1; ) {
        // Stops with an exception as soon as the running total would pass max, before buffering
        // more.
        if (out.size() + count > max) throw new IOException("Cache too large");
        out.write(buffer, 0, count);
      }
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  static void write(File file, String value) throws Exception {
    AtomicFile atomic = new AtomicFile(file);
    FileOutputStream stream = null;
    // failWrite discards the partial write and the previous file stays in place; the error is
    // rethrown.
    try { stream = atomic.startWrite(); stream.write(value.getBytes(StandardCharsets.UTF_8)); atomic.finishWrite(stream); }
    catch (Exception e) { if (stream != null) atomic.failWrite(stream); throw e; }
  }
}
