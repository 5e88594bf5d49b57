package app.player.ui3

suspend fun DelayedRetryJob(enabled: Boolean, action: c0.p_2) {
    // When disabled, it neither waits nor acts. Failures from the action are discarded.
    if (!enabled) return
    N4.F_2.j(120L)
    runCatching {
        action.b()
    }
}
