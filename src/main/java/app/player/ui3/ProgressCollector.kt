/*
 * When enabled, passes a PlaybackTimeline built from the callback, position and state to u.X0_2.d.
 */
package app.player.ui3

suspend fun q0.D_2.ProgressCollector(
    enabled: Boolean,
    player: (Long) -> Unit,
    positionMs: Long,
    stateFlow: L.i0_2
) {
    if (!enabled) return
    val timeline = PlaybackTimeline(player, positionMs, stateFlow)
    u.X0_2.d(
        this,
        timeline
    )
}
