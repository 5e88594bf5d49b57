/*
 * Dialog list click listener with two uses chosen by $kind, and the meaning of owner, host and
 * extra changes with it. Kind 0 picks a Profile from a list by the clicked position and launches
 * ToggleFavoriteJob in the BrowseFragment's scope. Any other kind launches WriteStringPairSuspend
 * with two strings in a SettingsView's scope and attaches a SettingsUpdateHandler to what the
 * launch returns.
 */
package app.player.ui2;

import android.content.DialogInterface;
import app.account.SettingsUpdateHandler;
import app.account.SettingsView;
import app.account.WriteStringPairSuspend;
import com.ixtato.player.data.Profile;
import java.util.List;
import java.util.Set;

public final class ItemSelectListener implements DialogInterface.OnClickListener {
    public final int $kind;
    public final Object owner;
    public final Object host;
    public final Object extra;

    public ItemSelectListener(Object owner, Object host, Object extra, int kind) {
        this.$kind = kind;
        this.owner = owner;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch ($kind) {
            case 0:
                // A null result from p4.l_2.L0 for the clicked index means nothing is launched.
                Profile profile = (Profile) p4.l_2.L0((List) owner, i);
                if (profile != null) {
                    BrowseFragment host = (BrowseFragment) this.host;
                    // extra is cast to a set of strings and handed to the job along with the
                    // chosen profile and the screen.
                    N4.F_2.w(host.scope, null, null, new ToggleFavoriteJob(host, profile, (Set<String>) extra, null), 3);
                    return;
                }
                return;
            default:
                SettingsView settings = (SettingsView) owner;
                String str = (String) host;
                // host is the first string and extra the second; the handler built with 25 is
                // registered through s on the value N4.F_2.w returns.
                N4.F_2.w(settings.scope, null, null, new WriteStringPairSuspend(str, (String) extra, null), 3).s(new SettingsUpdateHandler(settings, 25));
                return;
        }
    }
}
