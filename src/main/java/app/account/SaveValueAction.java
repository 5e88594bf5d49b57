/*
 * A Kotlin action that asks the settings view to show the options for one item, passing the
 * profile's label together with the stored key and label. Both kinds do the same.
 */
package app.account;

import com.ixtato.player.data.Profile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/* loaded from: classes.dex */
public final class SaveValueAction implements Function0<Object> {
    public final int kind;
    public final SettingsView owner;
    public final Profile source;
    public final String key;
    public final String label;

    public SaveValueAction(SettingsView settingsView, Profile profile, String str, String str2, int i) {
        this.kind = i;
        this.owner = settingsView;
        this.source = profile;
        this.key = str;
        this.label = str2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // getLabel is read when the action runs, not when it was built, so a later label
                // change on the profile shows up here.
                this.owner.showItemOptions(this.source.getLabel(), this.key, this.label);
                return Unit.INSTANCE;
            default:
                this.owner.showItemOptions(this.source.getLabel(), this.key, this.label);
                return Unit.INSTANCE;
        }
    }
}
