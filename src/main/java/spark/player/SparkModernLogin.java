/*
 * Rebuilds an inflated add/edit-playlist screen in code as a two-pane sign-in form, reusing the
 * legacy server spinner, username, password, name, add and cancel views by detaching them and
 * adding them to new containers. After the view attaches, build() runs once on the next message
 * loop turn: it resolves any playlist being edited, lays out a brand pane and a form pane (merged
 * into one pane on compact screens) and, for the replacement spinner, fetches the server list from
 * the panel on a background thread. Both sign-in modes end in saveAccount(); an activation code is
 * first exchanged for credentials and checked against the selected server. The request counter
 * changes on mode switches, detachment and each save or activation, so results posted back from
 * worker threads are dropped once they are stale.
 */
package spark.player;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class SparkModernLogin extends FrameLayout {
    static final int GOLD = 0xFFFFCC33, WHITE = 0xFFF4F4F4, MUTED = 0xFFAAAAAA;
    EditText playlistName, username, password, code;
    Spinner servers; Button passwordTab, codeTab, activate, copy; View add, cancel;
    /**
     * built is set only after every required legacy view is found; editing is set by
     * readEditingRecord; saving stops repeated saves and stops refreshServers from re-enabling the
     * action buttons mid-save.
     */
    LinearLayout codeFields, userFields; TextView status; boolean built, editing, saving;
    /**
     * Set only after a code exchange succeeds and the server matches; the tab click listeners
     * clear both fields, so a later plain save does not attach an old code.
     */
    String activationCodeForSave, activationServerForSave;
    /**
     * An empty editingId while editing is true means the record could not be resolved, and
     * saveAccount refuses to save in that state.
     */
    String editingId = "", editingName = "", editingUrl = "";
    /**
     * Kept in a field so it can be removed on detach and added again on reattach.
     */
    ViewTreeObserver.OnGlobalLayoutListener serverTextListener;
    /**
     * Generation counter; a worker captures the value when it starts and its posted result runs
     * only if the value is still unchanged.
     */
    int request;

    public SparkModernLogin(Context context, AttributeSet attrs) { super(context, attrs); }

    boolean compact() { return SparkUi.compact(getContext()); }
    /**
     * Legacy views are found by resource name because their ids are resolved at runtime from the
     * package's resources.
     */
    View view(String name) { return findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName())); }
    /**
     * Converts dp to pixels with rounding; at density 2.0, for example, 10dp becomes 20px.
     */
    int dp(float value) { return Math.round(value * getResources().getDisplayMetrics().density); }
    /**
     * Removes a view from its current parent, because adding a view that still has a parent throws
     * an IllegalStateException.
     */
    void detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * Rounded 10dp rectangle; the stroke is drawn only when width is positive, so a width of 0
     * gives a fill with no border.
     */
    GradientDrawable shape(int fill, int stroke, int width) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill); drawable.setCornerRadius(dp(10));
        if (width > 0) drawable.setStroke(dp(width), stroke);
        return drawable;
    }

    /**
     * A StateListDrawable uses the first state that matches, so focused beats pressed, pressed
     * beats selected, and the empty state set must come last as the fallback.
     */
    StateListDrawable background() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, shape(0xFF282009, GOLD, 2));
        drawable.addState(new int[]{android.R.attr.state_pressed}, shape(0xFF32280C, GOLD, 2));
        drawable.addState(new int[]{android.R.attr.state_selected}, shape(0xFF201A09, 0xFFA48022, 1));
        drawable.addState(new int[]{}, shape(0xFF111111, 0xFF363636, 1));
        return drawable;
    }

    TextView label(String value, float scaledSize, int color) {
        TextView text = new TextView(getContext());
        text.setText(value); text.setTextSize(scaledSize); text.setTextColor(color);
        return text;
    }

    LinearLayout column() {
        LinearLayout layout = new LinearLayout(getContext()); layout.setOrientation(LinearLayout.VERTICAL); return layout;
    }

    /**
     * Negative heights are the layout constants -1 (match parent) and -2 (wrap content), passed
     * through unscaled; zero and positive values are converted from dp.
     */
    LinearLayout.LayoutParams row(int height) {
        return new LinearLayout.LayoutParams(-1, height >= 0 ? dp(height) : height);
    }

    void append(LinearLayout parent, View child, int height, int topDp) {
        // On compact screens the top margin is halved, with a floor of 2dp: 14 becomes 7, and 3
        // becomes 2 because 3/2 is 1.
        LinearLayout.LayoutParams params = row(height); params.topMargin = dp(compact() ? Math.max(2, topDp / 2) : topDp);
        parent.addView(child, params);
    }

    /**
     * Each generated button gets a runtime id so the focus-navigation links in build() and mode()
     * can refer to it.
     */
    Button button(String text) {
        Button value = new Button(getContext()); value.setId(View.generateViewId()); value.setText(text);
        styleButton(value); return value;
    }

    /**
     * Applied both to new buttons and to the legacy add and cancel views, so all action controls
     * share the same state backgrounds and sizes.
     */
    void styleButton(View view) {
        view.setBackground(background());
        view.setMinimumHeight(dp(compact() ? 32 : 46));
        view.setPadding(
            dp(compact() ? 8 : 12),
            dp(compact() ? 4 : 8),
            dp(compact() ? 8 : 12),
            dp(compact() ? 4 : 8)
        );
        view.setFocusable(true);
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (compact()) text.setMinHeight(dp(32));
            text.setTextSize(compact() ? 12 : 15);
            text.setTextColor(WHITE);
            if (text instanceof Button) ((Button) text).setAllCaps(false);
        }
    }

    /**
     * Styles an EditText for the form; the password flag only selects the input type set at the
     * end.
     */
    void field(EditText value, String hint, boolean password) {
        value.setHint(hint);
        value.setTextSize(compact() ? 14 : 18);
        value.setTextColor(WHITE);
        value.setHintTextColor(0xFF777777);
        value.setSingleLine(true);
        value.setMinimumHeight(dp(compact() ? 32 : 48));
        if (compact()) value.setMinHeight(dp(32));
        value.setPadding(
            dp(compact() ? 10 : 14),
            dp(compact() ? 4 : 8),
            dp(compact() ? 10 : 14),
            dp(compact() ? 4 : 8)
        );
        value.setBackground(background());
        value.setInputType(password ? 0x81 : 0x1);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is removed before being added again so a reattach never registers it twice.
        if (serverTextListener != null) { getViewTreeObserver().removeOnGlobalLayoutListener(serverTextListener); getViewTreeObserver().addOnGlobalLayoutListener(serverTextListener); }
        // Deferred with post so build() runs after attachment finishes; because built stays false
        // when required views are missing, a later attach retries the build.
        post(() -> { if (!built) build(); });
    }
    @Override protected void onDetachedFromWindow() {
        // Bumping the counter makes any save or activation result still in flight ignore itself
        // after the view is gone.
        request++;
        if (serverTextListener != null) getViewTreeObserver().removeOnGlobalLayoutListener(serverTextListener);
        super.onDetachedFromWindow();
    }

    void build() {
        View selector = view("box_spinner"), user = view("et_username"), pass = view("et_password");
        add = view("btn_add"); cancel = view("btn_cancel");
        // Any missing or mistyped legacy view aborts the build and leaves built false.
        if (!(selector instanceof Spinner) || !(user instanceof EditText) || !(pass instanceof EditText) || add == null || cancel == null) return;
        View nameView = view("et_name"); if (!(nameView instanceof EditText)) return;
        playlistName = (EditText) nameView; servers = (Spinner) selector;
        // The legacy spinner is swapped for one whose server list can be refreshed from the panel.
        if (selector.getClass().getName().equals("bx.system.CustomSpinner")) {
            JSONArray choices = new JSONArray();
            // If the reflective read fails, choices stays empty and the replacement spinner starts
            // with no entries until refreshServers fills it.
            try { Field field = selector.getClass().getDeclaredField("jsonArray"); field.setAccessible(true); choices = (JSONArray) field.get(selector); } catch (Exception ignored) {}
            // The old spinner gives up its id so no two views share it, and the new spinner takes
            // that id so the focus links set in mode() point at the visible spinner.
            int id = selector.getId(); selector.setId(View.NO_ID); servers = new ServerSpinner(getContext(), choices); servers.setId(id);
        }
        username = (EditText) user; password = (EditText) pass; built = true;
        // Runs before any layout, because the heading, the button captions and loadEditingFields
        // depend on editing and on the record it reads.
        readEditingRecord();
        // Only the legacy adapter is wrapped for compact sizing; setAdapter resets the selection,
        // so the previous position is restored without animation.
        if (compact() && !(servers instanceof ServerSpinner) && servers.getAdapter() != null) {
            int selected = servers.getSelectedItemPosition();
            servers.setAdapter(new SmallServerAdapter(servers.getAdapter()));
            if (selected >= 0) servers.setSelection(selected, false);
        }
        // Hides the legacy layout root; the views moved out of it in the next lines stay usable in
        // the new shell.
        getChildAt(0).setVisibility(GONE);
        View[] movable = {servers, username, password, playlistName, add, cancel};
        for (View item : movable) detach(item);

        setBackgroundColor(Color.BLACK);
        LinearLayout shell = new LinearLayout(getContext());
        shell.setOrientation(LinearLayout.HORIZONTAL); shell.setBackground(shape(0xFF090909, 0xFF6B5318, 1)); shell.setClipToOutline(true);
        // The shell is capped by the screen size: at density 2.0 the 860dp target is 1720px, so on
        // a 1280px-wide screen the width becomes 1280 - 80 = 1200px.
        int width = Math.min(dp(compact() ? 560 : 860), getResources().getDisplayMetrics().widthPixels - dp(compact() ? 24 : 40));
        int height = Math.min(dp(compact() ? 268 : 484), getResources().getDisplayMetrics().heightPixels - dp(compact() ? 12 : 28));
        addView(shell, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

        ScrollView brandScroll = new ScrollView(getContext());
        brandScroll.setFillViewport(true); brandScroll.setVerticalScrollBarEnabled(false);
        // The brand and form panes split the shell width by weight, 0.31 to 0.69, with a 1dp
        // divider between them.
        shell.addView(brandScroll, new LinearLayout.LayoutParams(0, -1, .31f));
        LinearLayout brand = column();
        brand.setPadding(dp(22), dp(28), dp(22), dp(22)); brand.setGravity(Gravity.CENTER_VERTICAL);
        brandScroll.addView(brand, new FrameLayout.LayoutParams(-1, -2));
        ImageView logo = new ImageView(getContext());
        logo.setImageResource(getResources().getIdentifier("Shadeed_logo", "drawable", getContext().getPackageName()));
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        append(brand, logo, 100, 0);
        TextView title = label("Sign in to your server", 18, WHITE); title.setGravity(Gravity.CENTER);
        append(brand, title, -2, 16);
        TextView deviceLabel = label("DEVICE ID", 12, MUTED); deviceLabel.setLetterSpacing(.12f);
        append(brand, deviceLabel, -2, 28);
        String deviceId;
        // Any failure shows the placeholder text, which also disables the copy button below.
        try { deviceId = SparkDeviceId.display(getContext()); } catch (Exception ignored) { deviceId = "Unavailable"; }
        TextView identifier = label(deviceId, 17, GOLD); identifier.setTypeface(Typeface.MONOSPACE);
        append(brand, identifier, -2, 8);
        copy = button("Copy Device ID"); append(brand, copy, -2, 14); copy.setEnabled(!deviceId.equals("Unavailable"));
        // The clipboard gets the value from SparkDeviceId.get, while the screen shows
        // SparkDeviceId.display.
        copy.setOnClickListener(view -> {
            ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                    ClipData.newPlainText("Spark Device ID", SparkDeviceId.get(getContext())));
            Toast.makeText(getContext(), "Device ID copied", Toast.LENGTH_SHORT).show();
        });

        View divider = new View(getContext()); divider.setBackgroundColor(0xFF342A12);
        shell.addView(divider, new LinearLayout.LayoutParams(dp(1), -1));
        ScrollView formScroll = new ScrollView(getContext());
        formScroll.setFillViewport(true); formScroll.setVerticalScrollBarEnabled(false);
        shell.addView(formScroll, new LinearLayout.LayoutParams(0, -1, .69f));
        LinearLayout form = column();
        form.setPadding(dp(24), dp(20), dp(24), dp(20));
        formScroll.addView(form, new FrameLayout.LayoutParams(-1, -2));
        TextView heading = label(editing ? "Edit Playlist" : "Add Playlist", 24, WHITE);
        heading.setTypeface(null, Typeface.BOLD); append(form, heading, -2, 0);
        append(form, label("Choose how you want to sign in.", 13, MUTED), -2, 4);

        LinearLayout tabs = new LinearLayout(getContext());
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        passwordTab = button("Username & Password"); codeTab = button("Activation Code");
        tabs.addView(passwordTab, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout.LayoutParams tabGap = new LinearLayout.LayoutParams(0, -2, 1); tabGap.leftMargin = dp(8);
        tabs.addView(codeTab, tabGap); append(form, tabs, -2, 16);

        // The legacy name field stays hidden and disabled; fillName keeps it equal to the trimmed
        // username so the legacy view still holds a name.
        playlistName.setVisibility(GONE); playlistName.setEnabled(false);
        append(form, label("Server", compact() ? 11 : 13, MUTED), -2, 14);
        servers.setBackground(background());
        // The larger end padding leaves room for the gold arrow that is overlaid on the spinner's
        // right edge.
        servers.setPadding(dp(compact() ? 10 : 12), dp(compact() ? 3 : 6), dp(compact() ? 32 : 42), dp(compact() ? 3 : 6));
        servers.setMinimumHeight(dp(compact() ? 32 : 48));
        servers.setFocusable(true); servers.setFocusableInTouchMode(true);
        servers.setContentDescription("Server");
        // An empty spinner is disabled; the reload button and the status message guide the user
        // instead.
        servers.setVisibility(VISIBLE); servers.setEnabled(servers.getCount() > 0);
        FrameLayout selectorLayer = new FrameLayout(getContext());
        selectorLayer.setMinimumHeight(dp(compact() ? 32 : 48));
        selectorLayer.addView(servers, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_VERTICAL));
        TextView serverArrow = label("▾", 22, GOLD);
        serverArrow.setGravity(Gravity.CENTER);
        // The arrow is hidden from accessibility services because the spinner itself carries the
        // "Server" content description.
        serverArrow.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(dp(36), -1, Gravity.CENTER_VERTICAL | Gravity.END);
        arrowParams.rightMargin = dp(6);
        selectorLayer.addView(serverArrow, arrowParams);
        append(form, selectorLayer, -2, 5);

        userFields = column(); field(username, "Username", false); field(password, "Password", true);
        append(userFields, label("Username", compact() ? 11 : 13, MUTED), -2, 12);
        append(userFields, username, -2, 5);
        append(userFields, label("Password", compact() ? 11 : 13, MUTED), -2, 12);
        append(userFields, password, -2, 5);
        append(form, userFields, -2, 0);

        codeFields = column(); code = new EditText(getContext());
        code.setId(View.generateViewId());
        // The shared field styling is applied first, and then the input type is changed to numeric
        // for the code.
        field(code, "Enter activation code", false); code.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        append(codeFields, label("Activation Code", compact() ? 11 : 13, MUTED), -2, 12);
        append(codeFields, code, -2, 5);
        append(codeFields, label("Your code is linked to this Device ID and checked whenever you open the app.",
                compact() ? 10 : 12, MUTED), -2, 8);
        append(form, codeFields, -2, 0);

        Button reload = button("Reload servers");
        append(form, reload, -2, 8);
        // Reload is shown only while the server list is empty; clicking it restarts the bootstrap
        // activity in a cleared task.
        reload.setVisibility(servers.getCount() == 0 ? VISIBLE : GONE);
        reload.setOnClickListener(view -> {
            Intent intent = new Intent(); intent.setClassName(getContext(), "spark.player.BootstrapActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); getContext().startActivity(intent);
        });
        status = label("", 13, MUTED); status.setVisibility(GONE); append(form, status, -2, 10);
        LinearLayout actions = new LinearLayout(getContext());
        actions.setOrientation(LinearLayout.HORIZONTAL);
        // The add and activate buttons share one FrameLayout slot; mode() keeps exactly one of
        // them visible.
        FrameLayout primarySlot = new FrameLayout(getContext());
        actions.addView(primarySlot, new LinearLayout.LayoutParams(0, -2, 1));
        styleButton(add);
        if (add instanceof TextView) ((TextView) add).setText(editing ? "Save Changes" : "Add Playlist");
        primarySlot.addView(add, new FrameLayout.LayoutParams(-1, -2));
        activate = button(editing ? "Activate & Save" : "Activate & Add");
        primarySlot.addView(activate, new FrameLayout.LayoutParams(-1, -2));
        styleButton(cancel); if (cancel instanceof TextView) ((TextView) cancel).setText("Cancel");
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, -2, .62f); cancelParams.leftMargin = dp(8);
        actions.addView(cancel, cancelParams); append(form, actions, -2, 16);

        // Switching tabs drops any pending activation so the next save uses the spinner's
        // selection and attaches no code.
        passwordTab.setOnClickListener(view -> { activationCodeForSave = null; activationServerForSave = null; mode(false); });
        codeTab.setOnClickListener(view -> { activationCodeForSave = null; activationServerForSave = null; mode(true); });
        activate.setOnClickListener(view -> activateCode());
        // Explicit focus links for D-pad navigation between the copy button and the two tabs;
        // links inside the form are set again in mode() for each tab.
        passwordTab.setNextFocusRightId(codeTab.getId());
        codeTab.setNextFocusLeftId(passwordTab.getId());
        copy.setNextFocusRightId(passwordTab.getId());
        passwordTab.setNextFocusLeftId(copy.getId());
        if (compact()) {
            brandScroll.setVisibility(GONE); divider.setVisibility(GONE); heading.setTextSize(17);
            form.setPadding(dp(12), dp(8), dp(12), dp(8));
            // Child 1 of the form is the "Choose how you want to sign in." subtitle; it is hidden,
            // and the device ID row is inserted at the same index.
            if (form.getChildCount() > 1) form.getChildAt(1).setVisibility(GONE);

            LinearLayout compactDevice = new LinearLayout(getContext());
            compactDevice.setGravity(Gravity.CENTER_VERTICAL);
            compactDevice.addView(label("Device ID: " + deviceId, 9, GOLD),
                    new LinearLayout.LayoutParams(0, -2, 1));
            detach(copy);
            copy.setText("Copy ID"); copy.setTextSize(10);
            copy.setMinimumHeight(dp(22)); copy.setMinHeight(dp(22));
            copy.setPadding(dp(6), dp(2), dp(6), dp(2));
            compactDevice.addView(copy, new LinearLayout.LayoutParams(-2, -2));
            form.addView(compactDevice, 1);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Converts the screen width to dp; at 540dp or wider, for example 1920px at density
            // 2.0, which is 960dp, username and password are placed side by side.
            if (metrics.widthPixels / metrics.density >= 540f) {
                userFields.removeAllViews();
                userFields.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout userColumn = column(); LinearLayout passwordColumn = column();
                detach(username); detach(password);
                append(userColumn, label("Username", 11, MUTED), -2, 6); append(userColumn, username, -2, 4);
                append(passwordColumn, label("Password", 11, MUTED), -2, 6); append(passwordColumn, password, -2, 4);
                userFields.addView(userColumn, new LinearLayout.LayoutParams(0, -2, 1));
                LinearLayout.LayoutParams passwordGap = new LinearLayout.LayoutParams(0, -2, 1);
                passwordGap.leftMargin = dp(8); userFields.addView(passwordColumn, passwordGap);
            }
            // Moves the actions row out of the scroll view so it stays visible under the scrolling
            // fields, which take the remaining height through weight 1.
            detach(formScroll);
            LinearLayout compactForm = column();
            shell.addView(compactForm, new LinearLayout.LayoutParams(-1, -1));
            compactForm.addView(formScroll, new LinearLayout.LayoutParams(-1, 0, 1));
            detach(actions);
            actions.setPadding(dp(12), dp(4), dp(12), dp(8));
            compactForm.addView(actions, new LinearLayout.LayoutParams(-1, -2));
        }
        // Restyles the spinner's selected view after every layout pass, because the adapter can
        // create a new view with its own text size and color.
        serverTextListener = () -> {
            View text = servers.getSelectedView();
            if (text != null) styleServerText(text);
        };
        getViewTreeObserver().addOnGlobalLayoutListener(serverTextListener);
        // Order matters: fields are filled from the edited record, mode(false) sets the default
        // tab, and an edited playlist that has a saved activation code then switches to the code
        // tab.
        loadEditingFields();
        mode(false);
        if (editing && !editingId.isEmpty()) {
            try {
                String savedCode = SparkCodeAccounts.codeForPlaylist(getContext(), editingId);
                if (!savedCode.isEmpty()) { code.setText(savedCode); mode(true); }
            } catch (Exception ignored) {}
        }
        // Replaces any click handler the legacy add view had, so every add click goes through
        // saveAccount.
        add.setOnClickListener(view -> saveAccount());
        if (servers.getCount() == 0) {
            message("Server list unavailable. Reload servers and try again.", true);
            reload.requestFocus();
        } else servers.requestFocus();
        // Only the replacement spinner can accept a new list, so the panel fetch is skipped for
        // the legacy spinner.
        if (servers instanceof ServerSpinner) refreshServers(reload);
    }

    /**
     * Builds {name, url} entries from the "portals" array; a missing array throws, the url comes
     * from "url" or else the first "urls" entry, entries without a url are skipped, and only http
     * or https URLs with a host are kept, with the name defaulting to "Server".
     */
    static JSONArray serverChoices(JSONObject response) throws Exception {
        JSONArray filtered = new JSONArray(); JSONArray portals = response.optJSONArray("portals");
        if (portals == null) throw new IOException("Invalid server list");
        for (int index = 0; index < portals.length(); index++) {
            JSONObject portal = portals.getJSONObject(index);
            JSONArray urls = portal.optJSONArray("urls");
            String url = portal.optString("url", "");
            if (url.isEmpty() && urls != null && urls.length() > 0) url = urls.optString(0, "");
            if (url.isEmpty()) continue;
            // A URL that URI cannot parse makes the method throw, so the caller handles it like
            // any other failed fetch.
            URI uri = new URI(url);
            if (uri.getHost() != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
                filtered.put(new JSONObject().put("name", portal.optString("name", "Server")).put("url", url));
            }
        }
        return filtered;
    }

    void refreshServers(Button reload) {
        // Network work runs on its own thread, and every UI change is posted back to the view.
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                Class<?> settings = Class.forName("spark.player.RemoteSettings");
                String api = (String) settings.getMethod("api").invoke(null);
                String suffix = "/api/authenticate";
                // The portals endpoint comes from the authenticate URL: an api value of base +
                // "/api/authenticate" gives base + "/api/rovix2/authenticate/load/portals", and a
                // base that is not https is rejected.
                if (!api.endsWith(suffix)) throw new IOException("Panel unavailable");
                String base = api.substring(0, api.length() - suffix.length());
                if (!"https".equalsIgnoreCase(new URI(base).getScheme())) throw new IOException("Secure panel required");
                connection = (HttpURLConnection) new URL(base + "/api/rovix2/authenticate/load/portals").openConnection();
                // Redirects are not followed, so a redirect status fails the 200 check below and
                // goes down the error path.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000); connection.setReadTimeout(15000);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("User-Agent", "IXTATO/1.35");
                if (connection.getResponseCode() != 200) throw new IOException("Server list unavailable");
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(); byte[] chunk = new byte[4096];
                try (InputStream input = connection.getInputStream()) {
                    int count;
                    while ((count = input.read(chunk)) != -1) {
                        // Reading stops with an error once the body would exceed 262144 bytes (256
                        // KiB).
                        if (buffer.size() + count > 262144) throw new IOException("Invalid server list");
                        buffer.write(chunk, 0, count);
                    }
                }
                JSONArray choices = serverChoices(new JSONObject(new String(buffer.toByteArray(), StandardCharsets.UTF_8)));
                post(() -> {
                    // The view may have been detached while the request ran; in that case the
                    // result is discarded.
                    if (!isAttachedToWindow()) return;
                    // The current selection is read before replace, because installing the new
                    // adapter resets the selection.
                    String url = selectedUrl();
                    ((ServerSpinner) servers).replace(choices);
                    // While editing, if nothing was selected, the edited playlist's own URL is
                    // used to pick the matching entry.
                    if (url.isEmpty() && editing) url = editingUrl;
                    for (int index = 0; index < choices.length(); index++) {
                        try {
                            URI saved = new URI(choices.getJSONObject(index).getString("url"));
                            URI previous = new URI(url);
                            // Entries match on a case-insensitive host and the same port, so a
                            // change of scheme or path still keeps the selection.
                            if (saved.getHost().equalsIgnoreCase(previous.getHost()) && saved.getPort() == previous.getPort()) {
                                servers.setSelection(index, false); break;
                            }
                        } catch (Exception ignored) {}
                    }
                    reload.setVisibility(choices.length() == 0 ? VISIBLE : GONE);
                    // During a save, the buttons stay disabled until the save finishes.
                    if (!saving) { add.setEnabled(choices.length() > 0); activate.setEnabled(choices.length() > 0); }
                    if (choices.length() == 0) message("Server list unavailable. Reload servers and try again.", true);
                    else if (status.getText().toString().startsWith("Server list unavailable")) {
                        status.setVisibility(GONE);
                    }
                });
            } catch (Exception ignored) {
                post(() -> {
                    // A failed refresh changes the screen only when the spinner is still empty, so
                    // existing entries stay usable.
                    if (isAttachedToWindow() && servers.getCount() == 0) {
                        reload.setVisibility(VISIBLE);
                        message("Unable to load servers from the panel. Check your connection and reload.", true);
                    }
                });
            } finally { if (connection != null) connection.disconnect(); }
        }, "Spark-Servers").start();
    }

    /**
     * A non-negative index from the hosting fragment's record turns on edit mode and loads that
     * playlist's id, name and URL from the "urls" array stored as APP_INFO_MODEL in the PREF
     * preferences.
     */
    void readEditingRecord() {
        try {
            // The hosting fragment exposes the index of the playlist being edited through its R0 field.
            int tag = getResources().getIdentifier("fragment_container_view_tag", "id", getContext().getPackageName());
            Object record = getTag(tag); if (record == null) return;
            int index = record.getClass().getField("R0").getInt(record);
            if (index >= 0) {
                editing = true;
                JSONObject info = new JSONObject(getContext().getSharedPreferences("PREF", Context.MODE_PRIVATE)
                        .getString("APP_INFO_MODEL", "{}"));
                JSONObject saved = info.getJSONArray("urls").getJSONObject(index);
                editingId = saved.getString("id"); editingName = saved.optString("name", "Server");
                editingUrl = saved.optString("url", "");
                Log.i("SparkPlaylistEdit", "Existing playlist selected for in-place update");
            }
        } catch (Exception ignored) { if (editing) Log.w("SparkPlaylistEdit", "Unable to resolve existing playlist; creation blocked"); }
    }

    /**
     * Returns the decoded value of the first query parameter whose decoded name equals wanted: for
     * "?username=a%40b&password=x" and "username" it returns "a@b"; a name without "=", a missing
     * name or a URI that cannot be parsed gives "".
     */
    String queryValue(String stream, String wanted) {
        try {
            String query = new URI(stream).getRawQuery(); if (query == null) return "";
            for (String part : query.split("&")) {
                String[] pair = part.split("=", 2);
                if (URLDecoder.decode(pair[0], "UTF-8").equals(wanted)) return pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";
            }
        } catch (Exception ignored) {}
        return "";
    }

    /**
     * Preselects the saved server by host alone, comparing without case, using the spinner's
     * jsonArray field read reflectively, then fills the username and password from the saved URL's
     * query.
     */
    void loadEditingFields() {
        if (!editing || editingUrl.isEmpty()) return;
        try {
            URI saved = new URI(editingUrl);
            Field field = servers.getClass().getDeclaredField("jsonArray");
            field.setAccessible(true); JSONArray choices = (JSONArray) field.get(servers);
            for (int index = 0; index < choices.length(); index++) {
                URI current = new URI(choices.getJSONObject(index).optString("url", ""));
                if (saved.getHost() != null && saved.getHost().equalsIgnoreCase(current.getHost())) {
                    servers.setSelection(index, false); break;
                }
            }
        } catch (Exception ignored) {}
        String savedUser = queryValue(editingUrl, "username"), savedPassword = queryValue(editingUrl, "password");
        if (!savedUser.isEmpty()) username.setText(savedUser);
        if (!savedPassword.isEmpty()) password.setText(savedPassword);
        fillName();
    }

    void styleServerText(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view; text.setTextColor(WHITE);
            float desired = compact() ? 13 : 18;
            // Converts the pixel size back to scaled units; the size is changed only when it is
            // off by more than 0.1, because setting it requests another layout, which would fire
            // the global layout listener again.
            float current = text.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
            if (Math.abs(current - desired) > .1) text.setTextSize(desired);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) styleServerText(group.getChildAt(index));
        }
    }

    void mode(boolean activationCode) {
        // Switching modes invalidates any pending save or activation result and re-enables the
        // action buttons according to whether servers exist.
        request++; passwordTab.setSelected(!activationCode); codeTab.setSelected(activationCode);
        passwordTab.setTextColor(activationCode ? MUTED : GOLD); codeTab.setTextColor(activationCode ? GOLD : MUTED);
        userFields.setVisibility(activationCode ? GONE : VISIBLE); codeFields.setVisibility(activationCode ? VISIBLE : GONE);
        add.setVisibility(activationCode ? GONE : VISIBLE); activate.setVisibility(activationCode ? VISIBLE : GONE);
        activate.setEnabled(servers.getCount() > 0); add.setEnabled(servers.getCount() > 0);
        if (servers.getCount() == 0) message("Server list unavailable. Reload servers and try again.", true);
        else status.setVisibility(GONE);
        // In code mode the only field is the code field, so first and second both point to it and
        // the down/up chain becomes tab, spinner, code, action.
        View first = activationCode ? code : username, second = activationCode ? code : password;
        View action = activationCode ? activate : add, activeTab = activationCode ? codeTab : passwordTab;
        passwordTab.setNextFocusDownId(servers.getId()); codeTab.setNextFocusDownId(servers.getId());
        servers.setNextFocusUpId(activeTab.getId()); servers.setNextFocusDownId(first.getId());
        first.setNextFocusUpId(servers.getId());
        username.setNextFocusDownId(password.getId()); password.setNextFocusUpId(username.getId());
        second.setNextFocusDownId(action.getId()); action.setNextFocusUpId(second.getId());
        action.setNextFocusRightId(cancel.getId()); cancel.setNextFocusLeftId(action.getId());
        cancel.setNextFocusUpId(second.getId());
    }

    void fillName() { if (playlistName != null && username != null) playlistName.setText(username.getText().toString().trim()); }
    /**
     * Returns the first non-empty text in a depth-first search of the view tree, or "" when there
     * is none.
     */
    String label(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) { ViewGroup groups = (ViewGroup) view; for (int index = 0; index < groups.getChildCount(); index++) { String text = label(groups.getChildAt(index)); if (!text.isEmpty()) return text; } }
        return "";
    }
    /**
     * Tries three sources in order: the JSONObject item that the replacement spinner returns, the
     * selected position in a jsonArray field read reflectively, and finally the trimmed text of a
     * legacy et_url view; it returns "" if none applies.
     */
    String selectedUrl() {
        try {
            Object choice = servers.getSelectedItem();
            if (choice instanceof JSONObject) return ((JSONObject) choice).optString("url", "");
            Field field = servers.getClass().getDeclaredField("jsonArray");
            field.setAccessible(true); JSONArray choices = (JSONArray) field.get(servers);
            JSONObject selected = choices.optJSONObject(servers.getSelectedItemPosition());
            if (selected != null) return selected.optString("url", "");
        } catch (Exception ignored) {}
        View address = view("et_url"); return address instanceof TextView ? ((TextView) address).getText().toString().trim() : "";
    }
    void message(String value, boolean error) { status.setText(value); status.setTextColor(error ? 0xFFFF8888 : MUTED); status.setVisibility(VISIBLE); }
    /**
     * Switches to password mode without clearing the activation fields, so the filled username and
     * password are visible and saveAccount still attaches the activation code.
     */
    void saveActivatedAccount() {
        mode(false);
        saveAccount();
    }

    /**
     * Runs validation on the UI thread, then saves on a worker thread; while saving is true, the
     * tabs and both action buttons stay disabled.
     */
    void saveAccount() {
        if (saving) return;
        if (servers.getCount() == 0 || selectedUrl().isEmpty()) { message("Server list unavailable. Reload servers and try again.", true); return; }
        if (editing && editingId.isEmpty()) { message("Unable to identify this playlist. Cancel and reopen Edit.", true); return; }
        String user = username.getText().toString().trim(), pass = password.getText().toString();
        // After a successful activation, the server returned by the exchange is stored instead of
        // the spinner's entry, which may be an alias of it.
        String saveUrl = activationCodeForSave != null && activationServerForSave != null ? activationServerForSave : selectedUrl();
        // The username is trimmed but the password is kept exactly as typed.
        if (user.isEmpty() || pass.isEmpty()) {
            message("Username and password are required.", true); (user.isEmpty() ? username : password).requestFocus(); return;
        }
        fillName();
        String activation = activationCodeForSave;
        saving = true; final int attempt = ++request; add.setEnabled(false); activate.setEnabled(false);
        passwordTab.setEnabled(false); codeTab.setEnabled(false); message("Saving your playlist…", false);
        new Thread(() -> {
            try {
                // An empty id creates a new playlist, and the editing id updates the existing one
                // in place.
                String id = SparkPlaylistStore.save(getContext(), editing ? editingId : "", user, saveUrl, user, pass);
                // Only new playlists are recorded as last added; commit runs synchronously, which
                // is fine on this worker thread.
                if (!editing) getContext().getSharedPreferences("spark_startup", Context.MODE_PRIVATE).edit()
                        .putString("last_added_id", id).putString("last_added_username", user)
                        .putString("last_added_server", saveUrl).commit();
                // A save that came from a code remembers the code for this playlist; an edit saved
                // with a password drops any code stored for it.
                if (activation != null) SparkCodeAccounts.remember(getContext(), id, user, activation,
                        new SparkActivation.Account(saveUrl, user, pass));
                else if (editing) SparkCodeAccounts.forget(getContext(), id);
                getContext().getSharedPreferences("PREF", Context.MODE_PRIVATE).edit()
                        .putString("user_name", user).putString("password", pass).putString("server_url", saveUrl)
                        .remove("login_models").putBoolean("is_m3u", false).commit();
                post(() -> {
                    // On success saving stays true and the buttons stay disabled, because the
                    // bootstrap activity is restarted in a cleared task.
                    if (attempt != request || !isAttachedToWindow()) return;
                    message("Playlist saved. Opening…", false);
                    Intent home = new Intent(); home.setClassName(getContext(), "spark.player.BootstrapActivity");
                    home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(home);
                });
            } catch (Exception error) {
                post(() -> {
                    if (attempt != request || !isAttachedToWindow()) return; saving = false; add.setEnabled(true); activate.setEnabled(true);
                    passwordTab.setEnabled(true); codeTab.setEnabled(true);
                    // Messages from IllegalArgumentException or IllegalStateException are shown as
                    // they are; any other error shows a generic connection message.
                    message(error instanceof IllegalArgumentException || error instanceof IllegalStateException
                            ? error.getMessage()
                            : "Unable to save the playlist. Check your connection and retry.", true);
                    add.requestFocus();
                });
            }
        }, "Spark-Save-Playlist").start();
    }
    /**
     * Normalizes the code on the UI thread, exchanges it with the device ID on a worker thread,
     * then requires the returned server to match the selected one before filling the credentials
     * and saving.
     */
    void activateCode() {
        final String enteredCode;
        try {
            enteredCode = SparkActivation.normalizeCode(code.getText().toString());
        } catch (IllegalArgumentException error) {
            message(error.getMessage(), true);
            code.requestFocus();
            return;
        }
        if (servers.getCount() == 0) {
            message("No servers available. Add a server in the administration panel.", true);
            return;
        }
        // The selection is captured before the thread starts so the server check uses the server
        // chosen when the code was submitted.
        final String selected = selectedUrl();
        final int attempt = ++request;
        activate.setEnabled(false);
        message("Checking activation code…", false);
        new Thread(() -> {
            try {
                SparkActivation.Account account = SparkActivation.exchange(enteredCode, SparkDeviceId.get(getContext()));
                // SparkServerAliases decides whether the selected URL and the account's server are
                // the same.
                boolean matchingServer = SparkServerAliases.matches(selected, account.server);
                post(() -> {
                    if (attempt != request || !isAttachedToWindow()) return;
                    activate.setEnabled(true);
                    // On a mismatch nothing is saved and no activation state is set; the user must
                    // pick another server and activate again.
                    if (!matchingServer) {
                        message("Select the server associated with this code and try again.", true);
                        servers.requestFocus();
                        return;
                    }
                    activationCodeForSave = enteredCode;
                    activationServerForSave = account.server;
                    username.setText(account.username);
                    password.setText(account.password);
                    fillName();
                    saveActivatedAccount();
                });
            } catch (Exception error) {
                post(() -> {
                    if (attempt != request || !isAttachedToWindow()) return;
                    activate.setEnabled(true);
                    message(error instanceof IllegalArgumentException || error instanceof IllegalStateException
                            ? error.getMessage()
                            : "Unable to reach the activation server. Check your connection and try again.", true);
                });
            }
        }, "Spark-Activation").start();
    }

    /**
     * Wraps the legacy adapter for compact screens, delegating all data and observer calls and
     * shrinking every view it returns.
     */
    final class SmallServerAdapter extends BaseAdapter implements SpinnerAdapter {
        final SpinnerAdapter original;
        SmallServerAdapter(SpinnerAdapter adapter) { original = adapter; }
        @Override public int getCount() { return original.getCount(); }
        @Override public Object getItem(int position) { return original.getItem(position); }
        @Override public long getItemId(int position) { return original.getItemId(position); }
        @Override public int getItemViewType(int position) { return original.getItemViewType(position); }
        @Override public int getViewTypeCount() { return original.getViewTypeCount(); }
        @Override public boolean hasStableIds() { return original.hasStableIds(); }
        @Override public boolean isEmpty() { return original.isEmpty(); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { original.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { original.unregisterDataSetObserver(observer); }
        /**
         * Recursively sets 13sp text, a 32dp minimum height and tighter padding on text views, and
         * turns any fixed positive layout height into wrap content so the smaller row can shrink.
         */
        View small(View view) {
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextSize(13); text.setMinHeight(dp(32)); text.setMinimumHeight(dp(32));
                text.setPadding(dp(10), dp(4), dp(10), dp(4));
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null && params.height > 0) { params.height = ViewGroup.LayoutParams.WRAP_CONTENT; view.setLayoutParams(params); }
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int index = 0; index < group.getChildCount(); index++) small(group.getChildAt(index));
            }
            return view;
        }
        @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return small(original.getDropDownView(position, convertView, parent));
        }
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            return small(original.getView(position, convertView, parent));
        }
    }

    /**
     * A spinner backed by a replaceable JSON array of {name, url} objects, filled by
     * refreshServers.
     */
    final class ServerSpinner extends Spinner {
        /**
         * This field name must stay jsonArray, because selectedUrl and loadEditingFields read it
         * by name through reflection.
         */
        public JSONArray jsonArray;
        ServerSpinner(Context context, JSONArray initial) { super(context); replace(initial == null ? new JSONArray() : initial); }
        /**
         * Installs a new adapter on each call, so the selection resets; callers that need the old
         * selection must save it first, as refreshServers does.
         */
        void replace(JSONArray choices) {
            jsonArray = choices;
            setAdapter(new BaseAdapter() {
                public int getCount() { return jsonArray.length(); }
                public Object getItem(int position) { return jsonArray.optJSONObject(position); }
                public long getItemId(int position) { return position; }
                // Each row is a new TextView built from the current array, and convertView is not
                // reused.
                public View getView(int position, View convertView, ViewGroup parent) { return text(position); }
                public View getDropDownView(int position, View convertView, ViewGroup parent) { return text(position); }
                TextView text(int position) {
                    JSONObject item = jsonArray.optJSONObject(position);
                    TextView text = label(item == null ? "" : item.optString("name", "Server"), compact() ? 13 : 18, WHITE);
                    text.setGravity(Gravity.CENTER_VERTICAL); text.setPadding(dp(12), dp(6), dp(12), dp(6));
                    text.setMinHeight(dp(compact() ? 36 : 48)); text.setBackgroundColor(0xFF151515); return text;
                }
            });
            // An empty list disables the spinner, which matches the enabled check in build().
            setEnabled(choices.length() > 0);
        }
    }
}
