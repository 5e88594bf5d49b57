/*
 * Handles the action button on the playlist screen, where the button's text label ("Connect" or
 * "Delete") chooses what happens. It resolves the playlist id from the hosting fragment, then the
 * activity's field, then SparkUi. Connect either selects a code playlist directly or hands off to
 * SparkCodeAccounts.choose. Delete asks for confirmation, deletes the playlist on a background
 * thread and restarts the task at BootstrapActivity, or shows an error and re-enables the button.
 * Outside PlaylistActivity, or without an id, the default click runs.
 */
package spark.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class SparkPlaylistAction extends RelativeLayout {
  public SparkPlaylistAction(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Unwraps ContextWrappers until it reaches an Activity, and returns null if there is none.
   */
  Activity activity() {
    Context context = getContext();
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) return (Activity) context;
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  // Walks up to the hosting fragment and reads the playlist id from its UrlModel field
  static String playlistId(View view) {
    // Returns "" when no ancestor yields a non-empty id. A reflection failure on one ancestor is
    // skipped and the walk continues upward.
    int tag = view.getResources().getIdentifier(
        "fragment_container_view_tag", "id", view.getContext().getPackageName());
    View current = view;
    while (current != null) {
      Object item = current.getTag(tag);
      if (item != null) {
        try {
          // Reads the public field G0, then scans its public fields for a value whose class name
          // ends with AppInfoModel$UrlModel.
          Object app = item.getClass().getField("G0").get(item);
          for (Field field : app.getClass().getFields()) {
            Object value = field.get(app);
            if (value != null && value.getClass().getName().endsWith("AppInfoModel$UrlModel")) {
              Object id = value.getClass().getMethod("getId").invoke(value);
              if (id instanceof String && !((String) id).isEmpty()) return (String) id;
            }
          }
        } catch (Exception ignored) {}
      }
      // The walk climbs while the parent is a View and ends at the window root.
      current = current.getParent() instanceof View ? (View) current.getParent() : null;
    }
    return "";
  }

  @Override public boolean performClick() {
    Activity activity = activity();
    if (activity != null && activity.getClass().getName().endsWith(".PlaylistActivity")) {
      View playlists = activity.findViewById(getResources().getIdentifier(
          "recycler_playlist", "id", activity.getPackageName()));
      String id = playlistId(this);
      if (id.isEmpty()) {
        try {
          Object selected = activity.getClass().getField("F0").get(activity);
          // A non-String id throws inside the try, and `id` is left unchanged.
          if (selected != null) id = (String) selected.getClass().getMethod("getId")
              .invoke(selected);
        } catch (Exception ignored) {}
      }
      if (id.isEmpty()) id = SparkUi.selectedId(activity, playlists);
      TextView label = findViewById(getResources().getIdentifier(
          "txt_name", "id", activity.getPackageName()));
      // A missing label gives an empty action, so only the default click can run.
      String action = label == null ? "" : label.getText().toString();
      if (!id.isEmpty()) {
        // Code playlists are selected and the click is consumed. Other playlists go to choose, and
        // the default click still runs afterwards.
        if (action.equalsIgnoreCase("Connect") && SparkCodeAccounts.isCodePlaylist(activity, id)) {
          SparkCodeAccounts.select(activity, id);
          return true;
        }
        if (action.equalsIgnoreCase("Connect")) SparkCodeAccounts.choose(activity, id);
        if (action.equalsIgnoreCase("Delete")) {
          String selected = id;
          new AlertDialog.Builder(activity)
              .setTitle("Delete playlist?")
              .setMessage("Remove this saved playlist from this device?")
              .setNegativeButton("Cancel", null)
              .setPositiveButton("Delete", (dialog, which) -> {
                // Disabled so that a second confirm cannot start another deletion while the thread
                // runs.
                setEnabled(false);
                new Thread(() -> {
                  try {
                    SparkPlaylistStore.delete(activity, selected);
                    activity.runOnUiThread(() -> {
                      Intent intent = new Intent();
                      intent.setClassName(activity, "spark.player.BootstrapActivity");
                      // CLEAR_TASK together with NEW_TASK discards the back stack and restarts the
                      // app at BootstrapActivity.
                      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                          | Intent.FLAG_ACTIVITY_NEW_TASK);
                      activity.startActivity(intent);
                    });
                  } catch (Exception error) {
                    activity.runOnUiThread(() -> {
                      setEnabled(true);
                      new AlertDialog.Builder(activity)
                          .setTitle("Unable to delete playlist")
                          .setMessage(error instanceof IllegalStateException
                              ? error.getMessage() : "Unable to contact the panel. Check your connection and retry.")
                          .setPositiveButton("OK", null)
                          .show();
                    });
                  }
                }, "Spark-Delete").start();
              })
              .show();
          return true;
        }
        return super.performClick();
      }
    }
    return super.performClick();
  }
}
