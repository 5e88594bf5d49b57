/*
 * No-argument action that clears a shared state value and then starts a task in the given
 * coroutine scope for a key, a MediaRef and the browse screen. Kind 0 starts PersistChannelTask
 * and any other kind starts RemoveChannelTask, with the same arguments.
 */
package app.player.ui2;

import com.ixtato.player.data.MediaRef;

public final class LaunchAction implements B4.a_2 {
    public final int $kind;
    public final N4.D_2 scope;
    public final L.d0_2 state;
    public final String key;
    public final MediaRef session;
    public final BrowseFragment screen;

    public LaunchAction(N4.D_2 coroutineScope, L.d0_2 mutableState, String str, MediaRef mediaRef, BrowseFragment browseFragment, int i) {
        this.$kind = i;
        this.scope = coroutineScope;
        this.state = mutableState;
        this.key = str;
        this.session = mediaRef;
        this.screen = browseFragment;
    }

    @Override
    public final Object a() {
        switch ($kind) {
            case 0:
                // The state is set to null before the launch call, so it is already cleared when
                // the task is handed to the scope.
                this.state.setValue(null);
                N4.F_2.w(this.scope, null, null, new PersistChannelTask(this.key, this.session, this.screen, null), 3);
                return o4.x_2.a;
            default:
                this.state.setValue(null);
                N4.F_2.w(this.scope, null, null, new RemoveChannelTask(this.key, this.session, this.screen, null), 3);
                return o4.x_2.a;
        }
    }
}
