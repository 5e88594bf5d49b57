/*
 * Builds a full-screen view that lists the newest catalogue entries of one kind (series, movies or
 * live) in a six-column grid, loaded in pages of twelve. refresh() reads limit+1 rows from
 * SparkCatalogCache on a background executor and posts them back into all. display() then copies
 * all into visible, which backs the adapter, and restores either the scroll position or the focus.
 * Three paths call more(): an upward swipe at the end of the list, a touch scroll that reaches the
 * last item, and D-pad down near the last row. Tabs change the filter, first asking
 * SparkLazyCatalog to load a kind that is not ready. A broadcast receiver, registered only while
 * the view is attached, refreshes the list when the catalogue changes.
 */
package spark.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SparkUpdatesView extends LinearLayout {
    /**
     * One thread shared by every instance, so catalogue reads run one at a time in the order they
     * were submitted.
     */
    private static final ExecutorService catalogue = Executors.newSingleThreadExecutor();
    /**
     * Maps a tab index to a kind value: tab 0 (Series) is 2, tab 1 (Movies) is 1 and tab 2 (Live)
     * is 0. This matches getView, which labels 0 as Live, 1 as Movie and anything else as Series.
     */
    private static final int[] KINDS = new int[]{2, 1, 0};
    private final Activity activity;
    /**
     * The account seen at construction. Posted results and finished tab loads are applied only
     * while SparkLazyCatalog.account still equals it.
     */
    private final String identity;
    private final GridView grid;
    private final BaseAdapter adapter;
    private final TextView empty;
    /**
     * Holds the rows from the last successful read. The adapter reads only visible, which
     * display() refills from this list before notifying the adapter.
     */
    private final List<JSONObject> all = new ArrayList<>();
    private final List<JSONObject> visible = new ArrayList<>();
    private final Button[] tabs = new Button[3];
    /**
     * Incremented by every refresh. A posted result is applied only if its number still matches,
     * so an older read that finishes after a newer one is discarded.
     */
    private int generation;
    /**
     * Starts at 2, the Series kind, which is the first tab.
     */
    private int filter = 2;
    /**
     * Number of rows to show: 12 fills two rows of six columns, and each more() adds 12.
     */
    private int limit = 12;
    /**
     * Adapter position to focus after the next display() in key mode; -1 means keep the current
     * focus.
     */
    private int pendingFocus = -1;
    /**
     * Starts true so the empty label reads as loading and no paging starts before the first result
     * arrives.
     */
    private boolean loading = true;
    private boolean hasMore;
    /**
     * Set by every touch-down on the grid and cleared by every key passed to remote(). It decides
     * whether display() scrolls or moves focus, and it gates paging from onScroll.
     */
    private boolean touchDriven;
    private float touchY;
    /**
     * Position to scroll to after a swipe-triggered page loads; -1 means none.
     */
    private int pendingTouchTarget = -1;
    /**
     * Keeps the receiver from being registered or unregistered twice when the view is attached or
     * detached more than once.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context c, Intent i) { refresh(); }
    };

    /**
     * Builds the header, tab bar, empty label and grid in that vertical order. The final display()
     * call colours the active tab and shows the loading label before any data arrives.
     */
    private SparkUpdatesView(Activity activity) {
        super(activity);
        this.activity = activity;
        identity = SparkLazyCatalog.account(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        setPadding(dp(20), dp(12), dp(20), dp(12));

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button back = button("Back");
        header.addView(back, new LayoutParams(dp(80), dp(38)));
        // SparkBackNavigation gets the first chance to handle Back; activity.onBackPressed runs
        // only when it returns false.
        back.setOnClickListener(v -> { if (!SparkBackNavigation.back(activity)) activity.onBackPressed(); });
        TextView title = text("Last Update", 22, Color.WHITE);
        LinearLayout.LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = dp(14);
        header.addView(title, titleParams);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout tabBar = new LinearLayout(activity);
        String[] labels = new String[]{"Series", "Movies", "Live"};
        for (int i = 0; i < 3; i++) {
            // The loop variable is copied so the click lambda captures a value that does not
            // change.
            int index = i;
            tabs[i] = button(labels[i]);
            LayoutParams tabParams = new LayoutParams(dp(125), dp(36));
            tabParams.rightMargin = dp(10);
            tabBar.addView(tabs[i], tabParams);
            tabs[i].setOnClickListener(v -> select(index, labels[index]));
        }
        LayoutParams bar = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bar.topMargin = dp(10);
        bar.bottomMargin = dp(10);
        addView(tabBar, bar);

        empty = text("Loading latest additions...", 15, 0xffcccccc);
        empty.setGravity(Gravity.CENTER);
        addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new GridView(activity) {
            @Override public boolean dispatchTouchEvent(MotionEvent ev) {
                int action = ev.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    touchDriven = true;
                    touchY = ev.getY();
                }
                // An upward swipe at the end of the list loads the next page instead of scrolling.
                if (action == MotionEvent.ACTION_UP && touchY - ev.getY() > dp(30)
                        && hasMore && !loading && getLastVisiblePosition() >= visible.size() - 1) {
                    // The gesture qualifies when the finger rises more than 30dp between down and
                    // up and the last item is on screen. For example, at density 1, down at y=500
                    // and up at y=440 gives 60 > 30. A copied event with ACTION_CANCEL resets the
                    // grid's own touch handling, so no click or fling fires, before the real up
                    // event is consumed.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    // visible.size() is the first index of the coming page: with 12 items shown,
                    // display() scrolls to item 12 once the page loads.
                    pendingTouchTarget = visible.size();
                    more(-1);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
                boolean intercepted = super.onInterceptTouchEvent(ev);
                // Once a move goes beyond the touch slop from the down point, the grid takes the
                // gesture from the focusable tiles, so the drag scrolls the grid instead of
                // pressing a tile.
                if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                        && Math.abs(ev.getY() - touchY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                return intercepted;
            }
            @Override public boolean dispatchKeyEvent(KeyEvent ev) {
                // The position comes from the focused tile when there is one, otherwise from the
                // selection. Within the last six items, which is the last row of six columns, both
                // down and up events are consumed so focus cannot leave the bottom. Only the down
                // event requests a page. For example, with 24 items, position 19 >= 18 calls
                // more(25), and display() later clamps 25 to the new last index.
                if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && hasMore) {
                    int position = getSelectedItemPosition();
                    View focused = findFocus();
                    if (focused != null && focused != this) {
                        int focusedPosition = getPositionForView(focused);
                        if (focusedPosition >= 0) position = focusedPosition;
                    }
                    if (position >= visible.size() - 6) {
                        if (ev.getAction() == KeyEvent.ACTION_DOWN && !loading) {
                            more(position + 6);
                        }
                        return true;
                    }
                }
                return super.dispatchKeyEvent(ev);
            }
        };
        grid.setNumColumns(6);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(dp(10));
        grid.setVerticalSpacing(dp(10));
        grid.setClipToPadding(false);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        adapter = new BaseAdapter() {
            @Override public int getCount() { return visible.size(); }
            @Override public Object getItem(int position) { return visible.get(position); }
            @Override public long getItemId(int position) { return position; }
            // Every call builds a new tile and ignores convertView. The row height is half the
            // grid's height minus the spacing, so two rows fill the grid, with a floor of 75dp;
            // before layout, when the height is 0, the floor applies.
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                JSONObject item = visible.get(position);
                int rowHeight = Math.max(dp(75), (grid.getHeight() - dp(10)) / 2);
                LinearLayout tile = new LinearLayout(activity);
                tile.setOrientation(VERTICAL);
                tile.setPadding(dp(5), dp(4), dp(5), dp(4));
                tile.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
                tile.setBackground(tile());
                tile.setFocusable(true);
                tile.setFocusableInTouchMode(true);
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setBackgroundColor(0xff171717);
                tile.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        Math.max(dp(28), rowHeight - dp(42))));
                TextView name = text(item.optString("name"), 11, Color.WHITE);
                name.setSingleLine(true);
                name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A repeat limit of -1 scrolls the marquee without end. The marquee runs only
                // while the TextView is selected, which the focus listener below switches on and
                // off.
                name.setMarqueeRepeatLimit(-1);
                name.setGravity(Gravity.CENTER);
                LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(16));
                nameParams.topMargin = dp(3);
                tile.addView(name, nameParams);
                TextView kind = text(item.optInt("kind") == 0
                        ? "Live" : item.optInt("kind") == 1 ? "Movie" : "Series",
                        9, 0xffffcc33);
                kind.setGravity(Gravity.CENTER);
                tile.addView(kind, new LayoutParams(LayoutParams.MATCH_PARENT, dp(12)));
                tile.setOnFocusChangeListener((v, focused) -> name.setSelected(focused));
                tile.setOnKeyListener((v, code, event) -> {
                    // Repeats the near-end check at tile level, using this tile's adapter
                    // position. Only a down event requests a page, and the key is consumed either
                    // way.
                    if (code == KeyEvent.KEYCODE_DPAD_DOWN && position >= visible.size() - 6
                            && hasMore) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN && !loading) {
                            more(position + 6);
                        }
                        return true;
                    }
                    return false;
                });
                tile.setOnClickListener(v -> SparkDashboard.media(activity, item));
                loadImage(image, item.optString("image"));
                return tile;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int state) {}
            @Override public void onScroll(AbsListView view, int first, int shown, int total) {
                // Paging here happens only in touch mode, after the list has moved off the top,
                // and once the last item is on screen. For example, first=6, shown=6 and total=12
                // gives 12 >= 12, so more(-1) is called.
                if (touchDriven && first > 0 && total > 0 && first + shown >= total
                        && hasMore && !loading) more(-1);
            }
        });
        display();
    }

    /**
     * The context is cast to Activity, so passing any other kind of context throws
     * ClassCastException.
     */
    public static View create(Context context) {
        return new SparkUpdatesView((Activity) context);
    }

    /**
     * Hands a key to this screen; it returns false for any other view so the caller can handle the
     * key itself.
     */
    public static boolean key(View view, KeyEvent event) {
        return view instanceof SparkUpdatesView
                && ((SparkUpdatesView) view).remote(event);
    }

    /**
     * Handles only the D-pad arrows, centre and Enter; any other key, or having no focused view,
     * returns false. Up events are consumed without action, and centre or Enter clicks only on the
     * first press, not on repeats. Arrows move focus only to views inside this layout. When no
     * such view is found, every direction except LEFT is still consumed, and LEFT returns false so
     * the caller can handle it.
     */
    boolean remote(KeyEvent event) {
        touchDriven = false;
        int code = event.getKeyCode();
        if (code != KeyEvent.KEYCODE_DPAD_UP && code != KeyEvent.KEYCODE_DPAD_DOWN
                && code != KeyEvent.KEYCODE_DPAD_LEFT && code != KeyEvent.KEYCODE_DPAD_RIGHT
                && code != KeyEvent.KEYCODE_DPAD_CENTER && code != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        View focus = findFocus();
        if (focus == null) return false;
        if (event.getAction() == KeyEvent.ACTION_UP) return true;
        if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
        if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
            if (event.getRepeatCount() == 0) focus.performClick();
            return true;
        }
        // This is -1 when focus is on the Back button or a tab, and the position >= 0 test keeps
        // those views from triggering paging.
        int position = grid.getPositionForView(focus);
        if (code == KeyEvent.KEYCODE_DPAD_DOWN && position >= 0
                && position >= visible.size() - 6 && hasMore) {
            if (!loading) more(position + 6);
            return true;
        }
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : View.FOCUS_RIGHT;
        View next = focus.focusSearch(direction);
        if (next != null) {
            // Only move focus to views that live inside this screen.
            ViewParent parent = next.getParent();
            while (parent instanceof View && parent != this) parent = parent.getParent();
            if (parent == this) {
                next.requestFocus();
                return true;
            }
        }
        return code != KeyEvent.KEYCODE_DPAD_LEFT;
    }

    GradientDrawable bg(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }
    /**
     * Converts dp to pixels, rounded: at density 2, dp(20) is 40 px.
     */
    int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
    /**
     * Focused and pressed states get a dark amber fill with a 2dp amber border, and any other
     * state is dark grey. The empty state set is added last because a StateListDrawable uses the
     * first entry that matches, and an empty set matches every state.
     */
    StateListDrawable tile() {
        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable selected = bg(0xff30270c);
        selected.setStroke(dp(2), 0xffffcc33);
        drawable.addState(new int[]{android.R.attr.state_focused}, selected);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        drawable.addState(new int[]{}, bg(0xff131313));
        return drawable;
    }
    TextView text(String value, int size, int color) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(color);
        return view;
    }

    Button button(String value) {
        Button button = new Button(activity);
        button.setText(value);
        button.setAllCaps(false);
        button.setTextColor(0xffeeeeee);
        button.setTextSize(14);
        button.setBackground(tile());
        return button;
    }

    /**
     * When the kind is already available, the view resets paging and reloads at once. Otherwise
     * the tab is disabled and shows a fill and a percentage while SparkLazyCatalog loads the kind.
     * The switch happens only if the load succeeds while this view is still attached and the
     * account is unchanged.
     */
    void select(int index, String label) {
        int kind = KINDS[index];
        if (SparkLazyCatalog.ready(activity, new int[]{kind})) {
            filter = kind;
            limit = 12;
            pendingFocus = -1;
            pendingTouchTarget = -1;
            all.clear();
            visible.clear();
            hasMore = false;
            // Scrolls back to the top so the reloaded list starts at the first item.
            grid.setSelection(0);
            refresh();
            return;
        }
        Button source = tabs[index];
        source.setEnabled(false);
        source.setAlpha(.5f);
        GradientDrawable fill = bg(0x88ffcc33);
        // The clip grows upward from the bottom over levels 0 to 10000. For example, 3 of 12
        // loaded gives level 2500 and the text "Movies 25%"; a total of 0 counts as complete.
        ClipDrawable fillLevel = new ClipDrawable(fill, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        source.setBackground(new LayerDrawable(new Drawable[]{tile(), fillLevel}));
        SparkLazyCatalog.requestKinds(activity, new int[]{kind}, new SparkLazyCatalog.SectionListener() {
            @Override public void progress(int loaded, int total) {
                fillLevel.setLevel(total == 0 ? 10000 : loaded * 10000 / total);
                source.setText(label + " "
                        + (total == 0 ? 100 : loaded * 100 / total) + "%");
            }
            @Override public void finished(boolean success) {
                // The tab's label and plain background are restored whether or not the load
                // succeeded.
                source.setEnabled(true);
                source.setAlpha(1);
                source.setText(label);
                source.setBackground(tile());
                if (success && isAttachedToWindow() && identity.equals(
                        SparkLazyCatalog.account(activity))) {
                    filter = kind;
                    limit = 12;
                    pendingFocus = -1;
                    pendingTouchTarget = -1;
                    all.clear();
                    visible.clear();
                    hasMore = false;
                    grid.setSelection(0);
                    refresh();
                }
            }
        });
    }

    /**
     * The receiver is registered once per attachment. From API 33 the export flag must be given,
     * and RECEIVER_NOT_EXPORTED accepts only broadcasts from this app. The refresh lets a
     * reattached view pick up changes it missed while detached.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SparkBackNavigation.attached(activity, this);
        if (!registered) {
            IntentFilter filter = new IntentFilter("spark.player.CATALOG_UPDATED");
            if (Build.VERSION.SDK_INT >= 33)
                activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else activity.registerReceiver(receiver, filter);
            registered = true;
        }
        refresh();
    }

    /**
     * The receiver is unregistered here so it is never kept after detaching.
     */
    @Override protected void onDetachedFromWindow() {
        SparkBackNavigation.detached(activity, this);
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Ignored while a read is running or when no further page exists. It grows the limit and
     * reloads the whole list up to the new limit, not just the new page.
     */
    void more(int focusTarget) {
        if (loading || !hasMore) return;
        limit += 12;
        pendingFocus = focusTarget;
        refresh();
    }

    void refresh() {
        // The filter and limit are captured now, so a tab change or another page request made
        // during the read does not affect this request.
        final int request = ++generation;
        final int targetKind = filter;
        final int wanted = limit;
        loading = true;
        // With nothing shown yet, display() switches the empty label to the loading text at once.
        if (visible.isEmpty()) display();
        catalogue.execute(() -> {
            try {
                // One extra row tells whether another page exists.
                JSONArray rows = SparkCatalogCache.get(activity, identity)
                        .latestKind(targetKind, wanted + 1);
                post(() -> {
                    if (request != generation || !isAttachedToWindow()
                            || !identity.equals(SparkLazyCatalog.account(activity))) return;
                    loading = false;
                    // For example, with wanted=24 and 25 rows returned, hasMore is true and only
                    // 24 rows are kept.
                    hasMore = rows.length() > wanted;
                    Log.i("SparkUpdates", "kind=" + targetKind
                            + " loaded=" + Math.min(rows.length(), wanted)
                            + " more=" + hasMore);
                    all.clear();
                    for (int i = 0; i < Math.min(rows.length(), wanted); i++) {
                        JSONObject item = rows.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so all can end up shorter
                        // than wanted.
                        if (item != null) all.add(item);
                    }
                    display();
                });
            } catch (Exception e) {
                // The error path checks only the generation. It keeps the previous list, and its
                // message is seen only when the empty label is showing, which happens when visible
                // is empty.
                post(() -> {
                    if (request != generation) return;
                    loading = false;
                    empty.setText("Unable to read saved additions.");
                });
            }
        });
    }

    void display() {
        // The scroll anchor and the focused position are read before the list is replaced, because
        // notifyDataSetChanged rebuilds the grid's children.
        int anchor = grid.getFirstVisiblePosition();
        int anchorTop = grid.getChildCount() > 0 ? grid.getChildAt(0).getTop() : 0;
        int focused = grid.findFocus() == null ? -1 : grid.getPositionForView(grid.findFocus());
        visible.clear();
        visible.addAll(all);
        for (int i = 0; i < tabs.length; i++)
            tabs[i].setTextColor(KINDS[i] == filter ? 0xffffcc33 : 0xffeeeeee);
        if (adapter != null) adapter.notifyDataSetChanged();
        empty.setVisibility(visible.isEmpty() ? VISIBLE : GONE);
        empty.setText(loading ? "Loading latest additions..." : "No saved additions yet.");
        // In touch mode focus is left alone and any key target is dropped. A pending swipe target
        // is scrolled to after 80ms so the new items are laid out first, clamped to the last
        // index.
        if (touchDriven) {
            pendingFocus = -1;
            final int target = pendingTouchTarget;
            pendingTouchTarget = -1;
            if (target >= 0) grid.postDelayed(() -> grid.smoothScrollToPosition(
                    Math.min(target, Math.max(0, visible.size() - 1))), 80);
            return;
        }
        // The target is the pending focus clamped to the last index, else the previously focused
        // position, else the first item. For example, a pending focus of 25 with 24 items gives
        // 23.
        final int target = pendingFocus >= 0 ? Math.min(pendingFocus, visible.size() - 1)
                : focused >= 0 ? focused : visible.isEmpty() ? -1 : 0;
        pendingFocus = -1;
        if (target >= 0) {
            grid.setSelection(target);
            // The delay lets the grid lay out the selection first. Focus is then requested only
            // when the target's child is on screen.
            grid.postDelayed(() -> {
                int visibleIndex = target - grid.getFirstVisiblePosition();
                if (visibleIndex >= 0 && visibleIndex < grid.getChildCount())
                    grid.getChildAt(visibleIndex).requestFocus();
            }, 80);
        } else if (anchor > 0) {
            grid.setSelection(anchor);
        }
    }

    // Loads the image through Glide by reflection, if it is present.
    static void loadImage(ImageView target, String url) {
        // An empty URL leaves only the dark placeholder background.
        if (url.isEmpty()) return;
        try {
            // Each class and method is looked up by name at run time, so the chain needs no
            // compile-time dependency. Any lookup or call failure is caught and leaves the image
            // view unchanged.
            Class<?> glide = target.getContext().getClassLoader().loadClass("com.bumptech.glide.b");
            Object request = glide.getMethod("d", Context.class).invoke(null, target.getContext());
            Object loaded = request.getClass().getMethod("n", String.class).invoke(request, url);
            loaded.getClass().getMethod("A", ImageView.class).invoke(loaded, target);
        } catch (Exception ignored) {}
    }
}
