/*
 * A Kotlin action that calls togglePlaylist on the settings view with the profile and flag it was
 * built with, then returns Unit; both values are fixed at construction.
 */
package app.account;

import com.ixtato.player.data.Profile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/* loaded from: classes.dex */
public final class ServerSettingsAction implements Function0<Object> {
    public final SettingsView owner;
    public final Profile server;
    public final boolean autoConnect;

    public ServerSettingsAction(SettingsView settingsView, Profile profile, boolean z) {
        this.owner = settingsView;
        this.server = profile;
        this.autoConnect = z;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.owner.togglePlaylist(this.server, this.autoConnect);
        return Unit.INSTANCE;
    }
}
