/*
 * Decides what the Back key does in the host activity: in a content section it opens the side menu
 * or, if the menu is already open, clicks its Home row; on the home screen it needs two presses
 * within 2.5 seconds to exit. Per-activity state lives in a WeakHashMap keyed by the activity. key
 * filters raw key events and calls back only on an ACTION_UP that follows a fresh ACTION_DOWN,
 * while other keys, interaction and attached cancel a pending exit. Screens are recognised by
 * resource names and by reflective calls into the activity and its menu adapter, with any failure
 * read as "not applicable".
 */
package spark.player;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.WeakHashMap;

public final class SparkBackNavigation {
    /**
     * updates weakly holds the latest attached updates view; pressed records a Back press claimed
     * on ACTION_DOWN; exitAt is the uptime of the first home Back press, or 0 when no exit is
     * pending.
     */
    private static final class State {
        WeakReference<View> updates;
        boolean pressed;
        long exitAt;
    }
    /**
     * Keys are held weakly, so an activity's State goes once the activity is collected.
     */
    private static final WeakHashMap<Activity, State> states = new WeakHashMap<>();
    static State state(Activity activity) {
        State state = states.get(activity);
        if (state == null) states.put(activity, state = new State());
        return state;
    }
    /**
     * Cancels a pending exit, closes the drawer and sets the activity's boolean field s0 to false;
     * if closing the drawer throws, s0 is left as it was and the error is ignored.
     */
    public static void prepareLatest(Activity activity) {
        state(activity).exitAt = 0;
        try { drawer(activity, false); activity.getClass().getField("s0").setBoolean(activity, false); }
        catch (Exception ignored) {}
    }
    public static void interaction(Activity activity) { state(activity).exitAt = 0; }
    /**
     * Only the latest attached view is tracked; detached clears it only for that same view, so
     * detaching an older view keeps a newer one.
     */
    public static void attached(Activity activity, View view) {
        State state = state(activity);
        state.updates = new WeakReference<>(view); state.exitAt = 0;
    }
    public static void detached(Activity activity, View view) {
        State state = state(activity);
        if (state.updates != null && state.updates.get() == view) state.updates = null;
    }
    /**
     * The id is resolved from the resource name at run time, so a name that is not in the current
     * layout gives a null view, which every caller checks.
     */
    static View view(Activity activity, String name) {
        return activity.findViewById(activity.getResources()
                .getIdentifier(name, "id", activity.getPackageName()));
    }
    /**
     * The updates view counts only while it is both shown and attached to a window.
     */
    static boolean updates(Activity activity) {
        State state = state(activity);
        View updates = state.updates == null ? null : state.updates.get();
        return updates != null && updates.isShown() && updates.isAttachedToWindow();
    }
    /**
     * True while the updates view is up, when d0() returns a Q4.d, or for L4.q and L4.r when the
     * drawer is open or recycler_category is shown; any reflection failure gives false.
     */
    static boolean section(Activity activity) {
        if (updates(activity)) return true;
        try {
            Object current = activity.getClass().getMethod("d0").invoke(activity);
            if (current != null) {
                String type = current.getClass().getName();
                if (type.equals("Q4.d")) return true;
                if (type.equals("L4.q") || type.equals("L4.r")) {
                    View categories = view(activity, "recycler_category");
                    return drawer(activity) || (categories != null && categories.isShown());
                }
            }
        } catch (Exception ignored) {}
        return false;
    }
    /**
     * The updates view takes precedence: while it is up, btn_live or ly_live being shown does not
     * count as home.
     */
    static boolean home(Activity activity) {
        View home = view(activity, "btn_live");
        if (home == null) home = view(activity, "ly_live");
        return home != null && home.isShown() && !updates(activity);
    }
    /**
     * Open means menu_recyclerview has a visible rectangle wider than 80 dp; at density 2.0 that
     * is more than 160 px.
     */
    static boolean drawer(Activity activity) {
        View menu = view(activity, "menu_recyclerview");
        Rect bounds = new Rect();
        return menu != null && menu.getGlobalVisibleRect(bounds)
                && bounds.width() > 80 * activity.getResources().getDisplayMetrics().density;
    }
    /**
     * Builds boxbrapks.youtivi.pages.a with the activity and 1 to open or 0 to close, and runs it
     * at once on the calling thread.
     */
    static void drawer(Activity activity, boolean open) throws Exception {
        Class<?> type = activity.getClassLoader().loadClass("boxbrapks.youtivi.pages.a");
        Runnable command = (Runnable) type.getConstructor(activity.getClass(), int.class)
                .newInstance(activity, open ? 1 : 0);
        command.run();
    }
    /**
     * First looks in the menu adapter's list e for an item whose field c is "home" and takes field
     * a of the holder that the menu's F(index) returns. A missing menu or any reflection failure
     * is caught, and the view-tree scan below is the fallback, which returns null for a null menu.
     */
    static View nativeHomeRow(Activity activity) {
        try {
            View menu = view(activity, "menu_recyclerview");
            Object adapter = menu.getClass().getMethod("getAdapter").invoke(menu);
            List<?> items = (List<?>) adapter.getClass().getField("e").get(adapter);
            for (int index = 0; index < items.size(); index++) {
                Object title = items.get(index).getClass().getField("c").get(items.get(index));
                if ("home".equals(String.valueOf(title))) {
                    Object holder = menu.getClass()
                            .getMethod("F", int.class).invoke(menu, index);
                    // A null holder, for a row that is not laid out, lets the loop go on and can
                    // end in the fallback.
                    if (holder != null) return (View) holder.getClass().getField("a").get(holder);
                }
            }
        } catch (Exception ignored) {}
        return homeRow(view(activity, "menu_recyclerview"));
    }
    /**
     * Depth-first, with children searched before the node itself. A TextView reading "Home" in any
     * case climbs to the nearest clickable view, itself included; the top view, whose parent is
     * not a View, is never returned, so a label with no clickable ancestor gives null.
     */
    static View homeRow(View root) {
        if (root == null) return null;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int index = 0; index < group.getChildCount(); index++) {
                View match = homeRow(group.getChildAt(index));
                if (match != null) return match;
            }
        }
        if (root instanceof TextView
                && "Home".equalsIgnoreCase(((TextView) root).getText().toString())) {
            View current = root;
            while (current.getParent() instanceof View) {
                if (current.isClickable()) return current;
                current = (View) current.getParent();
            }
        }
        return null;
    }
    /**
     * Returns true when it has handled Back. Example on home: presses at 10000 and 12000 ms uptime
     * exit, while presses at 10000 and 13000 ms show the toast again and restart the 2500 ms
     * window. In a section, a missing Home row or a reflection error returns false so the caller
     * can fall back.
     */
    public static boolean back(Activity activity) {
        State state = state(activity);
        if (section(activity)) {
            state.exitAt = 0;
            try {
                if (!drawer(activity)) drawer(activity, true);
                else {
                    View home = nativeHomeRow(activity);
                    if (home == null) return false;
                    prepareLatest(activity);
                    home.performClick();
                }
            } catch (Exception error) {
                Log.w("SparkBack", "Unable to navigate latest additions");
                return false;
            }
            return true;
        }
        if (!home(activity)) return false;
        long now = SystemClock.uptimeMillis();
        if (state.exitAt != 0 && now - state.exitAt <= 2500) {
            state.exitAt = 0;
            activity.finishAffinity();
        } else {
            state.exitAt = now;
            Toast.makeText(activity, "Press Back again to exit", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
    /**
     * Returns true when it consumes the event. The pressed flag keeps the ACTION_UP claimed even
     * if the screen changed after ACTION_DOWN, repeated DOWNs from a held key do not set it again,
     * and a canceled UP does nothing. If back declines, onBackPressed runs the activity's normal
     * Back handling.
     */
    public static boolean key(Activity activity, KeyEvent event) {
        State state = state(activity);
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) state.exitAt = 0;
            return false;
        }
        if (!(section(activity) || home(activity) || state.pressed)) return false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() == 0) state.pressed = true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            boolean handle = state.pressed; state.pressed = false;
            if (handle && !event.isCanceled() && !back(activity)) activity.onBackPressed();
        }
        return true;
    }
}
