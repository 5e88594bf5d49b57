package app.account;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/* loaded from: classes.dex */
public final class BackupPickAction implements Function0<Object> {
    public final int kind;
    /**
     * Raw type, so both inputs compile; the contract the launcher was registered with must accept
     * the input its kind passes, or launch fails at run time.
     */
    public final ActivityResultLauncher launcher;

    public BackupPickAction(ActivityResultLauncher launcher, int i) {
        this.kind = i;
        this.launcher = launcher;
    }

    @Override // kotlin.jvm.functions.Function0
    @SuppressWarnings("unchecked")
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.launcher.launch("app-backup.json");
                return Unit.INSTANCE;
            default:
                this.launcher.launch(new String[]{"application/json", "*/*"});
                return Unit.INSTANCE;
        }
    }
}
