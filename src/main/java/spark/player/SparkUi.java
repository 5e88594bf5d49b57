/*
 * Restyles and hooks screens of the host app from outside their own code, choosing the work by the
 * resumed activity's class name. install registers one set of lifecycle callbacks, which forward
 * to resume and to the SparkPlayback, SparkCategoryOrder and SparkOrbitLogo helpers. For the
 * playlist screen, resume schedules playlistCards on layout and after delays. playlistCards sets
 * the column layout of the recycler_playlist view, by reflection for views other than GridView,
 * and updateCards sizes each card and its icon and text. Weak maps keyed by view record which
 * views already carry a layout listener and which column width was last applied, so repeated
 * passes neither stack listeners nor redo that work.
 */
package spark.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SparkUi {
    /**
     * Set only after an Application context is found, so a call that finds none leaves it false
     * and a later install call can still register.
     */
    private static boolean installed;
    /**
     * Views that already carry a global-layout listener; it holds both playlist decor views and
     * recycler_playlist views, and weak keys let discarded views be collected.
     */
    private static final WeakHashMap<View, Boolean> observed = new WeakHashMap<>();
    /**
     * Last column width applied per view by playlistCards, so setColumnWidth runs again only when
     * the computed width changes.
     */
    private static final WeakHashMap<View, Integer> columnWidths = new WeakHashMap<>();

    /**
     * Logs every call but registers callbacks at most once; synchronized so two concurrent first
     * calls cannot both register.
     */
    public static synchronized void install(final Context context) {
        Log.i("SparkCards", "install " + context.getClass().getSimpleName());
        if (installed) return;
        final Context application = context.getApplicationContext();
        if (!(application instanceof Application)) return;
        installed = true;
        ((Application) application).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) {}
            // Both destroy and stop call SparkPlayback.stopped, so it can be reached twice for one
            // activity.
            @Override public void onActivityDestroyed(Activity activity) { SparkPlayback.stopped(activity); }
            @Override public void onActivityPaused(Activity activity) { SparkCategoryOrder.pause(activity); }
            @Override
            public void onActivityResumed(Activity activity) {
                // Layout work for the activity runs before SparkPlayback.resumed is told about it.
                resume(activity);
                SparkPlayback.resumed(activity);
            }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) { SparkOrbitLogo.stop(activity); SparkPlayback.stopped(activity); }
        });
    }

    /** Returns true for a portable Android device that should use the compact 3-card browser layout. */
    public static boolean compact(Context context) {
        // Masking drops the night-mode bits so only the UI type is compared; a TV UI type or
        // either TV package feature makes the result false.
        final int ui = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return ui != Configuration.UI_MODE_TYPE_TELEVISION &&
            !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK) &&
            !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION);
    }

    /**
     * Dispatch is by class-name suffix, so a SplashActivity, MainActivity or PlaylistActivity in
     * any package matches; other activities get no work here.
     */
    public static void resume(final Activity activity) {
        Log.i("SparkCards", "resume " + activity.getClass().getSimpleName());
        if (activity.getClass().getName().endsWith(".SplashActivity")) {
            final View logo = activity.findViewById(activity.getResources().getIdentifier(
                "logo_image", "id", activity.getPackageName()));
            // The logo view is looked up by resource name at runtime; if it is missing or not an
            // ImageView, nothing is attached.
            if (logo instanceof ImageView) SparkOrbitLogo.attach((ImageView) logo);
            return;
        }
        if (activity.getClass().getName().endsWith(".MainActivity")) {
            SparkCategoryOrder.install(activity);
            SparkCodeAccounts.ensureCurrentLogin(activity);
            SparkDashboard.resume(activity);
            return;
        }
        if (!activity.getClass().getName().endsWith(".PlaylistActivity")) return;

        final View root = activity.getWindow().getDecorView();
        // resume runs on every return to the screen, so the map keeps this to one layout listener
        // per decor view.
        if (!observed.containsKey(root)) {
            observed.put(root, true);
            root.getViewTreeObserver().addOnGlobalLayoutListener(() -> playlistCards(activity));
        }
        // Two delayed passes at 500 ms and 1200 ms catch content that appears after the first
        // layout; the 500 ms pass also relabels the add button.
        activity.getWindow().getDecorView().postDelayed(() -> {
            playlistCards(activity);
            final View add = activity.findViewById(activity.getResources().getIdentifier(
                "btn_add", "id", activity.getPackageName()));
            if (add instanceof TextView) ((TextView) add).setText("Add Server");
            if (activity.getIntent().getBooleanExtra("spark_add_server", false) && add != null) {
                // The extra is removed before the click, so a later resume of the same activity
                // does not click again.
                activity.getIntent().removeExtra("spark_add_server");
                add.performClick();
            }
        }, 500L);
        activity.getWindow().getDecorView().postDelayed(() -> playlistCards(activity), 1200L);
    }

    /**
     * Converts dp to pixels with rounding, e.g. 8 at density 2.75 gives 22.
     */
    private static int dp(Activity activity, int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Finds a child under root by resource name instead of by a compiled id.
     */
    private static View named(Activity activity, View root, String name) {
        return root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Runs on every layout pass and delayed post, so most steps compare the current value before
     * changing it.
     */
    private static void playlistCards(Activity activity) {
        final View view = activity.findViewById(activity.getResources().getIdentifier(
            "recycler_playlist", "id", activity.getPackageName()));
        if (!(view instanceof ViewGroup)) return;
        Log.i("SparkCards", "grid " + view.getClass().getSimpleName());

        // On portable devices a GridLayoutManager is switched to exactly three span columns.
        if (compact(activity)) {
            // The manager's class must equal GridLayoutManager by exact name, so subclasses are
            // left alone; its int field F is read and, when it is not 3, D1 is called with 3. A
            // missing method is ignored silently, and other reflection failures are only logged by
            // exception class name.
            try {
                final Object manager = view.getClass().getMethod("getLayoutManager").invoke(view);
                if (manager != null && manager.getClass().getName().equals("androidx.recyclerview.widget.GridLayoutManager")) {
                    final Field span = manager.getClass().getDeclaredField("F");
                    span.setAccessible(true);
                    if (span.getInt(manager) != 3) {
                        manager.getClass().getMethod("D1", int.class).invoke(manager, 3);
                    }
                }
            }
            catch (NoSuchMethodException ignored) { }
            catch (Exception e) { Log.w("SparkCards", "Unable to update active playlist grid: " + e.getClass().getSimpleName()); }
        }
        // A GridView gets three columns and its adapter wrapped once; the instanceof check keeps
        // an existing MobileAdapter from being wrapped again.
        if (view instanceof GridView) {
            final GridView grid = (GridView) view;
            if (grid.getNumColumns() != 3) grid.setNumColumns(3);
            if (grid.getAdapter() != null && !(grid.getAdapter() instanceof MobileAdapter)) {
                grid.setAdapter(new MobileAdapter(grid.getAdapter(), grid));
            }
            return;
        }
        if (view instanceof GridView) {
            final GridView grid = (GridView) view;
            if (grid.getNumColumns() != 3) grid.setNumColumns(3);
            if (grid.getStretchMode() != GridView.STRETCH_COLUMN_WIDTH) grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            if (grid.getHorizontalSpacing() != dp(activity, 8)) grid.setHorizontalSpacing(dp(activity, 8));
            if (grid.getVerticalSpacing() != dp(activity, 8)) grid.setVerticalSpacing(dp(activity, 8));
        } else if (!observed.containsKey(view)) {
            try {
                // Applies only before the view is added to observed at the end of its first pass.
                // Width is in dp: compact devices use 3 from 600, 2 from 320, else 1; others use 2
                // from 600, else 1. E.g. 1080 px at density 3 is 360 dp, giving 2 on a compact
                // device.
                final float width = activity.getResources().getDisplayMetrics().widthPixels /
                    activity.getResources().getDisplayMetrics().density;
                final int columns = compact(activity) ? (width >= 600 ? 3 : (width >= 320 ? 2 : 1))
                    : (width >= 600 ? 2 : 1);
                view.getClass().getMethod("setNumColumns", int.class).invoke(view, columns);
            }
            catch (Exception ignored) { }
        }
        // Reflectively apply three equal columns sized from the current width, once per width.
        if (compact(activity) && view.getWidth() > 0) {
            // E.g. 1080 px wide with 24 px padding on each side gives (1080 - 48) / 3 = 344.
            final int itemWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3;
            // A missing entry compares unequal, so the first measured pass always applies; the
            // cache is written only after both calls succeed, so a view lacking these methods is
            // retried on every pass.
            if (!Integer.valueOf(itemWidth).equals(columnWidths.get(view))) {
                try {
                    view.getClass().getMethod("setNumColumns", int.class).invoke(view, 3);
                    view.getClass().getMethod("setColumnWidth", int.class).invoke(view, itemWidth);
                    columnWidths.put(view, itemWidth);
                }
                catch (Exception ignored) { }
            }
        }
        updateCards(activity, (ViewGroup) view);
        // New children are bound during later layouts, so a single listener per view restyles the
        // cards on each layout pass.
        if (!observed.containsKey(view)) {
            observed.put(view, true);
            view.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateCards(activity, (ViewGroup) view));
        }
    }

    /**
     * Maps the grid's selected position to the id at that index in the urls array of the stored
     * APP_INFO_MODEL JSON. A missing urls array, a view without getSelectedPosition, invalid JSON
     * or a position outside the array all yield the empty string.
     */
    static String selectedId(final Activity activity, final View grid) {
        try {
            final int position = (Integer) grid.getClass().getMethod("getSelectedPosition").invoke(grid);
            final JSONArray urls = new JSONObject(
                activity.getSharedPreferences("PREF", 0).getString("APP_INFO_MODEL", "{}")
            ).optJSONArray("urls");
            return urls == null ? "" : urls.getJSONObject(position).optString("id");
        } catch (final Exception ignored) {
            return "";
        }
    }

    /**
     * Returns false and leaves the item as it is unless the selected id is non-empty and names a
     * code playlist; otherwise clears the pressed state before selecting that account.
     */
    private static boolean selectCode(final Activity activity, final View grid, final View item) {
        final String id = selectedId(activity, grid);
        if (id.isEmpty() || !SparkCodeAccounts.isCodePlaylist(activity, id)) return false;
        item.setPressed(false); SparkCodeAccounts.select(activity, id);
        return true;
    }

    /**
     * Only children containing txt_name count as cards. All sizing and text changes sit inside the
     * branch for a GridView parent or a compact device, while the listener clearing at the end
     * applies to every card.
     */
    private static void updateCards(Activity activity, ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View item = parent.getChildAt(i);
            if (named(activity, item, "txt_name") == null) continue;

            if (parent instanceof GridView || compact(activity)) {
                if (parent.getWidth() > 0) {
                    final ViewGroup.LayoutParams itemParams = item.getLayoutParams();
                    // Keep the three columns inside the RecyclerView padding and without an overflow gap.
                    final int width = (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - dp(activity, 16)) / 3;
                    // E.g. a 1080 px parent with no padding at density 3 gives (1080 - 48) / 3 =
                    // 344 px.
                    if (itemParams.width != width) { itemParams.width = width; item.setLayoutParams(itemParams); }
                }
            // Card height follows a third of the parent width, with a fixed fallback before layout.
            final ViewGroup.LayoutParams params = item.getLayoutParams();
            // E.g. a 1080 px parent gives round(360 * 0.54) = 194 px; before layout the width is 0
            // and 140 dp is used. Margins are reset only when the height changes.
            final int height = parent.getWidth() > 0
                ? Math.round((parent.getWidth() / 3f) * 0.54f)
                : dp(activity, 140);
            if (params.height != height) {
                params.height = height;
                if (params instanceof ViewGroup.MarginLayoutParams) ((ViewGroup.MarginLayoutParams) params).setMargins(dp(activity, 4), dp(activity, 4), dp(activity, 4), dp(activity, 4));
                item.setLayoutParams(params);
            }
            item.setPadding(dp(activity, 8), dp(activity, 8), dp(activity, 8), dp(activity, 8));
                final View icon = named(activity, item, "img_icon");
                if (icon != null) {
                    final ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
                    // The icon is forced to a 32 dp square, and its top margin is set only
                    // together with a size change.
                    if (iconParams.width != dp(activity, 32) || iconParams.height != dp(activity, 32)) {
                        iconParams.width = dp(activity, 32);
                        iconParams.height = dp(activity, 32);
                        if (iconParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) iconParams).topMargin = dp(activity, 4);
                        }
                        icon.setLayoutParams(iconParams);
                    }
                }

                final View name = named(activity, item, "txt_name");
                // setTextSize takes sp units; the size is set again on every pass.
                if (name instanceof TextView) {
                    ((TextView) name).setTextSize(16);
                    final ViewGroup.LayoutParams textParams = name.getLayoutParams();
                    if (textParams instanceof ViewGroup.MarginLayoutParams &&
                        ((ViewGroup.MarginLayoutParams) textParams).topMargin != dp(activity, 8)) {
                        ((ViewGroup.MarginLayoutParams) textParams).topMargin = dp(activity, 8);
                        name.setLayoutParams(textParams);
                    }
                }

                final View connected = named(activity, item, "txt_connected");
                if (connected instanceof TextView) {
                    ((TextView) connected).setTextSize(9);
                    connected.setPadding(dp(activity, 3), dp(activity, 3), dp(activity, 3), dp(activity, 3));
                }

                final View playlist = named(activity, item, "txt_playlist");
                if (playlist instanceof TextView) ((TextView) playlist).setTextSize(11);
            }
            // Clearing these on each pass drops any touch or key listener set on the card, while
            // its click listener stays in place.
            item.setOnTouchListener(null);
            item.setOnKeyListener(null);
        }
    }

    /**
     * Delegates data and observer calls to the grid's original adapter, so change notifications
     * still reach the grid; only getView adds anything, sizing each cell.
     */
    static final class MobileAdapter extends BaseAdapter implements WrapperListAdapter {
        final ListAdapter original;
        final GridView grid;

        MobileAdapter(final ListAdapter original, final GridView grid) {
            this.original = original; this.grid = grid;
        }

        @Override public boolean areAllItemsEnabled() { return original.areAllItemsEnabled(); }
        @Override public int getCount() { return original.getCount(); }
        @Override public Object getItem(int position) { return original.getItem(position); }
        @Override public long getItemId(int position) { return original.getItemId(position); }
        @Override public int getItemViewType(int position) { return original.getItemViewType(position); }
        @Override public int getViewTypeCount() { return original.getViewTypeCount(); }
        @Override public ListAdapter getWrappedAdapter() { return original; }
        @Override public boolean hasStableIds() { return original.hasStableIds(); }
        @Override public boolean isEnabled(int position) { return original.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { original.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { original.unregisterDataSetObserver(observer); }

        @Override
        public View getView(int position, View recycled, ViewGroup parent) {
            final View item = original.getView(position, recycled, parent);
            // Two horizontal spacings are subtracted for the gaps between three columns. E.g. 1080
            // px, no padding, 24 px spacing: 1032 / 3 = 344 wide and round(344 * 0.54) = 186 tall.
            // If the width is not positive, the item keeps its existing params.
            final int width = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight() -
                grid.getHorizontalSpacing() * 2;
            if (width > 0) {
                final int itemWidth = width / 3;
                item.setLayoutParams(new AbsListView.LayoutParams(itemWidth, Math.round(itemWidth * 0.54f)));
            }
            return item;
        }
    }
}
