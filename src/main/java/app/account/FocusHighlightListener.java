/*
 * Restyles a settings row whenever its view gains or loses focus. It passes the row's views, its
 * selected and enabled flags and the owner to CategoryPanelLoader.Companion.styleRow, with the new
 * focus state last.
 */
package app.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/* loaded from: classes.dex */
public final class FocusHighlightListener implements View.OnFocusChangeListener {
    /**
     * All fields are fixed at construction, so the selected and enabled flags stay as they were
     * when the listener was attached; a row whose state changes needs a new listener.
     */
    public final boolean selected;
    public final LinearLayout container;
    public final SettingsView owner;
    public final ImageView icon;
    public final ImageView iconAlt;
    public final TextView titleView;
    public final boolean enabled;
    public final TextView subtitleView;

    public FocusHighlightListener(boolean z, LinearLayout linearLayout, SettingsView settingsView, ImageView imageView, ImageView imageView2, TextView textView, boolean z2, TextView textView2) {
        this.selected = z;
        this.container = linearLayout;
        this.owner = settingsView;
        this.icon = imageView;
        this.iconAlt = imageView2;
        this.titleView = textView;
        this.enabled = z2;
        this.subtitleView = textView2;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        // Called on both gain and loss, so the row is restyled in each direction.
        CategoryPanelLoader.Companion.styleRow(this.selected, this.container, this.owner, this.icon, this.iconAlt, this.titleView, this.enabled, this.subtitleView, z);
    }
}
