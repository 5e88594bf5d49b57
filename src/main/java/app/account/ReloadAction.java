/*
 * An action whose field kind picks what runs when a() is called. Kinds 0 and 1 take a SettingsView
 * as payload: each passes a new coroutine carrying the flag to N4.F_2.w with the view's scope,
 * then replaces the view's state with a copy that differs in one flag. Any other kind takes an
 * array of LiveChannelView and loads either favorites or channels for its first element.
 */
package app.account;

import app.player.ui2.FavoritesLoadContinuation;
import app.player.ui2.LiveChannelView;
import app.player.ui2.ReloadChannelsContinuation;
import app.player.ui2.ViewActionTask;

import com.ixtato.player.data.AppSettings2;
import com.ixtato.player.data.AppSettings3;

/* loaded from: classes.dex */
public final class ReloadAction implements B4.a_2 {
    public final int kind;
    /**
     * A SettingsView for kinds 0 and 1 and a LiveChannelView array for other kinds; a mismatched
     * payload fails its cast.
     */
    public final Object payload;
    public final boolean flag;

    public ReloadAction(int i, Object obj, boolean z) {
        this.kind = i;
        this.payload = obj;
        this.flag = z;
    }

    @Override // B4.a_2
    public final Object a() {
        switch (this.kind) {
            case 0:
                SettingsView settingsView = (SettingsView) this.payload;
                boolean value = this.flag;
                S4.e_2 scope = settingsView.scope;
                N4.F_2.w(scope, null, null, new BrowseFragmentRunnable(value, null), 3);
                // The state object is replaced, not changed in place; the value goes into the
                // eleventh position after state.
                settingsView.state = AppSettings3.copy(settingsView.state, 0, 0, null, null, false, false, 0, 0, 0, 0, value, false, false, null, false, 0, false, false, false, 0, null, null, 0, 0, 0, null, null, false, 0, 0, false, false, false, false, 0, null, null, 0, 0, 0, 0, false, null, false, null, -1025, 524287);
                return o4.x_2.a;
            case 1:
                SettingsView settingsView2 = (SettingsView) this.payload;
                S4.e_2 scope2 = settingsView2.scope;
                boolean enabled = this.flag;
                N4.F_2.w(scope2, null, null, new SetFlagCoroutine(enabled, null), 3);
                // Here the flag goes one position later, the twelfth after state.
                settingsView2.state = AppSettings3.copy(settingsView2.state, 0, 0, null, null, false, false, 0, 0, 0, 0, false, enabled, false, null, false, 0, false, false, false, 0, null, null, 0, 0, 0, null, null, false, 0, 0, false, false, false, false, 0, null, null, 0, 0, 0, 0, false, null, false, null, -2049, 524287);
                AppSettings2.INSTANCE.getClass();
                AppSettings2.setFlagEnabled(enabled);
                // The global change count goes up by exactly one on each kind 1 call, even when
                // the flag already held this value.
                AppSettings2.setChangeCount(AppSettings2.getChangeCount() + 1);
                return o4.x_2.a;
            default:
                // Only element 0 is read; a null there makes the call do nothing.
                LiveChannelView channelView = ((LiveChannelView[]) this.payload)[0];
                if (channelView != null) {
                    boolean show = this.flag;
                    S4.e_2 channelScope = channelView.scope;
                    if (show) {
                        N4.F_2.w(channelScope, null, null, new FavoritesLoadContinuation(channelView, null), 3);
                        // Runs ViewActionTask kind 3 on the view about 180 ms later, after the
                        // favorites coroutine has been handed off.
                        channelView.postDelayed(new ViewActionTask(channelView, 3), 180);
                    } else {
                        N4.F_2.w(channelScope, null, null, new ReloadChannelsContinuation(channelView, null), 3);
                    }
                }
                return o4.x_2.a;
        }
    }
}
