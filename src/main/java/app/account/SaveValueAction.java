package app.account;

import com.ixtato.player.data.Profile;

/* loaded from: classes.dex */
public final class SaveValueAction implements B4.a_2 {
    public final int kind;
    public final SettingsView owner;
    public final Profile source;
    public final String key;
    public final String label;

    /**
     * The int is stored as kind, but both branches of a() make the same call, so it changes
     * nothing.
     */
    public SaveValueAction(SettingsView settingsView, Profile profile, String str, String str2, int i) {
        this.kind = i;
        this.owner = settingsView;
        this.source = profile;
        this.key = str;
        this.label = str2;
    }

    @Override // B4.a_2
    public final Object a() {
        switch (this.kind) {
            case 0:
                // The profile's name is read when the action runs, not when it is built.
                SettingsView.showItemOptions(this.owner, this.source.getName(), this.key, this.label);
                return o4.x_2.a;
            default:
                SettingsView.showItemOptions(this.owner, this.source.getName(), this.key, this.label);
                return o4.x_2.a;
        }
    }
}
