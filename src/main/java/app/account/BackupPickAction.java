package app.account;

/* loaded from: classes.dex */
public final class BackupPickAction implements B4.a_2 {
    public final int kind;
    public final e.i_2 launcher;

    public BackupPickAction(e.i_2 launcher, int i) {
        this.kind = i;
        this.launcher = launcher;
    }

    @Override // B4.a_2
    public final Object a() {
        switch (this.kind) {
            case 0:
                this.launcher.a1("app-backup.json");
                return o4.x_2.a;
            default:
                this.launcher.a1(new String[]{"application/json", "*/*"});
                return o4.x_2.a;
        }
    }
}
