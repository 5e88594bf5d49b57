/*
 * When enabled, builds a SeekProgressHandler from the callback, position and state and passes it
 * with this receiver to s5.A_2.f.
 */
package app.player.ui3

suspend fun q0.D_2.PlaybackObserver(
    enabled: Boolean,
    player: (Long) -> Unit,
    positionMs: Long,
    stateFlow: L.i0_2
) {
    if (!enabled) return
    val handler = SeekProgressHandler(player, positionMs, stateFlow)

    s5.A_2.f(this, u.D_2(u.e_2.e, handler, u.A_2.e, u.A_2.f, null))
}
