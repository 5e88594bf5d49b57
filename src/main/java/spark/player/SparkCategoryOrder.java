/*
 * Lets the user reorder categories whose ids are all digits, in place. Holding OK/Enter for three
 * seconds, or long-pressing a row by touch, starts a static move session. While it runs, Up/Down
 * or a vertical drag swaps the item with its nearest movable neighbour, and the new order is saved
 * in SharedPreferences under a hash of the account plus the category kind. install routes window
 * key events through key() before the activity sees them, touch() handles the motion events it is
 * given, and bind records each row's id and attaches the listeners that lead to show(). All state
 * is static and runs on the main looper, and end() resets it.
 */
package spark.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;

public final class SparkCategoryOrder {
    /**
     * Hold time shared by the key path (measured from keyStarted) and the touch path (measured
     * from touchStarted).
     */
    private static final long MOVE_HOLD_MS = 3000L;
    /**
     * Every delayed task in this class (hold check, edge scroll, follow, delayed touch show) is
     * posted here.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static Runnable hold;
    /**
     * Row whose OK/Enter press is being timed; non-null means a key hold is in progress.
     */
    private static View pending;
    /**
     * Activity and row id captured when the hold began, so heldRow can find the row again if the
     * list rebinds it.
     */
    private static Activity keyActivity;
    private static String keyCategory = "";
    /**
     * Key code whose next ACTION_UP is consumed after that key's press ended a session; -1 means
     * none.
     */
    private static int swallowUp = -1;
    private static long keyStarted;
    private static long touchStarted;
    /**
     * Set once the hold runnable has fired the long-click, so the matching key-up does not also
     * perform a plain click.
     */
    private static boolean touchPressed, held;
    /**
     * Bumped on every touch down, up or cancel and on pause; a delayed touch show only runs if
     * this is unchanged.
     */
    private static int touchSequence;
    private static Session moving;
    private static float lastTouchY;

    /**
     * firstCenterUp swallows the release of the OK key that started the session; firstTouchUp lets
     * the lifting finger of a touch long-press leave the session open; edge is -1, 0 or 1 for the
     * auto-scroll zone.
     */
    private static final class Session {
        Activity activity; Object adapter, item; ViewGroup list;
        boolean firstCenterUp, firstTouchUp, touchActive, dragMoved; float dragY, pointerY; int edge; long lastStep;
        Runnable edgeTick;
    }
    /**
     * Weak keys let recycled or discarded rows be collected without explicit cleanup.
     */
    private static final WeakHashMap<View, Drawable> markers = new WeakHashMap<>();
    private static final WeakHashMap<View, String> bound = new WeakHashMap<>();

    private static final class WindowKeys implements InvocationHandler {
        final Activity activity; final Window.Callback original;
        WindowKeys(Activity activity, Window.Callback original) { this.activity = activity; this.original = original; }
        @Override public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only a one-argument dispatchKeyEvent is intercepted; back navigation is asked only
            // when key() did not consume, and TRUE marks the event handled.
            if ("dispatchKeyEvent".equals(method.getName()) && args != null && args.length == 1 && args[0] instanceof KeyEvent
                    && (key(activity, (KeyEvent) args[0]) || SparkBackNavigation.key(activity, (KeyEvent) args[0])))
                return Boolean.TRUE;
            // Unwraps the reflective wrapper so callers see the original callback's own exception.
            try { return method.invoke(original, args); } catch (InvocationTargetException error) { throw error.getCause(); }
        }
    }

    public static void install(Activity activity) {
        Window window = activity.getWindow();
        Window.Callback original = window.getCallback();
        // Returns early if the callback is already wrapped, so repeated install calls do not stack
        // proxies.
        if (original == null || Proxy.isProxyClass(original.getClass()) && Proxy.getInvocationHandler(original) instanceof WindowKeys) return;
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[] { Window.Callback.class }, new WindowKeys(activity, original)));
    }
    /**
     * Only for an activity class ending in .MainActivity; bumping touchSequence cancels any
     * delayed touch show.
     */
    public static void pause(Activity activity) { if (activity.getClass().getName().endsWith(".MainActivity")) { end(); touchPressed = false; touchSequence++; } }
    public static boolean touch(Activity activity, MotionEvent event) {
        // Recorded before the session check so show() can seed dragY from it.
        lastTouchY = event.getRawY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) { SparkBackNavigation.interaction(activity); touchPressed = true; touchStarted = SystemClock.uptimeMillis(); touchSequence++; }
        else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) { touchPressed = false; touchSequence++; }
        // With no session, or one for another activity, touch events pass through unconsumed.
        Session session = moving; if (session == null || session.activity != activity) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int[] location = new int[2]; session.list.getLocationOnScreen(location);
            // A new press outside the list's screen bounds ends the session and lets the press
            // reach the app.
            if (event.getRawX() < location[0] || event.getRawX() > location[0] + session.list.getWidth() || event.getRawY() < location[1] || event.getRawY() > location[1] + session.list.getHeight()) { end(); return false; }
            session.touchActive = true; session.firstTouchUp = false; session.dragMoved = false; session.dragY = event.getRawY(); return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && session.touchActive) {
            // Step threshold is the larger of 18dp and 65% of a row, e.g. density 2 and 100px rows
            // give max(36, 65) = 65px.
            float adjustment = session.activity.getResources().getDisplayMetrics().density * 18f;
            float threshold = Math.max(adjustment, rowHeight(session) * .65f);
            // At most six steps per move event
            float delta = event.getRawY() - session.dragY;
            // A 140px drag with a 65px threshold makes two steps and advances dragY by 130,
            // carrying 10px to the next event; at most six steps run per event.
            for (int steps = 0; Math.abs(delta) >= threshold && steps < 6; steps++) {
                int direction = delta > 0 ? 1 : -1; step(direction); session.dragY += direction * threshold; delta = event.getRawY() - session.dragY; session.dragMoved = true;
            }
            session.pointerY = event.getRawY();
            int[] location = new int[2];
            session.list.getLocationOnScreen(location);
            // Within 65% of a row height of the list's top edge gives -1, near the bottom gives 1,
            // anywhere else 0.
            int viewport = event.getRawY() < location[1] + rowHeight(session) * .65f ? -1 : event.getRawY() > location[1] + session.list.getHeight() - rowHeight(session) * .65f ? 1 : 0;
            // The tick chain starts only on a change into a nonzero zone; edge() then reposts
            // itself until the zone or the drag ends.
            if (viewport != session.edge) { session.edge = viewport; if (viewport != 0) edge(session); }
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            session.touchActive = false; session.edge = 0;
            // The lift that follows an undragged long-press keeps the session open; a later tap
            // inside the list clears firstTouchUp on its down, so its up ends the session.
            if (session.dragMoved || !session.firstTouchUp) end(); else session.firstTouchUp = false;
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) { end(); return true; }
        // Other actions are consumed only while a drag is active.
        return session.touchActive;
    }
    /**
     * Uses the first child with a nonzero height, falling back to 48dp before anything is laid
     * out.
     */
    static int rowHeight(Session session) {
        for (int i = 0; i < session.list.getChildCount(); i++) if (session.list.getChildAt(i).getHeight() > 0) return session.list.getChildAt(i).getHeight();
        return Math.round(session.activity.getResources().getDisplayMetrics().density * 48f);
    }
    /**
     * Removes any earlier tick so only one chain runs; each tick checks that this session is still
     * current and still dragging in an edge zone before stepping.
     */
    static void edge(Session session) {
        if (session.edgeTick != null) main.removeCallbacks(session.edgeTick);
        session.edgeTick = () -> { if (moving == session && session.touchActive && session.edge != 0) { step(session.edge); session.dragMoved = true; edge(session); } };
        main.postDelayed(session.edgeTick, 150L);
    }

    /**
     * Walks up from the focused view to the nearest ancestor that bind registered, or null.
     */
    static View focusedCategory(Activity activity) {
        View focused = activity.getCurrentFocus();
        while (focused != null && !bound.containsKey(focused)) {
            ViewParent parent = focused.getParent();
            focused = parent instanceof View ? (View) parent : null;
        }
        return focused;
    }

    /**
     * Returns the focused bound row only if its id still equals the held category.
     */
    static View heldRow() {
        return keyActivity == null ? null : focusedCategory(keyActivity) != null
                && keyCategory.equals(bound.get(focusedCategory(keyActivity))) ? focusedCategory(keyActivity) : null;
    }
    /**
     * When it fires early it reposts for the remaining time. If the row is missing or detached it
     * retries every 25ms until 500ms past the hold time. Pending is set to the current row before
     * performLongClick so bind's listener sees pending == button and held.
     */
    static void armHold() {
        hold = () -> { if (pending == null || held || keyActivity == null) return;
            long remaining = MOVE_HOLD_MS - (SystemClock.uptimeMillis() - keyStarted);
            if (remaining > 0) { main.postDelayed(hold, remaining); return; }
            View row = heldRow();
            if (row == null || !row.isAttachedToWindow()) { if (SystemClock.uptimeMillis() - keyStarted < MOVE_HOLD_MS + 500L) main.postDelayed(hold, 25L); return; }
            pending = row; held = true; row.performLongClick(); };
        main.postDelayed(hold, MOVE_HOLD_MS);
    }

    static boolean center(int key) {
        return key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER
                || key == KeyEvent.KEYCODE_NUMPAD_ENTER || key == KeyEvent.KEYCODE_BUTTON_A;
    }

    /**
     * Before a session, a non-center key down cancels a pending hold. A center down on a digit-id
     * row is consumed and timed, and its up becomes a plain click unless the hold already fired.
     * During a session, Up/Down step, a fresh OK down or Back/Escape down ends the session, and
     * every other key is consumed.
     */
    public static boolean key(Object source, KeyEvent event) {
        int key = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_UP && key == swallowUp) { swallowUp = -1; return true; }
        if (moving == null) {
            if (!center(key)) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && pending != null) {
                    pending = null; keyActivity = null; keyCategory = ""; held = false;
                    if (hold != null) main.removeCallbacks(hold);
                }
                return false;
            }
            try {
                // The source is either the activity itself or an object whose method j returns a
                // Context that is unwrapped to an activity.
                Activity activity = source instanceof Activity ? (Activity) source
                        : activity((Context) source.getClass().getMethod("j").invoke(source));
                if (activity == null) return false;
                if (event.getAction() == KeyEvent.ACTION_UP && pending != null) {
                    View row = heldRow();
                    // If focus has moved off the held category, the original row is clicked as
                    // long as it is still attached.
                    if (row == null && pending.isAttachedToWindow()) row = pending;
                    pending = null; keyActivity = null; keyCategory = "";
                    if (hold != null) main.removeCallbacks(hold);
                    if (!held && !event.isCanceled() && row != null) row.performClick();
                    held = false;
                    return true;
                }
                View row = focusedCategory(activity);
                // While a hold is pending in this activity, center events are still consumed even
                // though focus left every bound row.
                if (row == null) return pending != null && keyActivity == activity;
                if (bound.get(row).matches("[0-9]+") && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String category = bound.get(row);
                    // Key auto-repeat downs on the same category only refresh the row and keep the
                    // original start time.
                    if (pending != null && keyActivity == activity && category.equals(keyCategory)) {
                        pending = row;
                        return true;
                    }
                    if (hold != null) main.removeCallbacks(hold);
                    pending = row; keyActivity = activity; keyCategory = category; held = false;
                    keyStarted = SystemClock.uptimeMillis(); armHold(); return true;
                }
            } catch (Exception ignored) {}
            return false;
        }
        if (key == KeyEvent.KEYCODE_DPAD_UP || key == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Auto-repeat is limited to one step per 100ms; a first press always steps.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getRepeatCount() == 0
                    || SystemClock.uptimeMillis() - moving.lastStep > 100L)) {
                moving.lastStep = SystemClock.uptimeMillis();
                step(key == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
            }
            return true;
        }
        if (center(key)) {
            // The release of the key that started the session is eaten once and clears the flag.
            if (moving.firstCenterUp) {
                if (event.getAction() == KeyEvent.ACTION_UP) moving.firstCenterUp = false;
                return true;
            }
            if (event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0) return true;
        } else if (key != KeyEvent.KEYCODE_BACK && key != KeyEvent.KEYCODE_ESCAPE
                || event.getAction() != KeyEvent.ACTION_DOWN) return true;
        end();
        // The release of the ending key is consumed so it does not act on the app.
        swallowUp = key;
        return true;
    }

    static String id(Object item) {
        // An empty string on failure means ids are never null, and such items are not movable.
        try { return String.valueOf(item.getClass().getMethod("getId").invoke(item)); }
        catch (Exception ignored) { return ""; }
    }
    static boolean movable(Object item) { return id(item).matches("[0-9]+"); }
    /**
     * The ordinal of getType selects both the master list field and the preference key.
     */
    static int kind(Object item) throws Exception { return ((Enum<?>) item.getClass().getMethod("getType").invoke(item)).ordinal(); }
    /**
     * Produces the 64-character lowercase hex SHA-256 of the account, then "_" and the kind, e.g.
     * kind 1 ends in "_1".
     */
    static String key(Context context, int kind) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(SparkLazyCatalog.account(context).getBytes("UTF-8"));
        StringBuilder value = new StringBuilder();
        for (byte item : digest) value.append(String.format(Locale.US, "%02x", item & 255));
        return value + "_" + kind;
    }
    static Map<String, Integer> ranks(List<?> latest) {
        Map<String, Integer> result = new HashMap<>();
        // If an id appears twice, its last position wins.
        for (int i = 0; i < latest.size(); i++) result.put(id(latest.get(i)), i);
        return result;
    }
    /**
     * Only movable slots are rewritten and other items stay put. Ids missing from ranks sort last,
     * and the stable sort keeps their order: [A, 3, B, 1, 2] with ranks {1:0, 2:1} becomes [A, 1,
     * B, 2, 3].
     */
    static void order(List current, Map<String, Integer> ranks) {
        List<Object> movable = new ArrayList<>();
        for (Object item : current) if (movable(item)) movable.add(item);
        Collections.sort(movable, (a, b) -> Integer.compare(ranks.containsKey(id(a)) ? ranks.get(id(a)) : Integer.MAX_VALUE,
                ranks.containsKey(id(b)) ? ranks.get(id(b)) : Integer.MAX_VALUE));
        for (int i = 0, position = 0; i < current.size(); i++) if (movable(current.get(i))) current.set(i, movable.get(position++));
    }
    static void restoreList(Context context, List<?> current, int kind) throws Exception {
        SharedPreferences preferences = context.getSharedPreferences("spark_category_order", Context.MODE_PRIVATE);
        JSONArray saved = new JSONArray(preferences.getString(key(context, kind), "[]"));
        Map<String, Integer> ranks = new HashMap<>();
        for (int i = 0; i < saved.length(); i++) ranks.put(saved.getString(i), i);
        // A missing or empty saved array leaves the list unchanged.
        if (!ranks.isEmpty()) order((List) current, ranks);
    }
    static List<Object> master(Context context, int kind) throws Exception {
        // Kinds 0 to 2 map to static fields of a class loaded by name; any other kind throws,
        // which callers catch.
        Field field = context.getClassLoader().loadClass("boxbrapks.youtivi.app.MyApp").getField(new String[] { "u", "t", "w" }[kind]);
        return (List<Object>) field.get(null);
    }
    /**
     * Ends any session first; every failure is only logged.
     */
    public static void restore(Object pageAdapter, int kind) {
        end();
        try {
            Context context = (Context) pageAdapter.getClass().getMethod("j").invoke(pageAdapter);
            List<Object> current = master(context, kind);
            if (current != null) restoreList(context, current, kind);
        } catch (Exception ignored) { Log.w("SparkCategoryOrder", "Saved category order unavailable"); }
    }
    /**
     * The id is re-recorded on every bind, so a recycled row always maps to its current item. The
     * long-click listener exists only for movable items.
     */
    public static void bind(View row, Object adapter, Object item) {
        bound.put(row, id(item));
        row.setOnLongClickListener(movable(item) ? button -> {
            long now = SystemClock.uptimeMillis();
            // Key path: a long-click the platform sends before the three-second hold finishes is
            // absorbed.
            if (pending == button) { if (!held || now - keyStarted < MOVE_HOLD_MS) return true; }
            else {
                // Touch path: a long-click is ignored unless a finger is down, and a show is
                // deferred for the rest of the hold. It then runs only if the same press is still
                // down and the row is attached and bound to the same item.
                if (!touchPressed) return true;
                int sequence = touchSequence;
                long remaining = MOVE_HOLD_MS - (now - touchStarted);
                if (remaining > 0L) { main.postDelayed(() -> { if (touchPressed && touchSequence == sequence
                        && button.isAttachedToWindow() && id(item).equals(bound.get(button))) show(button, adapter, item); }, remaining); return true; }
            }
            show(button, adapter, item); return true; } : null);
        row.setLongClickable(movable(item));
        View.OnFocusChangeListener original = row.getOnFocusChangeListener();
        // While this adapter has a session running, the previous focus listener is skipped; paint
        // always runs afterwards.
        row.setOnFocusChangeListener((v, focused) -> { if ((moving == null || moving.adapter != adapter) && original != null)
            original.onFocusChange(v, focused); paint(v, adapter, item); });
        paint(row, adapter, item);
    }
    /**
     * Always removes the old marker, then adds one only to a row showing the moving item of the
     * same adapter, matched by id because rows are recycled.
     */
    static void paint(View row, Object adapter, Object item) {
        Drawable old = markers.remove(row); if (old != null) row.getOverlay().remove(old);
        if (moving != null && moving.adapter == adapter && id(moving.item).equals(id(item))) {
            GradientDrawable marker = new GradientDrawable();
            marker.setColor(0x663399FF);
            // The stroke is 2dp wide, and never less than 2px.
            marker.setStroke(Math.max(2, Math.round(row.getResources().getDisplayMetrics().density * 2)), 0xFF66CCFF);
            marker.setCornerRadius(row.getResources().getDisplayMetrics().density * 8);
            marker.setBounds(0, 0, row.getWidth(), row.getHeight());
            row.getOverlay().add(marker); markers.put(row, marker);
            row.setContentDescription("Moving " + name(item) + ". Up / Down to move; OK or Back to finish.");
            row.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Keeps the marker sized to the row, and detaches itself once the row's marker
                    // has been replaced or removed.
                    if (markers.get(view) != marker) view.removeOnLayoutChangeListener(this);
                    else marker.setBounds(0, 0, right - left, bottom - top);
                }
            });
        } else if (row.getContentDescription() != null && String.valueOf(row.getContentDescription()).startsWith("Moving ")) row.setContentDescription(null);
    }
    static String name(Object item) { try { return String.valueOf(item.getClass().getMethod("getName").invoke(item)); } catch (Exception e) { return "category"; } }
    /**
     * Clears markers from every registered row using a snapshot of the map, then repaints the
     * moving item's row among the list's current children.
     */
    static void redraw() {
        for (Map.Entry<View, String> entry : new ArrayList<>(bound.entrySet())) {
            View row = entry.getKey(); Drawable old = markers.remove(row); if (old != null) row.getOverlay().remove(old);
            if (row.getContentDescription() != null && String.valueOf(row.getContentDescription()).startsWith("Moving ")) row.setContentDescription(null);
        }
        if (moving != null && moving.list != null) for (int i = 0; i < moving.list.getChildCount(); i++) {
            View row = moving.list.getChildAt(i); if (id(moving.item).equals(bound.get(row))) paint(row, moving.adapter, moving.item);
        }
    }
    static void end() {
        // The session is cleared before redraw so paint draws no marker.
        Session ended = moving; moving = null; pending = null; keyActivity = null; keyCategory = ""; held = false;
        if (hold != null) main.removeCallbacks(hold); redraw();
        // Refocuses the focused child through its listener so the previous listener, skipped
        // during the session, runs again.
        if (ended != null && ended.list != null) for (int i = 0; i < ended.list.getChildCount(); i++) {
            View item = ended.list.getChildAt(i); if (item.hasFocus() && item.getOnFocusChangeListener() != null) item.getOnFocusChangeListener().onFocusChange(item, true);
        }
    }
    /**
     * After a successful swap, the item's new index in the adapter's e list is passed to the
     * list's e0 method, then follow looks for the row. Any exception ends the session.
     */
    static void step(int direction) {
        Session session = moving; if (session == null) return;
        try {
            if (move(session.activity, session.adapter, session.item, direction)) {
                List<Object> latest = (List<Object>) session.adapter.getClass().getField("e").get(session.adapter);
                int focused = index(latest, id(session.item));
                if (session.list != null && focused >= 0) {
                    session.list.getClass().getMethod("e0", int.class).invoke(session.list, focused);
                    follow(session, 0);
                }
                Log.i("SparkCategoryOrder", "Inline move position=" + focused);
            }
        } catch (Exception e) { Log.w("SparkCategoryOrder", "Move unavailable: " + e.getClass().getSimpleName()); end(); }
    }
    /**
     * Tries up to five times, 70ms apart, to find the rebound row for the item, then focuses and
     * paints it; it stops if the session has changed.
     */
    static void follow(Session session, int attempts) {
        main.postDelayed(() -> {
            if (moving != session || session.list == null) return;
            for (int i = 0; i < session.list.getChildCount(); i++) {
                View row = session.list.getChildAt(i);
                if (id(session.item).equals(bound.get(row))) {
                    if (!row.requestFocus()) row.requestFocusFromTouch();
                    paint(row, session.adapter, session.item);
                    return;
                }
            }
            if (attempts < 4) follow(session, attempts + 1);
        }, 70L);
    }
    static int index(List<?> latest, String item) {
        for (int i = 0; i < latest.size(); i++) if (item.equals(id(latest.get(i)))) return i;
        return -1;
    }
    /**
     * Skips non-movable items; -1 past either end.
     */
    static int neighbour(List<?> current, int index, int direction) {
        for (int i = index + direction; i >= 0 && i < current.size(); i += direction) if (movable(current.get(i))) return i;
        return -1;
    }
    /**
     * The neighbour is chosen in the visible list, then swapped in master, and latest is re-sorted
     * by master's order. E.g. latest [5, 7, 9], master [5, 2, 7, 9], moving 7 up: master becomes
     * [7, 2, 5, 9] and latest becomes [7, 5, 9].
     */
    static boolean swap(List master, List latest, String item, int direction) {
        int visible = index(latest, item), target = neighbour(latest, visible, direction);
        if (visible < 0 || target < 0) return false;
        int masterIndex = index(master, item);
        int masterTarget = index(master, id(latest.get(target)));
        if (masterIndex < 0 || masterTarget < 0) return false;
        Collections.swap(master, masterIndex, masterTarget);
        if (master != latest) order(latest, ranks(master));
        return true;
    }
    /**
     * Saves only movable ids, in list order; commit is synchronous, and a failed write throws so
     * step ends the session.
     */
    static void save(Context context, List<?> latest, int kind) throws Exception {
        JSONArray saved = new JSONArray();
        for (Object item : latest) if (movable(item)) saved.put(id(item));
        SharedPreferences preferences = context.getSharedPreferences("spark_category_order", Context.MODE_PRIVATE);
        if (!preferences.edit().putString(key(context, kind), saved.toString()).commit())
            throw new IllegalStateException("Order was not saved");
    }
    /**
     * Captures the selected item's id before swapping so the selection index can be recomputed.
     * Afterwards it writes that index into the selection field and into the first cell of an int
     * array on a nested object, and for kind 0 passes the master index to a helper's f0. It then
     * calls the adapter's c.
     */
    static boolean move(Context context, Object adapter, Object item, int direction) throws Exception {
        List<Object> latest = (List<Object>) adapter.getClass().getField("e").get(adapter);
        int kind = kind(item); List<Object> master = master(context, kind);
        // The selection field name depends on the adapter's class name.
        String type = adapter.getClass().getName().equals("C4.C") ? "h" : "g";
        Field selectionField = adapter.getClass().getField(type); int selectedPosition = selectionField.getInt(adapter);
        // An out-of-range selection gives an empty id.
        String selectedId = selectedPosition >= 0 && selectedPosition < latest.size() ? id(latest.get(selectedPosition)) : "";
        if (!swap(master, latest, id(item), direction)) return false;
        save(context, master, kind);
        int selected = index(latest, selectedId); if (selected >= 0) {
            selectionField.setInt(adapter, selected);
            Object list = adapter.getClass().getField("f").get(adapter);
            Object paging = list.getClass().getField("q").get(list);
            Field focused = paging.getClass().getField(kind == 0 ? "v0" : "n0");
            ((int[]) focused.get(paging))[0] = selected;
            if (kind == 0) {
                Object helper = context.getClassLoader().loadClass("boxbrapks.youtivi.base.helper.w")
                        .getConstructor(Context.class, int.class).newInstance(context, 0);
                helper.getClass().getMethod("f0", int.class).invoke(helper, index(master, selectedId));
            }
        }
        adapter.getClass().getMethod("c").invoke(adapter); return true;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; null if none.
     */
    static Activity activity(Context context) { while (context instanceof ContextWrapper) { if (context instanceof Activity) return (Activity) context; context = ((ContextWrapper) context).getBaseContext(); } return null; }
    /**
     * Ends any running session and starts a new one for this row. A key-held row sets
     * firstCenterUp; otherwise the session is touch-driven, starting with touchActive and dragY
     * taken from the last touch so the current finger can drag at once.
     */
    static void show(View row, Object adapter, Object item) {
        Activity activity = activity(row.getContext()); if (activity == null) return;
        if (moving != null) end();
        Session session = new Session(); session.activity = activity; session.adapter = adapter; session.item = item;
        // setPressed(false) clears the pressed look left by the long-press.
        session.firstCenterUp = pending == row && held; session.firstTouchUp = !session.firstCenterUp; session.touchActive = session.firstTouchUp; session.dragY = lastTouchY; row.setPressed(false);
        if (row.getParent() instanceof ViewGroup) session.list = (ViewGroup) row.getParent();
        moving = session; long finalHeld = SystemClock.uptimeMillis() - (session.firstCenterUp ? keyStarted : touchStarted);
        Log.i("SparkCategoryOrder", "Move mode entered; hold_ms=" + finalHeld);
        if (!row.requestFocus()) row.requestFocusFromTouch(); paint(row, adapter, item);
        row.announceForAccessibility("Moving " + name(item) + ". Use Up or Down. OK to finish.");
    }
}
