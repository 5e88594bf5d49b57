package com.ixtato.player.data;

import android.content.Context;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Holds SMB connection settings in the store returned by SmbStore.getSmbStore2. Reads and writes
 * both reach that store through the context.
 */
public final class SmbSettingsStore {
    private final Context context;
    private final Flow settingsFlow;
    private final s1.d_2 smbEnabledKey;
    private final s1.d_2 smbHostKey;
    private final s1.d_2 smbPassKey;
    private final s1.d_2 smbPathKey;
    private final s1.d_2 smbShareKey;
    private final s1.d_2 smbUserKey;
    public static final int VERSION = 8;

    /**
     * Keep these key names unchanged. Renaming one leaves any value already saved under the old
     * name unread.
     */
    public SmbSettingsStore(Context context) {
        this.context = context;
        this.smbEnabledKey = new s1.d_2("smb_enabled");
        this.smbHostKey = n5.l_2.c0("smb_host");
        this.smbShareKey = n5.l_2.c0("smb_share");
        this.smbUserKey = n5.l_2.c0("smb_user");
        this.smbPassKey = n5.l_2.c0("smb_pass");
        this.smbPathKey = n5.l_2.c0("smb_path");
        // Built once here, so every getSettingsFlow caller shares one flow. Each new collection
        // subscribes to the store again.
        Flow data = ((o1.i_2) ((r.F0_2) SmbStore.getSmbStore2(context)).a).e();
        this.settingsFlow = new SmbSettingsFlow(data, this);
    }

    /**
     * These static accessors let other classes in the package read the private keys without
     * widening their visibility.
     */
    public static final s1.d_2 access$getSmbEnabledKey$p(SmbSettingsStore smbSettingsStore) {
        return smbSettingsStore.smbEnabledKey;
    }

    public static final s1.d_2 access$getSmbHostKey$p(SmbSettingsStore smbSettingsStore) {
        return smbSettingsStore.smbHostKey;
    }

    public static final s1.d_2 access$getSmbPassKey$p(SmbSettingsStore smbSettingsStore) {
        return smbSettingsStore.smbPassKey;
    }

    public static final s1.d_2 access$getSmbPathKey$p(SmbSettingsStore smbSettingsStore) {
        return smbSettingsStore.smbPathKey;
    }

    public static final s1.d_2 access$getSmbShareKey$p(SmbSettingsStore smbSettingsStore) {
        return smbSettingsStore.smbShareKey;
    }

    public static final s1.d_2 access$getSmbUserKey$p(SmbSettingsStore smbSettingsStore) {
        return smbSettingsStore.smbUserKey;
    }

    public final Flow getSettingsFlow() {
        return this.settingsFlow;
    }

    /**
     * Writes through SettingsWriter into the same store that the settings flow reads. Collectors
     * of that flow may then see the saved values.
     */
    public final Object saveSettings(SmbConfig smbSettings, Continuation continuation) {
        return o0.c_2.D(SmbStore.getSmbStore2(this.context), new SettingsWriter(this, smbSettings, null), continuation);
    }

    public final Object loadSettings(Continuation continuation) {
        return Q4.Q_2.k(this.settingsFlow, continuation);
    }
}
