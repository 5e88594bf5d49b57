package app.account;

import com.ixtato.player.data.Profile;

/* loaded from: classes.dex */
public final class ServerSettingsAction implements B4.a_2 {
    public final SettingsView owner;
    public final Profile server;
    public final boolean autoConnect;

    public ServerSettingsAction(SettingsView settingsView, Profile profile, boolean z) {
        this.owner = settingsView;
        this.server = profile;
        this.autoConnect = z;
    }

    @Override // B4.a_2
    public final Object a() {
        SettingsView settingsView = this.owner;
        S4.e_2 appScope = settingsView.scope;
        N4.F_2.w(appScope, null, null, new SearchDevicesJob(settingsView, this.server, this.autoConnect, null), 3).s(new JobCompletionHandler(this.owner, 18));
        // Returns the shared unit value, because the interface requires a result.
        return o4.x_2.a;
    }
}
