package spark.player;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/** Moves focus up to the font size control from the first settings rows and keeps key events there while it has focus. */
public final class SparkSettingsKeys {
    public static boolean handle(Activity activity, int index, KeyEvent event) {
        if (activity == null) return false;
        // The view is looked up by resource name at run time.
        int id = activity.getResources().getIdentifier("spark_font_size", "id", activity.getPackageName());
        View fontSize = activity.findViewById(id);
        if (fontSize == null || !fontSize.isShown()) return false;
        // While the font size control holds focus, every key event is reported as handled.
        if (fontSize.hasFocus()) return true;
        // Only the first two rows (index 0 and 1) send up-presses to the control.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && index < 2) {
            fontSize.requestFocus();
            return true;
        }
        return false;
    }
}
