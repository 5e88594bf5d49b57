/*
 * Picks a playlist's display name: the trimmed username query parameter of the source URL,
 * otherwise the label as given, otherwise "Playlist".
 */
package spark.player;

import android.net.Uri;

public final class SparkPlaylistName {
  public static String display(String source, String label) {
    try {
      String username = Uri.parse(source == null ? "" : source)
          .getQueryParameter("username");
      if (username != null && !username.trim().isEmpty()) return username.trim();
    } catch (Exception ignored) {}
    return label == null || label.trim().isEmpty() ? "Playlist" : label;
  }
}
