package app.player.ui3

suspend fun DelayedActionJob(action: c0.p_2) {
    N4.F_2.j(60L)
    // Exceptions from the action are discarded, and the job returns normally.
    runCatching {
        action.b()
    }
}
